/*
 * Turns the callback-based CardModule card detection into blocking calls. waitCard configures the
 * shared CardBean, starts detection while holding the lock of receivedCard, and waits on that
 * object. The CardListener callbacks and abortWait write a result code (and, for a swipe, the card
 * data) into receivedCard and notify the waiter. receivedCard is the single result holder returned
 * to every caller, so each wait overwrites what an earlier one returned.
 */
package br.com.dranomex.bc.card;

import android.util.Log;

import com.newland.ndk.NdkApiManager;
import com.newland.pos.sdk.bean.CardBean;
import com.newland.pos.sdk.card.CardModule;
import com.newland.pos.sdk.interfaces.CardListener;

public class CardManager implements CardListener {
    private CardModule cardModule;
    CardBean cardBean;

    /**
     * The codes are the input-mode bits used here: waitCard builds 14 as 2|4|8 and 6 as 2|4, and
     * onCardSucess maps getTrueInput() values 4, 8 and 2 back to these constants.
     */
    public enum CardType {
        ICCARD(4),
        SWIPE(2),
        RFCARD(8);
        int code;

        CardType(int k) {
            code = k;
        }
    }

    public static class ReceivedCard {
        public int resultCode;
        public CardType type;
        public String pan;
        public String track1;
        public String track2;
        public String track3;
    }

    /**
     * The same instance is returned on every call. A successful read clears the pan and tracks
     * before setting its own fields.
     */
    ReceivedCard receivedCard = new ReceivedCard();

    /**
     * Only bit 8 of inputMode matters, because the delegate overwrites the mode with 14 or 6. For
     * example, inputMode 10 (2|8) gives rf true and mode 14, so the chip reader is enabled too.
     * The timeout stays in cardBean and applies to later calls as well.
     */
    public ReceivedCard waitCard( int inputMode, int timeout ){
        cardBean.setInputMode( inputMode );
        boolean rf = (inputMode & 8) != 0;
        cardBean.setTimeOut(timeout);
        return waitCard( rf );
    }
    public ReceivedCard waitCard(boolean rf) {
        cardBean.setInputMode(rf?14:6);
        // The lock is held across startCheckCard until wait releases it, so a callback on another
        // thread cannot notify before this thread is waiting.
        synchronized (receivedCard) {
            cardModule.setBean(cardBean);
            cardModule.startCheckCard();
            try {
                // Blocks until a callback or abortWait calls notify. An interruption cancels the
                // read and returns 13, as abortWait does.
                receivedCard.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                cardModule.cancelCheckCard();
                receivedCard.resultCode = 13;
            }
        }
        return receivedCard;
    }

    public ReceivedCard waitCard(boolean rf, int timeout) {
        cardBean.setTimeOut(timeout);
        return waitCard(rf);
    }

    /**
     * Defaults to all three inputs (14) with a timeout of 60. A failure in initData is only
     * logged, so the object is still built.
     */
    public CardManager() {
        cardBean = new CardBean();
        cardBean.setIsComfrim(false);
        cardBean.setInputMode(14);
        cardBean.setTimeOut(60);
        this.cardModule = new CardModule(cardBean, this);
        try {
            cardModule.initData();
        } catch (Exception e) {
            Log.d("CardManager", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Sets the code to 0 but calls notify on nothing, so it does not end a waiting waitCard by
     * itself.
     */
    @Override
    public void ToastShow(Object o) {
        Log.d("ToastShow", "ok");
        receivedCard.resultCode = 0;
    }


    /**
     * The code is set before cancelCheckCard and notify, so a waiter woken here returns 13 unless
     * a callback writes receivedCard first.
     */
    public void abortWait() {
        receivedCard.resultCode = 13;
        cardModule.cancelCheckCard();
        Log.d("CardManager:", "Abort card wait");
        synchronized (receivedCard) {
            try {
                receivedCard.notify();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Asks the NDK for the chip slot state and reports only bit 0 of the returned value.
     */
    public boolean isCardPresent() {
        NdkApiManager ndkApiManager = NdkApiManager.getNdkApiManager();
        int arg[] = new int[1];
        ndkApiManager.getIcCard().NDK_IccDetect(arg);
        boolean card = false;
        try { card = (arg[0] & 0x01) == 0x01;

        } catch (Exception e) {};
        return card;
    }

    @Override
    public void onCardBack() {
        Log.d("CardManager:", "Card read back");
        cardModule.cancelCheckCard();
        receivedCard.resultCode = 13;
        synchronized (receivedCard) {
            try {
                receivedCard.notify();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCardComfrim() {
        Log.d("CardManager:", "Card confirm");
        receivedCard.resultCode = 76;
        synchronized (receivedCard) {
            try {
                receivedCard.notify();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCardFail() {
        Log.d("CardManager:", "Card read fail");
        // Gives 41 when the input actually used was the swipe (2), and 61 for any other input.
        receivedCard.resultCode = (cardBean.getTrueInput() == 2)?
            41 : 61;
        synchronized (receivedCard) {
            try {
                receivedCard.notify();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCardSucess() {
        Log.d("onCardSucess", "ok");
        Log.d("onCardSucess", "Card[" + cardBean.getTrueInput() + "]");
        // Clearing first means a chip or contactless read returns null pan and tracks instead of
        // those of an earlier swipe. A getTrueInput value other than 2, 4 or 8 leaves type
        // unchanged.
        receivedCard.pan = null;
        receivedCard.track1 = null;
        receivedCard.track2 = null;
        receivedCard.track3 = null;
        switch (cardBean.getTrueInput()) {
            case 4:
                receivedCard.type = CardType.ICCARD;
                break;
            case 8:
                receivedCard.type = CardType.RFCARD;
                break;
            case 2:
                receivedCard.type = CardType.SWIPE;
                receivedCard.pan = cardBean.getPan();
                receivedCard.track1 = cardBean.getTk1();
                receivedCard.track2 = cardBean.getTk2();
                receivedCard.track3 = cardBean.getTk3();
                break;
        }
        receivedCard.resultCode = 0;
        synchronized (receivedCard) {
            try {
                receivedCard.notify();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCardTimeOut() {
        Log.d("CardManager:", "Card read Timeout");
        receivedCard.resultCode = 12;
        synchronized (receivedCard) {
            try {
                receivedCard.notify();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Also ends the wait, with code -1.
     */
    @Override
    public void onRefreshDate() {
        Log.d("onRefreshDate", "ok");
        receivedCard.resultCode = -1;
        synchronized (receivedCard) {
            try {
                receivedCard.notify();
            } catch (Exception e) {
            }
        }
    }
}
