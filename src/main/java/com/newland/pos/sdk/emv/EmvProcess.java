/*
 * Runs contact and contactless EMV card transactions through an EmvModule. Card data such as PAN,
 * track 2, card serial number and expiry are copied into an EmvBean, and problems are reported
 * through an EmvUiListener. init must run first because it builds the three option structures that
 * the transaction methods mutate and pass to the kernel. A contact transaction calls initEmvApp to
 * read the card, processApp to continue the kernel, then completeApp to feed back the online
 * outcome, and all three share gstEMVOption. A contactless one calls clssPreProcess then
 * clssProcess, which share gstEntryPointOpt and gstTransData, and clssSuspend stops every
 * contactless kernel.
 */
package com.newland.pos.sdk.emv;

import android.annotation.SuppressLint;

import com.newland.emv.jni.type.emv_opt;
import com.newland.emv.jni.type.ep_opt;
import com.newland.emv.jni.type.rf_transdata;
import com.newland.pos.sdk.bean.EmvBean;
import com.newland.pos.sdk.bean.MessageTipBean;
import com.newland.pos.sdk.interfaces.EmvUiListener;
import com.newland.pos.sdk.util.BytesUtils;
import com.newland.pos.sdk.util.LoggerUtils;
import com.newland.pos.sdk.util.StringUtils;
import com.newland.pos.sdk.util.TimeUtils;

public class EmvProcess {
    private EmvModule emvModule = null;
    private EmvCoreOperator emvOper = null;
    private EmvUiListener emvUiListener = null;
    /**
     * Contact kernel options reused by initEmvApp, processApp and completeApp; each changes only
     * some fields before startEmv, so values set earlier, such as _trans_type, carry over to later
     * calls.
     */
    private emv_opt gstEMVOption;
    /**
     * Contactless entry-point options filled by clssPreProcess and read back by clssProcess after
     * the kernel writes its outcome fields, such as _OP_cvm, into them.
     */
    private ep_opt gstEntryPointOpt;
    private rf_transdata gstTransData;
    /**
     * Off by default; while false, displayTvrTsi returns at once.
     */
    private boolean isDispTvrTsi = false;

    public void init(EmvModule emvMod, EmvUiListener listener) {
        emvModule = emvMod;
        emvUiListener = listener;
        emvOper = emvMod.getEmvOperator();
        gstEMVOption = new emv_opt();
        gstEntryPointOpt = new ep_opt();
        gstTransData = new rf_transdata();
    }

    public boolean checkInputPin() {
        return emvOper.isEmvInputPin();
    }

    public void setDispTvrTsi(boolean isDispTvrTsi) {
        this.isDispTvrTsi = isDispTvrTsi;
    }

    /**
     * 交易数据初始化，交易准备
     *
     * @param emvBean 交易数据
     * @return 0 成功，否则错误码
     */
    public int initEmvApp(EmvBean emvBean) {
        emvOper.setTitle(emvBean.getTransName());
        emvOper.setAllowInputAmount(true);
        // Clears any PIN block left from an earlier transaction before the kernel can request a
        // new one.
        emvOper.resetPinBlock();

        // 设置交易金额
        if ((emvBean.getAmount() != null && emvBean.getAmount() > 0) || emvBean.getEmvTransType() == 0x07 || emvBean.getEmvTransType() == 0x05) {
            // Reached when the amount is positive or the EMV transaction type is 0x07 or 0x05; for
            // those two types the amount is set even when it is zero.
            emvOper.setAmount(emvBean.getAmount());
        }

        // emvReadICC runs the first startEmv with _seq_to 0x01, and processApp later sets 0x08 on
        // this same object before starting again.
        gstEMVOption._request_amt = 1;
        gstEMVOption._seq_to = 0x01; // 设置启动IC流程的起点
        gstEMVOption._trans_type = (byte) emvBean.getEmvTransType();

        // 启动IC流程
        return emvReadICC(emvBean);
    }

    /**
     * Fills the shared contactless structures and starts entry-point pre-processing. It returns
     * true only when the kernel returns 16; any other code suspends the entry point with that code
     * and returns false. It is meant to run before clssProcess.
     */
    public boolean clssPreProcess(EmvBean emvBean) {
        emvOper.resetPinBlock();

        gstTransData.nAmount = emvBean.getAmount();
        gstTransData.nAmountOther = emvBean.getAmountOther();
        String s = TimeUtils.getCurrentTime("");
        BytesUtils.hexToBytes(s);
        // The current time string is hex-decoded and its first 7 bytes are copied into usDate, so
        // the decoded array needs at least 7 bytes or System.arraycopy throws.
        System.arraycopy(BytesUtils.hexToBytes(s), 0, gstTransData.usDate, 0, 7);

        if (emvBean.getIsTryAgain()) {
            gstEntryPointOpt.ucRestart = 1;
        } else {
            gstEntryPointOpt.ucRestart = 0;
        }

        // Example: an amount of 1000 gives nRequestAmt 0, while an amount of 0 gives 3.
        if (gstTransData.nAmount > 0) {
            gstEntryPointOpt.nRequestAmt = 0; // 请求金额
        } else {
            gstEntryPointOpt.nRequestAmt = 3;
        }

        gstEntryPointOpt.ucTransType = (byte) emvBean.getEmvTransType(); // 交易类型EMVTransType
        gstEntryPointOpt.emSeqTo = (byte) 8;
        gstEntryPointOpt.ucCardNo = (byte) 0xA1;
        gstEntryPointOpt.emSeqStart = (byte) 0;
        gstEntryPointOpt._UI_message_id = (byte) 22;
        gstEntryPointOpt.nForceOnlineEnable = 0;
        gstEntryPointOpt._UI_status = (byte) 1;
        gstEntryPointOpt._OP_status = (byte) 0xf0;
        gstEntryPointOpt._OP_start = (byte) 0xf0;
        gstEntryPointOpt._OP_cvm = (byte) 0xf0;

        gstEntryPointOpt._OP_ui_request_on_outcome_present = 0;
        gstEntryPointOpt._OP_data_record_present = 0;
        gstEntryPointOpt._OP_discretionary_data_present = 0;
        gstEntryPointOpt._OP_receipt = 0;
        gstEntryPointOpt._OP_alternate_interface_preference = (byte) 0xf0;
        gstEntryPointOpt._OP_field_off_request = (byte) 0xff;
        gstEntryPointOpt._OP_online_response_data = (byte) 0xf0;

        LoggerUtils.d("111 pre-process.start");
        int ret = emvModule.sdkClssPreProcess(gstEntryPointOpt, gstTransData);
        LoggerUtils.d("" + ret);
        if (16 != ret) {
            LoggerUtils.e("111 Pre-process fail.");
            emvModule.sdkEntryPointSuspend(ret);
            return false;
        }
        return true;
    }

    /**
     * Reads the contactless kernel outcome into the shared structures, then extracts card data the
     * same way emvReadICC does. It returns -2 when neither PAN source yields a value; otherwise it
     * returns the kernel result unchanged, for the caller to interpret. The input mode is "07"
     * here and "05" on the contact path.
     */
    public int clssProcess(EmvBean emvBean) {
        int ret;
        emvBean.setInputMode("07");

        ret = emvModule.sdkClssGetResult(gstEntryPointOpt, gstTransData);

        LoggerUtils.d("111 kernel result=" + ret);
        LoggerUtils.d("111 kernel_id=0x" + BytesUtils.byteToHex(gstTransData.usKernelId[0]));
        LoggerUtils.d("" + BytesUtils.byteToHex(gstEntryPointOpt._OP_cvm));
        // _OP_cvm 0x20 sets the online PIN flag; any other value leaves the flag as it was rather
        // than clearing it.
        if (gstEntryPointOpt._OP_cvm == (byte) 0x20) {
            LoggerUtils.d("111 cvm request online pin~");
            emvBean.setIsOnlinePin(true);
        }
        // Tag 0x5A is tried first, and tag 0x57 is used only as a fallback.
        String pan = getPanFrom5A();
        //获取卡号
        if (pan == null) {
            pan = getPanFrom57();
            if (pan == null) {
                showTipMsg("Get PAN failed");
                return -2;
            } else {
                LoggerUtils.d("" + pan);
            }
        }
        emvBean.setPan(pan);
        emvOper.setPan(pan);

        String track2 = getTrack2From57();
        if (!StringUtils.isEmpty(track2)) {
            emvBean.setTrackData2(track2);
        }

        String pan9F34 = emvModule.getEmvDataStr(0x5F34);
        // Example: a tag 0x5F34 value of "01" becomes "001", and a missing value gives "000".
        String pandata = !StringUtils.isEmpty(pan9F34) ? "0" + pan9F34 : "000";
        emvBean.setCardSerialNo(pandata);

        String expdate = emvModule.getEmvDataStr(0x5F24);
        if (!StringUtils.isEmpty(expdate)) {
            LoggerUtils.d("111 ExpDate:" + expdate);
            // Keeps the first four characters, so "251231" becomes "2512".
            emvBean.setExpDate(expdate.substring(0, 4));
        }

        return ret;
    }

    /**
     * Passes the host outcome back to the contact kernel and suspends it right after startEmv,
     * then reads tag data into the bean. It returns 0 when the kernel returns 1 and the raw kernel
     * code otherwise.
     */
    public int completeApp(EmvBean emvBean, boolean cOnlineResult) {
        LoggerUtils.d("111 completeApp cOnlineResult1:" + cOnlineResult);
        int iRet;

        if (cOnlineResult) { // 联机交易成功
            if (emvBean.getIsoField55() != null) {
                byte[] f55Bytes = BytesUtils.hexStringToBytes(emvBean.getIsoField55());
                byte[] _field55 = gstEMVOption._field55;
                // Field 55 is hex-decoded and truncated to the option buffer. For example, 300
                // decoded bytes going into a 256-byte buffer copy only 256 bytes, and _field55_len
                // becomes 256.
                System.arraycopy(f55Bytes, 0, _field55, 0, Math.min(f55Bytes.length, _field55.length));
                gstEMVOption._field55_len = Math.min(f55Bytes.length, gstEMVOption._field55.length);
            } else {
                gstEMVOption._field55_len = 0;
            }
            if (emvBean.getResponseCode() != null) {
                byte[] codes = emvBean.getResponseCode().getBytes();
                // Only two bytes are copied, so a response code shorter than two characters makes
                // this throw.
                gstEMVOption._auth_resp_code[0] = codes[0];
                gstEMVOption._auth_resp_code[1] = codes[1];
            }
            String resCode = emvBean.getResponseCode();
            LoggerUtils.d("" + resCode);
            // Mapping: "00" gives 6, "01" gives 8, and any other code, including null, gives 7; a
            // failed online exchange gives 5.
            if ("00".equals(resCode)) {
                gstEMVOption._online_result = 6;
            } else if ("01".equals(resCode)) {
                gstEMVOption._online_result = 8;
            } else {
                gstEMVOption._online_result = 7;
            }
        } else { //联机交易失败
            gstEMVOption._online_result = 5;
        }

        //调用IC启动接口
        iRet = emvModule.startEmv(gstEMVOption);
        emvModule.emvSuspend(iRet);
        LoggerUtils.d("111 gstEMVOption._advice_req:" + gstEMVOption._advice_req);
        LoggerUtils.d("" + gstEMVOption._iss_sres_len);
        LoggerUtils.d("111 gstEMVOption._signature_req:" + gstEMVOption._signature_req);
        emvBean.setEmvResult(iRet);
        //get 9B and DF31
        byte[] tvr = emvModule.getEmvData(0x9b);
        byte[] tsi = emvModule.getEmvData(0xdf31);
        LoggerUtils.d("" + BytesUtils.bcdToString(tvr));
        LoggerUtils.d("" + BytesUtils.bcdToString(tsi));
        // The flag is true when bit 0x04 of the first byte of the tag 0x9b data is set, or when
        // the first byte of the tag 0xdf31 data is zero; each test is skipped when its tag is
        // absent.
        if ((tvr != null && (tvr[0] & 0x04) != 0) || (tsi != null && tsi[0] == 0x00)) {
            LoggerUtils.d("111 有执行脚本更新...");
            emvBean.setTSIComleted(true);
        } else {
            emvBean.setTSIComleted(false);
        }

        displayTvrTsi();

        if (iRet == 1) {
            return 0;
        }
        return iRet;
    }

    /**
     * Always returns 0 and touches neither the kernel nor the bean.
     */
    public int clssComplete(EmvBean emvBean) {
        return 0;
    }

    /**
     * emv处理流程
     *
     * @param emvBean 请求报文
     * @return KERNEL RESULT
     */
    public int processApp(EmvBean emvBean) {
        int iRet;

        // Reuses the options that initEmvApp prepared and only moves the end point to 0x08.
        gstEMVOption._seq_to = 0x08;
        // 启动IC流程
        iRet = emvModule.startEmv(gstEMVOption);
        emvBean.setEmvResult(iRet);
        LoggerUtils.d("111 gstEMVOption._advice_req:" + gstEMVOption._advice_req);
        LoggerUtils.d("111 gstEMVOption._signature_req:" + gstEMVOption._signature_req);
        // 如果该笔交易需要进行手写签名
        if (gstEMVOption._signature_req == 0x01) {
            emvBean.setIsSignature(true);
        }

        displayTvrTsi();

        // 对返回结果进行处理
        switch (iRet) {
            // Result 1 falls through to the suspend below and is returned as 1.
            case 1:
                break;
            case 2:
                showTipMsg("Decline :" + getEmvErrMsg());
                break;
            // Result 3 returns 0 right after storing the PIN block and, unlike the other results,
            // leaves the kernel unsuspended for the online step.
            case 3:
                // 联机交易，获取联机PIN Block
                LoggerUtils.e("getPinBlock = " + (emvOper.getPinBlock() != null ? "***" : "null"));
                emvBean.setPinBlock(emvOper.getPinBlock());
                return 0;
            // -2 is mapped to -103, the same code emvReadICC returns for its mag-stripe fallback.
            case -2:
                showTipMsg("FallBack");
                emvModule.emvSuspend(iRet);
                return -103;
            default:
                showTipMsg("Terminate:" + getEmvErrMsg());
                break;
        }

        // 通过emvSuspend来中断EMV交易流程
        emvModule.emvSuspend(iRet);
        return iRet;
    }

    /**
     * Suspends the entry point and five contactless kernels with the same code and returns the sum
     * of their six return values. The kernel debug log is exported last.
     */
    public int clssSuspend(int errCode) {
        int iRet = emvModule.sdkEntryPointSuspend(errCode);
        iRet += emvModule.sdkPayPassSuspend(errCode);
        iRet += emvModule.sdkPayWaveSuspend(errCode);
        iRet += emvModule.sdkQpbocSuspend(errCode);
        iRet += emvModule.sdkExpressSuspend(errCode);
        iRet += emvModule.sdkDiscoverSuspend(errCode);
        emvModule.exportEmvDebugLog();
        return iRet;
    }

    /**
     * 读取IC卡数据
     *
     * @param emvBean 请求报文
     * @return errCode
     */
    @SuppressLint("DefaultLocale")
    private int emvReadICC(EmvBean emvBean) {
        // Returns -103 when the kernel returns -2, and -2 for any other nonzero result or when no
        // PAN is found. It returns 0 only after the card data have been copied into the bean.
        int iRet;

        // 设置交易类型
        emvModule.setTransType(emvBean.getL2_9CTransType());

        // 设置输入方式"05"
        emvBean.setInputMode("05");
        // 启动IC流程
        iRet = emvModule.startEmv(gstEMVOption);
        emvBean.setEmvResult(iRet);
        // 存储流水
        emvOper.saveEmvTransSerial();
        if (iRet == -2) {
            // 提示使用磁条卡
            DispOutICC(emvBean.getTransName(), getEmvErrMsg(), "Use mag stripe");
            emvModule.emvSuspend(iRet);
            return -103;
        } else if (iRet != 0) {
            DispOutICC(emvBean.getTransName(), "Terminate", getEmvErrMsg());
            emvModule.emvSuspend(iRet);
            return -2;
        } else {// EMV交易

            // 获取PAN
            String strPAN = getPanFrom5A();
            if (strPAN == null) {
                strPAN = getPanFrom57();
                if (strPAN == null) {
                    emvModule.emvSuspend(iRet);
                    showTipMsg("Get PAN failed");
                    return -2;
                }
            }
            // 获取PAN信息
            emvBean.setPan(strPAN);
            emvOper.setPan(strPAN);
            // 获取二磁道信息
            String track2 = getTrack2From57();
            if (!StringUtils.isEmpty(track2)) {
                emvBean.setTrackData2(track2);
            }
            // 获取卡序列号
            String pan9F34 = emvModule.getEmvDataStr(0x5F34);
            String trackNo = !StringUtils.isEmpty(pan9F34) ? "0" + pan9F34
                    : "000";
            emvBean.setCardSerialNo(trackNo);
            // 获取有效期
            String expdate = emvModule.getEmvDataStr(0x5F24);
            if (!StringUtils.isEmpty(expdate)) {
                LoggerUtils.d("111 ExpDate:" + expdate);
                emvBean.setExpDate(expdate.substring(0, 4));
            }
        }
        return 0;
    }

    private void displayTvrTsi() {
        // The tip is shown only when this flag is set and the built text is non-empty.
        if (!isDispTvrTsi) {
            return;
        }

        byte[] ttvr = emvModule.getEmvData(0x95);
        String tvr = "";
        if (ttvr != null) {
            tvr = tvr
                    + String.format("",
                    ttvr[0], ttvr[1], ttvr[2], ttvr[3], ttvr[4]);

        }
        byte[] tts = emvModule.getEmvData(0x9b);
        if (tts != null) {
            tvr = tvr
                    + String.format("",
                    tts[0], tts[1]);

        }
        if (!StringUtils.isEmpty(tvr)) {
            MessageTipBean bean = new MessageTipBean();
            bean.setContent(tvr);
            bean.setTimeOut(20);
            bean.setCancelable(false);
            bean.setTitle("");
            emvUiListener.showUIMessageTip(bean);
        }

    }

    public EmvModule getEmvModule() {
        return emvModule;
    }

    public String getEmvOrgSheet() {
        byte[] org = emvModule.getEmvData(0x9F06);

        // Returns "" as soon as any comparison of the first 5 bytes matches, and a three-space
        // string otherwise.
        if (BytesUtils.compareBytes(org, new byte[]{}, 5)) {
            return "";
        }

        if (BytesUtils.compareBytes(org, new byte[]{}, 5)) {
            return "";
        }

        if (BytesUtils.compareBytes(org, new byte[]{}, 5)) {
            return "";
        }

        if (BytesUtils.compareBytes(org, new byte[]{}, 5)) {
            return "";
        }

        if (BytesUtils.compareBytes(org, new byte[]{}, 5)) {
            return "";
        }

        return "   ";
    }

    /**
     * Returns null when tag 0x57 is empty, otherwise the text before the first 'd' or 'D'; for
     * example, "1234567890123456D2512101" gives "1234567890123456". When there is no separator,
     * the whole value is returned.
     */
    public String getPanFrom57() {
        String strPAN = emvModule.getEmvDataStr(0x57);
        if (StringUtils.isEmpty(strPAN)) {
            return null;
        }
        for (int i = 0; i < strPAN.length(); i++) {
            if (strPAN.charAt(i) == 'd' || strPAN.charAt(i) == 'D') {
                strPAN = strPAN.substring(0, i);
                break;
            }
        }
        return strPAN;
    }

    /**
     * Cuts at the first 'f' or 'F', so "1234567890123456789F" gives "1234567890123456789".
     */
    public String getPanFrom5A() {
        String strPAN = emvModule.getEmvDataStr(0x5A);
        if (StringUtils.isEmpty(strPAN)) {

            LoggerUtils.e("");
            return null;
        }
        for (int i = 0; i < strPAN.length(); i++) {
            if (strPAN.charAt(i) == 'f' || strPAN.charAt(i) == 'F') {
                strPAN = strPAN.substring(0, i);
                break;
            }
        }
        return strPAN;
    }

    /**
     * Unlike getPanFrom57, this cuts only at 'f' or 'F', so the 'D' separator and the data after
     * it are kept; for example, "1234D2512F" gives "1234D2512".
     */
    public String getTrack2From57() {
        String strTrack2 = emvModule.getEmvDataStr(0x57);
        if (StringUtils.isEmpty(strTrack2)) {
            return null;
        }
        for (int i = 0; i < strTrack2.length(); i++) {
            if (strTrack2.charAt(i) == 'f' || strTrack2.charAt(i) == 'F') {
                strTrack2 = strTrack2.substring(0, i);
                break;
            }
        }
        return strTrack2;
    }

    /**
     * 获取emv错误码信息
     *
     * @return 错误信息
     */
    public String getEmvErrMsg() {
        // Looks up the kernel's last error code through EmvErrorCodeHelper twice, once for the log
        // and once for the return value.
        int errCode = emvModule.emvGetErrorCode();
        LoggerUtils.d("" + errCode);
        LoggerUtils.d(""
                + EmvErrorCodeHelper.getEmvErrorCode(errCode) + "]");
        return EmvErrorCodeHelper.getEmvErrorCode(errCode);
    }

    /**
     * 显示IC卡交易信息
     *
     * @param lineTitle1 第一行文本内容，如果值为空，则不显示
     * @param lineTitle2 第二行文本内容，如果值为空，则不显示
     * @param lineTitle3 第三行文本内容，如果值为空，则不显示
     */
    public void DispOutICC(String lineTitle1, String lineTitle2,
                           String lineTitle3) {
        // 终止EMV交易流程
        emvModule.emvSuspend(0);
        // Each non-empty line is appended and the first two end in CRLF, so ("Sale", "Terminate",
        // "") gives "Sale\r\nTerminate\r\n".
        StringBuffer stb = new StringBuffer();
        LoggerUtils.d("111 DispOutICC->title:" + lineTitle1);
        LoggerUtils.d("111 DispOutICC->content:" + lineTitle2);
        LoggerUtils.d("111 DispOutICC->content2:" + lineTitle3);
        if (!StringUtils.isNullOrEmpty(lineTitle1)) {
            stb.append(lineTitle1).append("\r\n");
        }
        if (!StringUtils.isNullOrEmpty(lineTitle2)) {
            stb.append(lineTitle2).append("\r\n");
        }
        if (!StringUtils.isNullOrEmpty(lineTitle3)) {
            stb.append(lineTitle3);
        }
        showTipMsg(stb.toString());
    }

    /**
     * The message is dropped when init was given a null listener.
     */
    private void showTipMsg(String tipMsg) {
        if (emvUiListener != null) {
            emvUiListener.showToastMsg(tipMsg);
        }
    }

}
