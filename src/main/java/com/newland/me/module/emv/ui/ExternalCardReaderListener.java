/*
 * Connects an EMV kernel's external-card-reader callbacks to an external contactless card and to a
 * level-3 listener. For card type 1, power-on, power-off and APDU requests go straight to the
 * ExternalRFCard. Finish, error, fallback, PIN and online requests are forwarded to the level-3
 * listener. Amount entry, application selection and transfer confirmation each build a Runnable
 * dialog and post it through the Handler from ContextHelper. The kernel's thread then blocks on
 * that dialog's lock for up to the 30-second timeout, until a button notifies it.
 */
package com.newland.me.module.emv.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

import com.newland.me.module.emv.support.ContextHelper;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.level2.EmvCardholderCertType;
import com.newland.mtype.module.common.emv.level2.EmvExtCardReaderListener;
import com.newland.mtype.module.common.emv.level3.EmvLevel3ControllerListener;
import com.newland.mtype.module.common.externalrfcard.ExternalRFCard;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;

public class ExternalCardReaderListener implements EmvExtCardReaderListener {
	/**
	 * Returned by isEcSwitchInterceptor; false until setEcSwitchEnabled is called.
	 */
	private boolean ecSwitchEnabled;
	/**
	 * Returned by ecSwitch; 0 until setEcSwitchValue is called.
	 */
	private int ecSwitchValue;
	/**
	 * Written by onRequestOnline from the transaction info and read only there, to decide whether
	 * contactless PIN entry is requested.
	 */
	private int transactionType;
	private ExternalRFCard rfCard;
	private Context context;
	/**
	 * Milliseconds each dialog waits: 30 * 1000 = 30000. AmountInputDialog and AidSelectDialog
	 * read this field; TransferConfirmDialog receives it as an argument.
	 */
	private final int timeout = 30 * 1000;
	private ContextHelper contextHelper;
	private DeviceLogger logger =DeviceLoggerFactory.getLogger(ExternalCardReaderListener.class);

	public ExternalRFCard getRfCard() {
		return rfCard;
	}

	public void setEcSwitchValue(int ecSwitchValue) {
		this.ecSwitchValue = ecSwitchValue;
	}

	public void setRfCard(ExternalRFCard rfCard) {
		this.rfCard = rfCard;
	}

	/**
	 * The Handler comes from ContextHelper's instance, so that helper must be set up with a
	 * handler before any dialog callback arrives.
	 */
	private void runOnUiThread(Runnable runnable) {
		Handler handler = contextHelper.getInstance().getHandler();
		if (handler == null) {
			logger.debug("[runOnUIThread]:contextHelper should be init first!");
		}
		handler.post(runnable);
	}
	
	public void setEcSwitchEnabled(boolean ecSwitchEnabled) {
		this.ecSwitchEnabled = ecSwitchEnabled;
	}

	/**
	 * All four references are stored as given. level3Listener must be non-null, because every
	 * finish, fallback, PIN and online callback calls it.
	 */
	public ExternalCardReaderListener(EmvLevel3ControllerListener level3Listener, ContextHelper contextHelper, Context context, ExternalRFCard rfCard) {
		this.level3Listener = level3Listener;
		this.contextHelper = contextHelper;
		this.context = context;
		this.rfCard = rfCard;
	}
	
	/**
	 * Receives every outcome this class does not handle itself: finish, error, fallback, PIN entry
	 * and online requests.
	 */
	private EmvLevel3ControllerListener level3Listener;
	
	@Override
	public int accTypeSelect() {
		return 0;
	}

	public int getEcSwitchValue() {
		return ecSwitchValue;
	}

	@Override
	public boolean cardHolderCertConfirm(EmvCardholderCertType certType,
			String certNo) {
		return false;
	}

	@Override
	public int ecSwitch() {
		return this.ecSwitchValue;
	}

	@Override
	public int incTsc() {
		return 0;
	}

	/**
	 * Of the interceptor queries, only the external card reader one returns true and the EC switch
	 * one follows ecSwitchEnabled; the rest return false.
	 */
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
		return ecSwitchEnabled;
	}

	@Override
	public boolean isExtCardReaderInterceptor() {
		return true;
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
	public byte[] languageSelect(byte[] languages, int length) {
		return new byte[0];
	}

	@Override
	public int lcdMsg(String title, String message, boolean confirm, int waitTime) {
		return 0;
	}

	@Override
	public void onEmvFinished(boolean success, EmvTransInfo transInfo) {
		this.logger.debug("[onEmvFinished]:level3; external.");
		level3Listener.onEmvFinished(success, transInfo);

	}

	@Override
	public void onError(EmvTransController controller, Exception error) {
		this.logger.error("[onError]:level3; external.");
		error.printStackTrace();
		try {
			level3Listener.onEmvFinished(false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFallback(EmvTransInfo transInfo) {
		this.logger.error("[onFallback]:level3; external.");
		level3Listener.onEmvFinished(false, transInfo);

	}

	@Override
	public void onRequestAmountEntry(EmvTransController moduleManager,
			EmvTransInfo emvTransInfo) {
		this.logger.debug("[onRequestAmountEntry]:level3; external.");
		// The dialog is built on this thread but shown on the UI thread, and waitForInput blocks
		// this thread for up to 30 seconds.
		AmountInputDialog dialog = new AmountInputDialog();
		this.runOnUiThread(dialog);
		String _input = dialog.waitForInput();
		this.logger.debug("[onRequestAmountEntry]:input amount:" + _input);
		// Cancel, timeout and an empty field all send null. Other text is parsed by BigDecimal, so
		// "12.50" becomes 12.50, and non-numeric text also sends null.
		if (_input != null && !"-1".equals(_input) && !"".equals(_input)) {
			// Stays null if parsing fails, so malformed text is sent to the kernel as null, just
			// like a cancel.
			BigDecimal amount = null;
			try {
				amount = new BigDecimal(_input);
			} catch (NumberFormatException e) {
				this.logger.error("[onRequestAmountEntry]:invalid amount input!", e);
			}
			moduleManager.sendAmtInputResult(amount);
		} else {
			moduleManager.sendAmtInputResult(null);
		}

	}

	@Override
	public void onRequestIccComm(EmvTransController moduleManager,
			int CardType, byte[] ICCmd) {
		// Only card type 1 is answered. For any other type, no result is sent back to the
		// controller.
		byte[] rsp = null;
		if (CardType == 1) {
			// The command APDU is passed unchanged to the external card, and its response,
			// possibly null, is returned to the kernel as is.
			rsp = this.rfCard.communicate(ICCmd);
			this.logger.debug("[onRequestIccComm]:apdu:"
					+ (ICCmd == null ? null : ISOUtils.hexString(ICCmd)));
			this.logger.debug("[onRequestIccComm]:rsp:"
					+ (rsp == null ? null : ISOUtils.hexString(rsp)));
			moduleManager.sendIccResult(rsp);
		}
	}

	@Override
	public void onRequestOnline(EmvTransController moduleManager,
			EmvTransInfo emvTransInfo) {
		this.logger.debug("[onRequestOnline]:level3; external.");
		// Only the contactless reader path requests a PIN before going online. For example, type
		// 0x00 with kernel id 0x07 requests a PIN; type 0x00 with another kernel id and CVM 0x20
		// also requests one; type 0x31 never does.
		this.transactionType = emvTransInfo.getTransactionType();
		if (emvTransInfo.getOpenCardType() == ModuleType.COMMON_RFCARDREADER) {
			// contactless PIN entry, skipped for transaction types 0x31-0x33
			if (this.transactionType != 0x31 && this.transactionType != 0x32
					&& this.transactionType != 0x33) {
				logger.debug("[onRequestOnline]:context.getKernelId()="
						+ (int) emvTransInfo.getKernelId());
				if (emvTransInfo.getKernelId() == 0x07) {
					logger.debug("[onRequestOnline]:UNIONPAY card input pin");
					level3Listener.onRequestPinEntry(moduleManager,
							emvTransInfo);
				} else if (emvTransInfo.getCvm() == 0x20) {
					logger.debug("[onRequestOnline]:International Card input pin");
					level3Listener.onRequestPinEntry(moduleManager,
							emvTransInfo);
				}
			}
		}

		// Online processing is forwarded for every card type, after any PIN request above has
		// returned.
		level3Listener.onRequestOnline(moduleManager, emvTransInfo);
	}

	@Override
	public void onRequestPinEntry(EmvTransController moduleManager, EmvTransInfo transInfo) {
		this.logger.debug("[onRequestPinEntry]:level3; external.");
		level3Listener.onRequestPinEntry(moduleManager, transInfo);
	}

	@Override
	public boolean onRequestPowerOff(int CardType) {
		// card type 1 is handled by the external contactless reader
		if (CardType == 1) {
			// The external card's power-off result is returned directly; other card types report
			// false without touching the card.
			boolean isSucess = this.rfCard.powerOff();
			this.logger
					.debug("[onRequestPowerOff]:poweroff --isSucess:" + isSucess);
			if (isSucess) {
				return true;
			} else
				return false;
		}
		return false;
	}

	@Override
	public boolean onRequestPowerOn(int CardType) {
		if (CardType == 1) {
			// Power-on sends the fixed two-byte argument to the external card and returns its
			// result; other card types get false.
			boolean isSucess = this.rfCard.powerOn(new byte[] { 0, 0x30 });
			this.logger
					.debug("[onRequestPowerOn]:external; isSucess:" + isSucess);
			if (isSucess)
				return true;
			else
				return false;
		}
		return false;
	}

	@Override
	public void onRequestSelectApplication(EmvTransController moduleManager, EmvTransInfo context) {
		this.logger.debug("[onRequestSelectApplication]:level3; external.");
		// The candidate AIDs are listed as hex strings in the map's iteration order. A null AID
		// becomes an empty string, which the OK button cannot turn back into a selection.
		Map aidMap = context.getAidSelectMap();
		String[] items = new String[aidMap.size()];
		int i = 0;
		for (Map.Entry entry : (Set<Map.Entry>) aidMap.entrySet()) {
			byte[] temp = ((EmvTransInfo.AIDSelect) entry.getValue()).getAid();
			items[i] = temp == null ? "" : ISOUtils.hexString(temp);
			i++;
		}
		DialogStrings texts = new DialogStrings();
		AidSelectDialog dialog = new AidSelectDialog(texts.getAidSelectTitle(), items);
		this.runOnUiThread(dialog);
		// This is null on cancel, on timeout, or when an empty entry is confirmed, and that null
		// is what selectApplication receives.
		byte[] aid = dialog.waitForSelection();
		moduleManager.selectApplication(aid);

	}

	@Override
	public void onRequestTransferConfirm(EmvTransController moduleManager,
			EmvTransInfo context) {
		this.logger.debug("[onRequestTransferConfirm]:level3; external.");
		TransferConfirmDialog dialog = new TransferConfirmDialog(context);
		this.runOnUiThread(dialog);
		// Returns false if Cancel is pressed or the 30-second wait ends with no answer.
		boolean confirmed = dialog.waitForConfirmation(timeout);
		moduleManager.transferConfirm(confirmed);

	}

	/**
	 * input starts as "-1", the value onRequestAmountEntry treats as a cancel. It stays "-1" if
	 * the wait times out or the dialog cannot be built.
	 */
	class AmountInputDialog implements Runnable {
		private AlertDialog dialog;
		private Object lock = new Object();
		private String input = "-1";
		DialogStrings texts = new DialogStrings();

		/**
		 * Wakes up on a button notify, on handleError or at the timeout. Any dialog still showing
		 * is dismissed before the current input is returned.
		 */
		String waitForInput() {
			synchronized (this.lock) {
				try {
					this.lock.wait(timeout);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			return input;
		}

		/**
		 * The waiter is woken in finally, so a failure to build the dialog ends the wait at once
		 * instead of after the full 30 seconds.
		 */
		void handleError(Throwable t) {
			try {
				logger.error("[onError]:failed to do amount input!", t);
			} finally {
				wakeWaiter();
			}
		}

		private void wakeWaiter() {
			synchronized (this.lock) {
				this.lock.notify();
			}
		}

		@Override
		public void run() {
			try {
				// This runs on the UI thread. The EditText holds the typed text until OK is
				// pressed.
				final EditText editText = new EditText(context);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(texts.getAmountInputTitle()).setView(editText)
						.setPositiveButton(texts.getOkText(), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The text is stored exactly as typed, even if empty, before the
								// waiting thread is notified.
								String _input = editText.getText().toString();
								try {
									AmountInputDialog.this.input = _input;
								} finally {
									synchronized (AmountInputDialog.this.lock) {
										AmountInputDialog.this.lock.notify();
									}
									dialog.dismiss();
								}
							}
						}).setNegativeButton(texts.getCancelText(), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// Cancel stores the "-1" marker again so the caller sends a
									// null amount.
									AmountInputDialog.this.input = "-1";
								} finally {
									synchronized (AmountInputDialog.this.lock) {
										AmountInputDialog.this.lock.notify();
									}
									dialog.dismiss();
								}
							}
						}).setCancelable(false);
				// Because the dialog is not cancelable, it closes only through its buttons or
				// through the waiter's dismiss after the timeout.
				dialog = builder.show();
			} catch (Exception t) {
				handleError(t);
			}
		}
	}

	/**
	 * selectedAid and selectedIndex are volatile because the UI thread writes them and the waiting
	 * kernel thread reads selectedAid.
	 */
	class AidSelectDialog implements Runnable {

		private AlertDialog dialog;
		private Object lock = new Object();
		volatile byte[] selectedAid = null;
		/**
		 * Starts at 0 to match the item preselected by setSingleChoiceItems, so pressing OK
		 * without touching the list picks the first AID.
		 */
		volatile int selectedIndex = 0;
		private DialogStrings texts = new DialogStrings();
		private String title;
		private String[] items;
		private EmvTransInfo context;

		void handleError(Throwable t) {
			try {
				logger.error("[onError]:failed to do aid selected!", t);
			} finally {
				wakeWaiter();
			}
		}

		byte[] waitForSelection() {

			synchronized (this.lock) {
				try {
					this.lock.wait(timeout);
				} catch (InterruptedException e) {
					// ignore this exception
				}
			}
			logger.debug("[startWaiting]:notify; selectedAid"
					+ (this.selectedAid == null ? null : ISOUtils
							.hexString(this.selectedAid)));
			if (dialog != null) {
				dialog.dismiss();
			}
			return selectedAid;
		}

		private void wakeWaiter() {
			synchronized (this.lock) {
				this.lock.notify();
			}
		}

		public AidSelectDialog(String title, String[] items) {
			this.title = title;
			this.items = items;
			this.context = context;
		}

		@Override
		public void run() {
			AlertDialog.Builder alertDialog;
			try {
				alertDialog = new AlertDialog.Builder(ExternalCardReaderListener.this.context);
				alertDialog
						.setTitle(title)
						.setSingleChoiceItems(items, 0,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										logger.debug("[run]:whichButton=:"
												+ selectedIndex);
										// A list click only records the index; nothing is returned
										// until OK is pressed.
										selectedIndex = whichButton;
									}
								})
						.setPositiveButton(texts.getOkText(),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// OK turns the chosen hex string back into bytes. An empty
										// or null entry leaves selectedAid unchanged before the
										// waiter is notified.
										if (items[selectedIndex] != null
												&& !"".equals(items[selectedIndex])) {
											logger.debug("[run]:items[whichButton]"
															+ items[selectedIndex]);
											selectedAid = ISOUtils
													.hex2byte(items[selectedIndex]);
										}
										synchronized (AidSelectDialog.this.lock) {
											AidSelectDialog.this.lock.notify();
										}
										dialog.dismiss();
									}
								})
						.setNegativeButton(texts.getCancelText(),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Cancel clears any earlier choice so the caller receives
										// null.
										selectedAid = null;
										synchronized (AidSelectDialog.this.lock) {
											AidSelectDialog.this.lock.notify();
										}
										dialog.dismiss();
									}
								}).setCancelable(false);
				dialog = alertDialog.show();
			} catch (Exception t) {
				handleError(t);
			}
		}
	}

	/**
	 * confirmed starts false, so a timeout or an exception while showing the dialog is treated as
	 * a decline.
	 */
	private class TransferConfirmDialog implements Runnable {

		private AlertDialog dialog;
		private Object lock = new Object();
		volatile boolean confirmed = false;
		private DialogStrings texts = new DialogStrings();
		private EmvTransInfo context;

		public boolean waitForConfirmation(int timeout) {

			synchronized (this.lock) {
				try {
					this.lock.wait(timeout);
				} catch (InterruptedException e) {
					// ignore this exception
				}
			}
			if (dialog != null) {
				dialog.dismiss();
			}

			return confirmed;
		}

		public TransferConfirmDialog(EmvTransInfo context) {
			this.context = context;
		}

		@Override
		public void run() {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(ExternalCardReaderListener.this.context);
			// The message is the card number from the transaction info, and the string
			// concatenation shows a null card number as "null".
			alertDialog
					.setTitle(texts.getTransferConfirmTitle())
					.setMessage(
							""
									+ context.getCardNo())
					.setNegativeButton(texts.getTransferCancelText(),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										confirmed = false;
									} finally {
										synchronized (TransferConfirmDialog.this.lock) {
											TransferConfirmDialog.this.lock
													.notify();
										}
										dialog.dismiss();
									}
								}
							})
					.setPositiveButton(texts.getTransferAcceptText(),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										// Only the accept button sets confirmed to true; either
										// button then notifies the waiter and dismisses the
										// dialog.
										confirmed = true;
									} finally {
										synchronized (TransferConfirmDialog.this.lock) {
											TransferConfirmDialog.this.lock
													.notify();
										}
										dialog.dismiss();
									}
								}
							}).setCancelable(false);
			dialog = alertDialog.show();
		}
	}
}
