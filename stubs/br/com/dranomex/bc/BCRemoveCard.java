// Stand-in for the BC remove-card task (missing from the first commit): waits, through BC's CardManager, until no chip card is detected, then reports.
package br.com.dranomex.bc;

public class BCRemoveCard implements Runnable {
    /** Pause between two card-detection polls, in ms. */
    static final long POLL_MS = 200;

    private final BC bc;
    private final String message;
    private final BcOutputCallback callback;

    public BCRemoveCard(BC bc, String message, BcOutputCallback callback) {
        this.bc = bc;
        this.message = message;
        this.callback = callback;
    }

    /**
     * While the card is detected, shows the message (BC_NOTIFY) once and polls. Reports BC_OK
     * when no card is detected, or BC_CANCEL when abort() cleared the pending flag first.
     */
    @Override
    public void run() {
        boolean shown = false;
        try {
            while (bc.removeCardPending && bc.cardManager != null && bc.cardManager.isCardPresent()) {
                if (!shown && bc.app_callbacks != null) {
                    bc.app_callbacks.onShowMessage(BC.BC_NOTIFY, message);
                    shown = true;
                }
                Thread.sleep(POLL_MS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        int code = bc.removeCardPending ? BC.BC_OK : BC.BC_CANCEL;
        bc.removeCardPending = false;
        callback.onResult(new BCResponse("RMC", "", code));
    }
}
