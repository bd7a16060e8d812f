/*
 * Bridges the card kernel's emv_oper callbacks to the terminal: each UI callback fills a bean,
 * hands it to the EmvUiListener, and turns the returned StepResult into the integer code the
 * callback returns, while the card power and command callbacks pass straight to
 * PublicLibJNIService. The caller sets title, PAN and amount (or permits amount entry) before the
 * transaction. The callbacks then read those fields and record the chosen application label, PIN
 * block, KSN and PIN result. Afterwards the caller reads these through the getters. The
 * transaction serial is cached in tsc and written back to the listener only when
 * saveEmvTransSerial is called.
 */
package com.newland.pos.sdk.emv;

import android.annotation.SuppressLint;
import android.util.Log;

import com.newland.emv.jni.type.candidate;
import com.newland.emv.jni.type.emv_oper;
import com.newland.emv.jni.type.ep_opt;
import com.newland.emv.jni.type.publickey;
import com.newland.emv.jni.type.ui_request_data;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.pos.sdk.bean.AmountBean;
import com.newland.pos.sdk.bean.MenuSelectBean;
import com.newland.pos.sdk.bean.MessageTipBean;
import com.newland.pos.sdk.bean.PasswordBean;
import com.newland.pos.sdk.common.TransConst;
import com.newland.pos.sdk.interfaces.EmvUiListener;
import com.newland.pos.sdk.util.BytesUtils;
import com.newland.pos.sdk.util.LoggerUtils;
import com.newland.pos.sdk.util.PublicLibJNIService;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * EMV安全IO相关回调类
 */
public class EmvCoreOperator implements emv_oper {

    /**
     * Every prompt goes through this listener, and each callback uses the bean the listener
     * returns as the user's answer.
     */
    private EmvUiListener emvUiLisner;
    private String title = "";
    /**
     * Kept as a whole number; emv_get_bcdamt renders it as 12 decimal digits, and the PIN prompt
     * shows it.
     */
    private Long amount = 0L;
    private String pan = "";
    /**
     * Set by candidate_sel to the chosen application's preferred name, else its label, else its
     * AID in hex.
     */
    private String preferedLabel = "";

    /**
     * Starts as ten zero bytes and is replaced by the PasswordBean's ksn after an online PIN
     * entry.
     */
    private byte[] ksn = new byte[10];
    /**
     * When false, emv_get_bcdamt reports the stored amount without prompting; setAmount clears it
     * and setAllowInputAmount resets amount to 0.
     */
    private boolean allowInputAmount = true;
    private String pinBlock = "";
    private TransConst.StepResult pinResult = TransConst.StepResult.SUCCESS;

    /*交易流水号缓存*/
    private int tsc = 0;
    /**
     * Set true as soon as the PIN callback starts, before the user answers, so it stays true even
     * when entry is cancelled; resetPinBlock clears it.
     */
    private boolean isEmvInputPin = false;
    private DeviceLogger deviceLogger = DeviceLoggerFactory.getLogger("BC_EmvCoreOperator");

    public EmvCoreOperator(EmvUiListener emvUiLisner) {
        this.emvUiLisner = emvUiLisner;
    }

    /**
     * Maps the menu's zero-based choice to a 1-based account code: Default gives 1 and Credit
     * gives 4. Cancel or failure returns -1.
     */
    @Override
    public int acctype_sel() {
        String[] accountTypes = new String[]{"Default", "Savings", "Cheque/debit", "Credit"};
        MenuSelectBean bean = new MenuSelectBean();
        bean.setTitle("Please select");
        bean.setItems(accountTypes);
        MenuSelectBean menuSelectBean = emvUiLisner.showUIMenuSelect(bean);
        switch (menuSelectBean.getStepResult()) {
            case SUCCESS:
                return menuSelectBean.getItemIndex() + 1;
            case CANCEL:
            case FAIL:
            default:
                return -1;
        }
    }

    /**
     * Returns 0 and leaves the output buffers untouched.
     */
    @Override
    public int after_final_select(byte[] pin_left, int ref_1, byte[] ef1_data, int[] ef1_len) {
        return 0;
    }

    /**
     * With exactly one candidate, records its label and returns 0 without showing a menu.
     * Otherwise it lists up to ten usable candidates and returns the array index of the one the
     * user picks, or -1.
     */
    @Override
    public int candidate_sel(candidate[] candidate_list, int candidate_list_len, int times) {
        LoggerUtils.d("111 candidate_sel :" + candidate_list_len + " times:" + times);
        // Maps each menu row back to its position in candidate_list, since skipped entries make
        // rows and positions differ; ten slots match the row > 9 cutoff below.
        int[] candidate_index = new int[10];
        preferedLabel = "";
        String name;
        if (candidate_list_len == 1) {
            candidate c = candidate_list[0];
            byte[] aid = new byte[c._aid_len];
            System.arraycopy(c._aid, 0, aid, 0, c._aid_len);
            // The length is masked to its low eight bits only for the non-empty test. A decode
            // exception gives null, which falls back to the AID hex.
            if ((c._preferred_name_len & 0xff) > 0) {
                try {
                    name = new String(c._preferred_name, 0, c._preferred_name_len);
                } catch (Exception e) {
                    name = null;
                    LoggerUtils.d("111 error:" + e.getMessage());
                }
            } else if ((c._lable_len & 0xff) > 0) {
                try {
                    name = new String(c._lable, 0, c._lable_len);
                } catch (Exception e) {
                    name = null;
                    LoggerUtils.d("111 error:" + e.getMessage());
                }
            } else {
                name = null;
            }
            preferedLabel = name == null ? BytesUtils.bytesToHex(aid) : name;
            return 0;
        } else {
            List<String> labelList = new ArrayList<String>();
            int row = 0;
            // Walks the whole array rather than candidate_list_len. Null, disabled and
            // zero-length-AID entries are skipped. Example: if only entries 1 and 3 qualify, rows
            // 0 and 1 map to indices 1 and 3.
            for (int i = 0; i < candidate_list.length; i++) {
                candidate c = candidate_list[i];
                LoggerUtils.d("111 i:" + i + " c:" + c);
                if (c != null && c._enable != 0 && c._aid_len > 0) {
                    // Stops after ten rows so candidate_index is never written past its end.
                    if (row > 9) {
                        break;
                    } else {
                        candidate_index[row] = i;
                    }
                    byte[] aid = new byte[c._aid_len];
                    System.arraycopy(c._aid, 0, aid, 0, c._aid_len);
                    if ((c._preferred_name_len & 0xff) > 0) {
                        try {
                            name = new String(c._preferred_name, 0, c._preferred_name_len);
                        } catch (Exception e) {
                            name = null;
                            LoggerUtils.d("111 error:" + e.getMessage());
                        }
                    } else if ((c._lable_len & 0xff) > 0) {
                        try {
                            name = new String(c._lable, 0, c._lable_len);
                        } catch (Exception e) {
                            name = null;
                            LoggerUtils.d("111 error:" + e.getMessage());
                        }
                    } else {
                        name = null;
                    }
                    if (name == null) {
                        name = BytesUtils.bytesToHex(aid);
                    }
                    LoggerUtils.d("111 c.name :" + name);
                    labelList.add(name);
                    row++;
                }
            }
            String[] labels = new String[labelList.size()];
            labels = labelList.toArray(labels);
            MenuSelectBean bean = new MenuSelectBean();
            bean.setCandidates(candidate_list);
            // times is 0 on the first pass; any later pass shows the re-selection title.
            bean.setTitle(times == 0 ? "Selecione" : "Selecione Novamente");
            bean.setItems(labels);
            MenuSelectBean menuSelectBean = emvUiLisner.showUIMenuSelect(bean);
            switch (menuSelectBean.getStepResult()) {
                case SUCCESS:
                    // The row picks both the label shown and the original array index returned;
                    // with the example above, choosing row 1 returns 3.
                    preferedLabel = labelList.get(menuSelectBean.getItemIndex());
                    LoggerUtils.d("选择AID序号:" + candidate_index[menuSelectBean.getItemIndex()]);
                    return candidate_index[menuSelectBean.getItemIndex()];
                case CANCEL:
                case FAIL:
                default:
                    return -1;
            }
        }
    }

    /**
     * Returns 1 only when the tip succeeds and the user confirms; cancel, failure or refusal all
     * return 0.
     */
    @Override
    public int cert_confirm(byte cert_type, byte[] cert_no, int cert_no_len) {
        LoggerUtils.d("111 执行回调--出示证件~~~~~~");
        String[] idTypes = new String[]{"ID", "Military officer", "Passport", "Entry permit", "Temporary ID", "Other"};
        // Any cert_type outside 0 to 5, including a negative byte, shows "Other": 2 shows
        // Passport, 9 shows Other.
        String idType = (cert_type >= 0 && cert_type < idTypes.length) ? idTypes[cert_type] : idTypes[idTypes.length - 1];
        // Clamps the length to the buffer, so a length of 30 on a 20-byte array reads 20 and -1
        // reads 0 instead of throwing.
        int idNoLen = Math.max(0, Math.min(cert_no_len, cert_no.length));
        String idNo = new String(cert_no, 0, idNoLen);
        MessageTipBean bean = new MessageTipBean();
        bean.setTitle("Please show document");
        bean.setContent(MessageFormat.format("Type:{0}\r\nidentification number:{1}", idType, idNo));
        bean.setCancelable(true);
        MessageTipBean megs_ = emvUiLisner.showUIMessageTip((bean));
        switch (megs_.getStepResult()) {
            case SUCCESS:
                if (megs_.getResult()) {
                    return 1;
                } else {
                    return 0;
                }
            case CANCEL:
            case FAIL:
            default:
                return 0;
        }
    }

    /**
     * Returns 0 without touching j or k.
     */
    @Override
    public int dek_det(byte i, byte[] j, int[] k) {
        return 0;
    }

    @Override
    public int emv_debug(byte[] smsg, int len) {
        return 0;
    }

    /**
     * Always returns 1.
     */
    @Override
    public int emv_ec_switch() {
        return 1;
    }

    /**
     * Writes the amount as six packed-BCD bytes into amount_a: %012d turns 1234 into
     * "000000001234", and hexStringToBytes packs digit pairs into 00 00 00 00 12 34. Returns 0, or
     * -1 when entry is cancelled or fails.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public int emv_get_bcdamt(byte type, byte[] amount_a, byte[] amount_o) {
        LoggerUtils.d("111 emv_get_bcdamt");
        if (!allowInputAmount) {
            // The preset-amount path fills only amount_a and leaves amount_o as the kernel passed
            // it.
            String amountStr = String.format("%012d", this.amount);
            System.arraycopy(BytesUtils.hexStringToBytes(amountStr), 0, amount_a, 0, 6);
            return 0;
        }
        AmountBean amountBean = new AmountBean();
        amountBean.setTitle(title);
        amountBean.setContent("Enter amount");
        LoggerUtils.d("111 emv befofe AmountBean->showUIInputAmount");
        AmountBean amountBean1 = emvUiLisner.showUIInputAmount(amountBean);
        switch (amountBean1.getStepResult()) {
            case SUCCESS:
                LoggerUtils.d("111 emv after AmountBean->SUCC");
                String amountStr = String.format("%012d", amountBean1.getAmount());
                byte[] amountBytes = BytesUtils.hexStringToBytes(amountStr);
                LoggerUtils.d("111 emv after hexStringToBytes");
                // Stored so the later PIN prompt and getAmount show the amount entered here.
                this.amount = amountBean1.getAmount();
                LoggerUtils.d("111 emv after amountBean.getAmount() cashbackPayload:" + amount_o.length);
                System.arraycopy(amountBytes, 0, amount_a, 0, 6);
                // The other amount is always zeroed on the entry path.
                Arrays.fill(amount_o, (byte) 0);
                LoggerUtils.d("111 emv before return 0");
                return 0;
            case CANCEL:
            case FAIL:
            default:
                return -1;
        }
    }

    /**
     * Types 1 and 2 ask for an offline PIN, and 3 or any other value for an online PIN. Offline
     * returns the status word; online copies the block into pin and returns its byte length. FAIL
     * gives -1, BYPASS -2, CANCEL and anything else -3.
     */
    @Override
    public int emv_get_pinentry(int type, publickey pinPK, byte[] pin) {
        LoggerUtils.d("111 call back-emv_get_pinentry");
        LoggerUtils.d("111 emv_get_pinentry type: " + type);
        LoggerUtils.d("111 emv_get_pinentry pinPK: " + pinPK);
        LoggerUtils.d("111 emv_get_pinentry pinPK.pk_mod_len: " + pinPK.pk_mod_len);
        String content;
        boolean isEvOfficePwd;
        switch (type) {
            case 1:
                content = "Enter offline pin:";
                isEvOfficePwd = true;
                break;
            case 2:
                content = "Last offline pin try:";
                isEvOfficePwd = true;
                break;
            case 3:
                content = "Enter online pin:";
                isEvOfficePwd = false;
                break;
            default:
                content = "Please enter pin:";
                isEvOfficePwd = false;
                break;
        }
        isEmvInputPin = true;
        PasswordBean passwordBean = new PasswordBean();
        passwordBean.setTitle(title);
        passwordBean.setAmountContent(amount);
        passwordBean.setPan(pan);
        passwordBean.setContent(content);
        passwordBean.setPINPK(pinPK);
        PasswordBean password = emvUiLisner.showUIPinInput(isEvOfficePwd, passwordBean,null);
        LoggerUtils.d("111 emv_get_pinentry return: " + password.getStepResult());
        // Recorded before the switch so getPinResult reports cancels and failures too.
        pinResult = password.getStepResult();
        switch (password.getStepResult()) {
            case SUCCESS:
                LoggerUtils.d("执行成功");
                LoggerUtils.d("111 passwordBean.getPin() received");
                // A result starting with sixteen zero characters is treated as an empty PIN and
                // reported as -2, the same code as a bypass.
                if (password.getPin().startsWith("0000000000000000")) {
                    LoggerUtils.d("111 输空的pin");
                    return -2;
                }
                if (isEvOfficePwd) {
                    // Offline entry leaves no PIN block to report, so any earlier block is
                    // cleared.
                    pinBlock = "";
                    // offline PIN: the first two bytes carry the card's status word
                    byte[] res = BytesUtils.hexStringToBytes(password.getPin());


                    // The status word is the first two bytes combined into an int and returned to
                    // the kernel as the callback's result.
                    int swCode = BytesUtils.bytesToInt(res, 0, 2);
                    LoggerUtils.d("111 SW=" + swCode);
                    return swCode;
                } else {
                    // Needs a result of at least 16 hex characters, or substring throws; those 16
                    // characters become 8 bytes, so pin must hold at least 8.
                    pinBlock = password.getPin().substring(0, 16);
                    ksn = password.ksn;
                    byte[] tmp = BytesUtils.hexToBytes(pinBlock);
                    LoggerUtils.d("111 tmp length: " + tmp.length);
                    System.arraycopy(tmp, 0, pin, 0, tmp.length);
                    return tmp.length;
                }
            case FAIL:
                return -1;
            case BYPASS:
                return -2;
            case CANCEL:
            default:
                return -3;
        }
    }

    /**
     * Powers up the contact card; the ATR and status are read into local buffers and cmd_status is
     * not written. Returns 0, the driver's nonzero code, or -1 if the call throws.
     */
    @Override
    public int emv_icc_powerup(int[] cmd_status) {
        LoggerUtils.d("111 emv_icc_powerup:" + cmd_status);
        byte atr[] = new byte[256];
        int status[] = new int[1];
        int ret;
        try {
            ret = PublicLibJNIService.jnicardpowerup(atr, status);
            if (ret == 0) {
                Log.d("RRRR", "ICPO_OK");
                LoggerUtils.d("IC POWERUP____SUCC");

            } else {
                LoggerUtils.d("IC POWERUP____FAIL");
                Log.d("RRRR", "ICPO_OK");
                return ret;
            }

        } catch (Exception e) {
            LoggerUtils.e("power on failed!");
            e.printStackTrace();
            return -1;
        }

        return 0;
    }


    /**
     * Passes the command to jnicardrw and, when it returns 0, returns the response word it wrote;
     * a nonzero driver result or an exception returns -1.
     */
    @Override
    public int emv_icc_rw(int commandCode, byte[] commandDataIn, int commandLenIn, byte[] commandDataOut, int commandLenOut) {
        int[] respword = new int[1];
        try {
            if (PublicLibJNIService.jnicardrw(commandCode, commandLenIn, commandDataIn, respword, commandDataOut) == 0) {
                LoggerUtils.e("power on card succ!");
                return respword[0];
            } else {
                LoggerUtils.e("power on card fail!");
                return -1;
            }
        } catch (Exception e) {
            LoggerUtils.e("emv_icc_rw failed!");
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * reset_type is only logged. Returns 0 on success, the driver's nonzero code, or -1 if the
     * call throws.
     */
    @Override
    public int emv_rf_powerdown(int reset_type) {
        LoggerUtils.d("111 emv_rf_powerdown:" + reset_type);
        int ret;
        try {
            ret = PublicLibJNIService.jnicardpowerdown();
            if (ret == 0) {
                LoggerUtils.e("power off card succ!");
            } else {
                LoggerUtils.e("power off card fail!");
                return ret;
            }
        } catch (Exception e) {
            LoggerUtils.e("power off failed!");
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    /**
     * Loads the listener's stored serial when the cache is 0, then increments before returning, so
     * a stored 41 yields 42. Past Integer.MAX_VALUE the increment goes negative and resets to 0,
     * which makes the next call reload from the listener.
     */
    @Override
    public int inc_tsc() {
        if (tsc == 0) {
            tsc = emvUiLisner.getEmvTransSerial();
        }
        if (++tsc < 0) {
            tsc = 0;
        }
        return tsc;
    }

    /**
     * Always returns -1.
     */
    @Override
    public int iss_ref(byte[] pin_left, int ref_1) {
        return -1;
    }


    /**
     * Returns 0 without reading or writing the selection buffer.
     */
    @Override
    public int language_select(byte[] selValue, int selValueLen, int selFlag, int timeoutS) {
        return 0;
    }

    /**
     * Shows msg_ decoded with the platform charset and trimmed, titled with batcno. Type 1 adds a
     * YES/NO line and makes the tip cancelable; returns 1 only when the tip succeeds with a
     * positive result.
     */
    @Override
    public int lcd_msg(String batcno, byte[] msg_, int language_flag, int type, int timeoutMs) {
        MessageTipBean bean = new MessageTipBean();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(new String(msg_).trim());
        stringBuffer.append("\r\n");
        if (type == 1) {
            stringBuffer.append("YES(Confirm)\r\n NO(Cancel)");
            stringBuffer.append("\r\n");
            bean.setCancelable(true);
        } else {
            bean.setCancelable(false);
        }

        bean.setTitle(batcno);
        bean.setContent(stringBuffer.toString());
        bean.setTimeOut(timeoutMs);
        MessageTipBean result = emvUiLisner.showUIMessageTip(bean);
        switch (result.getStepResult()) {
            case SUCCESS:
                if (result.getResult()) {
                    return 1;
                } else {
                    return 0;
                }
            case CANCEL:
            case FAIL:
            default:
                return 0;
        }
    }

    /**
     * Returns 0 with no display.
     */
    @Override
    public int lcd_msg_new(int language_flag, int type, int timeoutS) {
        return 0;
    }

    /**
     * Returns 0 without reading data.
     */
    @Override
    public int outcome_msg(ui_request_data data) {
        return 0;
    }

    /**
     * Returns 0 without reading lcd.
     */
    @Override
    public int send_msg(ep_opt lcd) {
        return 0;
    }

    public Long getAmount() {
        return amount;
    }


    public byte[] getKsn() {
        return ksn;
    }

    public String getPan() {
        return pan;
    }

    /**
     * Holds the online block from the last PIN entry; it is empty after an offline entry or
     * resetPinBlock.
     */
    public String getPinBlock() {
        return pinBlock;
    }

    /**
     * Reflects the last PIN prompt's outcome, including cancel and bypass.
     */
    public TransConst.StepResult getPinResult() {
        return pinResult;
    }

    public String getPreferedLabel() {
        return preferedLabel;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEmvInputPin() {
        return isEmvInputPin;
    }

    public void resetPan() {
        pan = "";
    }

    public void resetPinBlock() {
        pinBlock = "";
        isEmvInputPin = false;
    }

    /**
     * Writes the cached serial back to the listener, so a later inc_tsc that loads from it
     * continues from this value.
     */
    public void saveEmvTransSerial() {
        emvUiLisner.setEmvTransSerial(tsc);
    }


    /**
     * Also resets the amount to 0, so an amount from setAmount is not reused once entry is
     * re-enabled.
     */
    public void setAllowInputAmount(boolean allowInputAmount) {
        this.allowInputAmount = allowInputAmount;
        this.amount = 0L;
    }

    /**
     * Fixes the amount and disables prompting, so emv_get_bcdamt reports this value directly.
     */
    public void setAmount(Long amount) {
        this.allowInputAmount = false;
        this.amount = amount;
    }

    public void setEmvInputPin(boolean emvInputPin) {
        isEmvInputPin = emvInputPin;
    }


    public void setPan(String pan) {
        this.pan = pan;
    }


    public void setTitle(String title) {
        this.title = title;
    }


}
