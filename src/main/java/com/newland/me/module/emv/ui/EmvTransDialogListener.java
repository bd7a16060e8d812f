/*
 * Connects EMV kernel callbacks to a level-3 listener and to Android dialogs that ask the user for
 * a choice. Finish, error and fallback are all reported through the level-3 onEmvFinished. PIN and
 * online requests are forwarded there too. For amount entry, application selection and card-number
 * confirmation, a Runnable dialog is posted to the UI handler, and the calling thread then blocks
 * on that dialog's lock for up to 30 seconds. A button press stores the result and notifies the
 * lock, and the caller hands the result to the EmvTransController. The setters must run before any
 * dialog callback, because every dialog needs the handler from contextHelper and the Android
 * context.
 */
package com.newland.me.module.emv.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

import com.newland.me.module.emv.helper.ContextHelper;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.level2.EmvCardholderCertType;
import com.newland.mtype.module.common.emv.level2.EmvLevel2ControllerExtListener;
import com.newland.mtype.module.common.emv.level3.EmvLevel3ControllerListener;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.util.Map;

public class EmvTransDialogListener implements EmvLevel2ControllerExtListener {
    /**
     * 超时 30秒
     */
    private final int timeoutMillis = 30 * 1000;
    /**
     * Receives each outcome (finished, error, fallback) and each PIN and online request that this
     * class forwards.
     */
    private EmvLevel3ControllerListener level3Listener;
    private ContextHelper contextHelper;
    private Context context;
    /**
     * Returned as is by isEcSwitchInterceptor, while ecSwitch returns ecSwitchType; both default
     * to false and 0 until the setters run.
     */
    private boolean ecSwitchInterceptor;
    private int ecSwitchType;
    /**
     * Overwritten on every onRequestOnline call and read only inside that method.
     */
    private int transactionType;

    public EmvLevel3ControllerListener getLevel3Listener() {
        return level3Listener;
    }

    public ContextHelper getContextHelper() {
        return contextHelper;
    }

    public void setEcSwitchType(int ecSwitchType) {
        this.ecSwitchType = ecSwitchType;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setContextHelper(ContextHelper contextHelper) {
        this.contextHelper = contextHelper;
    }

    public void setLevel3Listener(EmvLevel3ControllerListener level3Listener) {
        this.level3Listener = level3Listener;
    }

    /**
     * Posting returns at once, so callers must then block in the dialog's await method.
     * contextHelper and its handler must be set up before this is called.
     */
    private void runOnUiThread(Runnable action) {
        Handler handler = contextHelper.getContextInfo().getHandler();
        if (handler == null) {
            logger.debug("[runOnUIThread]:contextHelper should be init first!");
        }
        handler.post(action);
    }

    public void setEcSwitchInterceptor(boolean ecSwitchInterceptor) {
        this.ecSwitchInterceptor = ecSwitchInterceptor;
    }

    /**
     * The context given here is what all three dialogs use to build their views.
     */
    public EmvTransDialogListener(EmvLevel3ControllerListener level3Listener, ContextHelper contextHelper, Context context) {
        this.level3Listener = level3Listener;
        this.contextHelper = contextHelper;
        this.context = context;
    }

    /**
     * Every hook below whose interceptor flag is fixed at false returns a constant: 0, false or an
     * empty array.
     */
    @Override
    public int accTypeSelect() {
        return 0;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public boolean cardHolderCertConfirm(
            EmvCardholderCertType cardholderCertType,
            String cardholderCert) {
        return false;
    }

    public int getEcSwitchType() {
        return ecSwitchType;
    }

    /**
     * Returns whatever setEcSwitchType last stored, 0 by default.
     */
    @Override
    public int ecSwitch() {
        logger.debug("[ecSwitch]:" + ecSwitchType);
        return ecSwitchType;
    }

    @Override
    public int incTsc() {
        return 0;
    }

    @Override
    public boolean isAccountTypeSelectInterceptor() {
        return false;
    }

    @Override
    public boolean isCardHolderCertConfirmInterceptor() {
        return false;
    }

    @Override
    public boolean isEcSwitchInterceptor() {
        return ecSwitchInterceptor;
    }

    @Override
    public boolean isLCDMsgInterceptor() {
        return false;
    }

    @Override
    public boolean isLanguageselectInterceptor() {
        return false;
    }

    @Override
    public boolean isTransferSequenceGenerateInterceptor() {
        return false;
    }

    @Override
    public byte[] languageSelect(byte[] arg0, int arg1) {
        return new byte[]{};
    }

    @Override
    public int lcdMsg(String arg0, String arg1, boolean arg2, int arg3) {
        return 0;
    }

    /**
     * The parameter named context here is the transaction info, not the Android context field.
     */
    @Override
    public void onEmvFinished(boolean success, EmvTransInfo context) {
        logger.debug("[onEmvFinished]:level3");
        level3Listener.onEmvFinished(success, context);
    }

    private DeviceLogger logger = DeviceLoggerFactory.getLogger(EmvTransDialogListener.class);

    /**
     * Reports the failure with null info. The catch keeps an exception thrown by the level-3
     * listener from leaving this error handler.
     */
    @Override
    public void onError(EmvTransController emvTransController, Exception e) {
        logger.error("[onError]:level3");
        e.printStackTrace();
        try {
            level3Listener.onEmvFinished(false, null);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Fallback reaches level 3 as an ordinary failure that carries the transaction info.
     */
    @Override
    public void onFallback(EmvTransInfo context) {
        logger.error("[onFallback]:level3");
        level3Listener.onEmvFinished(false, context);
    }

    /**
     * Blocks the calling thread for up to 30 seconds. Called on the UI thread, the wait would hold
     * back the posted dialog until the timeout, and the result would be "-1".
     */
    @Override
    public void onRequestAmountEntry(EmvTransController emvTransController,
                                     EmvTransInfo context) {
        logger.debug("[onRequestAmountEntry]:level3");
        AmountInputDialog amountInput = new AmountInputDialog();
        runOnUiThread(amountInput);
        String input = amountInput.awaitInput();
        logger.debug("[onRequestAmountEntry]:input amount:" + input);
        // "-1" marks cancel, timeout or a failed dialog. That and empty or null input all send
        // null. Any other text goes to BigDecimal, so something like "12.50" is accepted and "abc"
        // also sends null.
        if (input != null && !"-1".equals(input) && !"".equals(input)) {
            // Stays null if parsing fails, so a bad entry is sent exactly like a cancel.
            BigDecimal amount = null;
            try {
                amount = new BigDecimal(input);
            } catch (NumberFormatException e) {
                logger.error("[onRequestAmountEntry]:invalid amount input", e);
            }
            emvTransController.sendAmtInputResult(amount);
        } else
            emvTransController.sendAmtInputResult(null);

    }

    /**
     * Contactless cards may first get a PIN request, and then every path ends in the online
     * request. For example, an RF card with kernel id 7 and transaction type 0x00 triggers the PIN
     * request, then online. A contact card goes straight to online.
     */
    @Override
    public void onRequestOnline(EmvTransController emvTransController, EmvTransInfo context) {
        logger.debug("[onRequestAmountEntry]:onRequestOnline");
        transactionType = context.getTransactionType();
        // contactless cards may need a PIN before going online
        if (context.getOpenCardType() == ModuleType.COMMON_RFCARDREADER) {
            // These three transaction types never request a PIN here.
            if (transactionType != 0x31
                    && transactionType != 0x32
                    && transactionType != 0x33) {
                logger.debug("[onRequestAmountEntry]:context.getKernelId()=" + context.getKernelId());
                // Kernel id 7 always asks for a PIN. Other kernels ask only when the CVM value is
                // 0x20. The PIN call returns before onRequestOnline is forwarded.
                if (context.getKernelId() == 7) {
                    logger.debug("[onRequestAmountEntry]:UNIONPAY card input pin");
                    level3Listener.onRequestPinEntry(emvTransController, context);
                } else if (context.getCvm() == 0x20) {
                    logger.debug("[onRequestAmountEntry]:International Card input pin");
                    level3Listener.onRequestPinEntry(emvTransController, context);
                }
            }

        }
        // Reached on every path, after any PIN request.
        level3Listener.onRequestOnline(emvTransController, context);
    }

    @Override
    public void onRequestPinEntry(EmvTransController emvTransController,
                                  EmvTransInfo context) {
        logger.debug("[onRequestAmountEntry]:onRequestPinEntry");
        level3Listener.onRequestPinEntry(emvTransController, context);
    }

    /**
     * Shows each candidate AID as a hex string, in the map's iteration order. For example, bytes
     * {0xA0, 0x01} become "A001", and a null AID becomes an empty row.
     */
    @Override
    public void onRequestSelectApplication(EmvTransController emvTransController,
                                           EmvTransInfo context) {
        logger.debug("[onRequestSelectApplication]:level3");
        String[] items;
        Map<String, EmvTransInfo.AIDSelect> selectAids = context.getAidSelectMap();
        items = new String[selectAids.size()];
        int index = 0;
        for (Map.Entry<String, EmvTransInfo.AIDSelect> aidPair :
                selectAids.entrySet()) {
            byte[] aid = aidPair.getValue().getAid();
            items[index] = aid == null ? "" : ISOUtils.hexString(aid);
            index++;
        }
        DialogStrings helper = new DialogStrings();
        AidSelectDialog selector = new AidSelectDialog(helper.getAidTitle(), items);
        runOnUiThread(selector);
        // Sends null when the user cancels, the wait times out, the dialog fails, or the chosen
        // row is empty.
        emvTransController.selectApplication(selector.awaitSelectedAid());
    }

    /**
     * 显示卡号需要确认的取消对话框
     */
    @Override
    public void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo emvTransInfo) {
        this.logger.debug("[onRequestTransferConfirm]:level3");
        TransferConfirmDialog dialog = new TransferConfirmDialog(emvTransInfo);
        runOnUiThread(dialog);
        controller.transferConfirm(dialog.awaitConfirm(timeoutMillis));
    }

    /**
     * 显示卡号需要确认的取消对话框
     */
    private class TransferConfirmDialog implements Runnable {
        /**
         * Shared between the thread blocked in awaitConfirm and the button listeners that run on
         * the UI thread.
         */
        private Object lock = new Object();
        private AlertDialog dialog;
        /**
         * Volatile because it is written on the UI thread and read by the waiting thread.
         */
        volatile boolean confirmed = false;
        private DialogStrings helper = new DialogStrings();
        private EmvTransInfo transInfo;

        /**
         * An interrupt ends the wait early, and the current value of confirmed is returned.
         */
        public boolean awaitConfirm(int timeoutMillis) {
            synchronized (lock) {
                try {
                    lock.wait(timeoutMillis);
                } catch (InterruptedException e) {

                }
            }
            // Closes the dialog when the wait ended by timeout. After a button press the listener
            // has already dismissed it.
            dialog.dismiss();
            return confirmed;
        }


        public TransferConfirmDialog(EmvTransInfo transInfo) {
            this.transInfo = transInfo;
        }

        @Override
        public void run() {
            // Runs on the UI thread. setCancelable(false) makes a button the only way to close the
            // dialog, so a close always goes with a notify.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(helper.getConfirmTitle())
                    .setMessage(transInfo.getCardNo() + "")
                    .setNegativeButton(helper.getCancelText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The finally block wakes the waiter even if the assignment path
                            // throws.
                            try {
                                confirmed = false;
                            } finally {
                                synchronized (lock) {
                                    lock.notify();
                                }
                                dialogInterface.dismiss();
                            }
                        }
                    })
                    .setPositiveButton(helper.getConfirmText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                confirmed = true;
                            } finally {
                                synchronized (lock) {
                                    lock.notify();
                                }
                                dialogInterface.dismiss();
                            }

                        }
                    })
                    .setCancelable(false);
            // Assigned only when this Runnable runs, so it is null until the handler executes it.
            dialog = builder.show();
        }
    }


    /**
     * Holds the entered text, which starts as "-1" so that a timeout reads as a cancel.
     */
    class AmountInputDialog implements Runnable {
        private Object lock = new Object();
        private AlertDialog dialog;
        private String input = "-1";

        String awaitInput() {
            synchronized (lock) {
                try {
                    lock.wait(timeoutMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // dialog stays null if run has not executed yet or the builder threw.
            if (dialog != null) {
                dialog.dismiss();
            }
            return input;
        }

        DialogStrings helper = new DialogStrings();

        @Override
        public void run() {
            try {
                final EditText editText = new EditText(context);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(helper.getAmountTitle())
                        .setView(editText)
                        .setPositiveButton(helper.getPositiveText(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Stored as raw text. onRequestAmountEntry decides whether it
                                // parses as an amount.
                                String value = editText.getText().toString();
                                try {
                                    input = value;
                                } finally {
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setNegativeButton(helper.getNegativeText(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // Resets input to the cancel marker that onRequestAmountEntry
                                    // checks for.
                                    input = "-1";
                                } finally {
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setCancelable(false);
                dialog = builder.show();
            } catch (Exception e) {
                onInputError(e);
            }
        }

        void onInputError(Throwable e) {
            try {
                logger.error("[onError]:failed to do amount input!", e);
            } finally {
                notifyWaiter();
            }
        }

        private void notifyWaiter() {
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    /**
     * Single-choice AID picker. The row index is tracked while the user browses, and it becomes
     * bytes only when OK is pressed.
     */
    class AidSelectDialog implements Runnable {
        private Object lock = new Object();
        private AlertDialog dialog;
        /**
         * selectedAid stays null unless OK is pressed on a non-empty row. selectedIndex starts at
         * 0 to match the first row, which is preselected.
         */
        volatile byte[] selectedAid = null;
        volatile int selectedIndex = 0;
        DialogStrings helper = new DialogStrings();

        private String title;
        private String[] aids;
        private EmvTransInfo transInfo;
        void onSelectError(Throwable e) {
            try {
                logger.error("[onError]:failed to do aid selected!", e);
            } finally {
                notifyWaiter();
            }
        }

        /**
         * Waits up to timeoutMillis, then dismisses any dialog still open and returns the
         * selection, which is null on timeout.
         */
        byte[] awaitSelectedAid() {
            synchronized (lock) {
                try {
                    lock.wait(timeoutMillis);
                } catch (InterruptedException e) {

                }
            }
            logger.debug("[startWaiting]:notify; selectedAid" + (selectedAid == null ? null : ISOUtils.hexString(selectedAid)));
            if (dialog != null) {
                dialog.dismiss();
            }
            return selectedAid;
        }

        private void notifyWaiter() {
            synchronized (lock) {
                lock.notify();
            }
        }


        public AidSelectDialog(String title, String[] aids) {
            this.title = title;
            this.aids = aids;
            this.transInfo = transInfo;
        }


        @Override
        public void run() {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title)
                        .setSingleChoiceItems(aids, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                logger.debug("[run]:whichButton=:" + selectedIndex);
                                // Records only the index; the list click does not notify the
                                // waiter.
                                selectedIndex = whichButton;

                            }
                        })
                        .setPositiveButton(helper.getPositiveText(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // An empty row, which comes from a null AID, leaves selectedAid
                                // null.
                                if (aids[selectedIndex] != null && !"".equals(aids[selectedIndex])) {
                                    logger.debug("[run]:items[whichButton]" + aids[selectedIndex]);
                                    // Converts back to bytes: "A001" becomes {0xA0, 0x01}.
                                    selectedAid = ISOUtils.hex2byte(aids[selectedIndex]);
                                }
                                synchronized (lock) {
                                    lock.notify();
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(helper.getNegativeText(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Cancel explicitly clears any earlier selection before waking the
                                // waiter.
                                selectedAid = null;
                                synchronized (lock) {
                                    lock.notify();
                                }
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false);
                dialog = builder.show();
            } catch (Exception e) {
                // Wakes the waiter at once on a build failure, and the waiter then gets null.
                onSelectError(e);
            }
        }
    }
}
