package com.newland.me.module.pinpad;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.externalPin.ExternalPinInput;
import com.newland.mtype.module.common.externalPin.ExternalPinpadType;
import com.newland.mtype.module.common.externalPin.PinpadExtParams;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.KeyManageType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.BaseModule;
import java.util.Arrays;
import java.util.List;

public class ExternalPinInputImpl extends BaseModule
        implements ExternalPinInput {
    private static final int DEFAULT_FLAG = 0x01;
    private static final byte HEADER_LENGTH = 6;
    private static int keyIndex2;

    //PINPAD类型 默认SP100_OVERSEAS
    private ExternalPinpadType pinpadType = ExternalPinpadType.SP100_OVERSEAS;
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(ExternalPinInputImpl.class);
    private int activeWorkingKeyId = -1;
    private int activeMasterKeyId = -1;
    private int activeAccountLen = -1;
    private WorkingKeyType workingKeyType = null;

    public PinpadChannel channel;

    @Override
    public void startExternalPinInput(KeyManageType keyManagement,
                                      int masterKeyIndex, int workingKeyIndex, String pan, int timeout,
                                      DeviceEventListener<PinInputEvent> pinInputListener, PinpadExtParams pinpadExtParams) {
        logger.debug("[startExternalPinInput]:externalPinpadType:" + pinpadType);
        logger.debug("[startExternalPinInput]:keyManagement:" + keyManagement + "; masterKeyIndex:" + masterKeyIndex + "; workingKeyIndex");
        logger.debug("[startExternalPinInput]:pan:" + pan + "; timeout:" + timeout + ",pinInputListener:" + pinInputListener + "; pinpadExtParams:" + pinpadExtParams);

        if (pinpadExtParams == null) {
            if (pan == null) {
                // 配置默认输入参数：不使用主账号加密模式输入PIN，输入1～6位，不带主账号加密，
                pinpadExtParams = new PinpadExtParams(AccountInputType.UNUSE_ACCOUNT, 0, 6);
            } else {
                //使用主账户加密模式输入密码，输入1～6位，使用主账号加密
                pinpadExtParams = new PinpadExtParams(AccountInputType.USE_ACCOUNT, 0, 6);
            }
        }
        if (pinpadType == ExternalPinpadType.SP10) {
                //增加结束符和直返按键被延迟输入的时间 3秒
                timeout += 3;
                //开始输入密码
                if (keyManagement == KeyManageType.MKSK) {
                    if (pinpadExtParams.getAcctInputType() == AccountInputType.USE_ACCOUNT) { //使用账号
                        try {
                            doPinInput(0x31, pinpadExtParams.getInputMinLen(),
                                    pinpadExtParams.getInputMaxLen(), masterKeyIndex, pan, timeout, pinInputListener);
                        } catch (Exception e) {
                            e.getMessage();
                            pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("Exception. "
                                    + e.getMessage())), null);
                        }

                    } else if (pinpadExtParams.getAcctInputType() == AccountInputType.UNUSE_ACCOUNT) { //不使用账号
                        try {
                            doPinInput(0x31, pinpadExtParams.getInputMinLen(),
                                    pinpadExtParams.getInputMaxLen(), masterKeyIndex, null, timeout, pinInputListener);
                        } catch (Exception e) {
                            e.getMessage();
                            pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("Exception. "
                                    + e.getMessage())), null);
                        }

                    } else {
                        throw new UnsupportedOperationException("Don`t support this account type.");
                    }
                } else if (keyManagement == KeyManageType.SM4) {
                    if (pinpadExtParams.getAcctInputType() == AccountInputType.USE_ACCOUNT) { //使用账号
                        try {

                            doPinInput(0x32, pinpadExtParams.getInputMinLen(),
                                    pinpadExtParams.getInputMaxLen(), masterKeyIndex, pan, timeout, pinInputListener);
                        } catch (Exception e) {
                            e.getMessage();
                            pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("Exception. "
                                    + e.getMessage())), null);
                        }

                    } else if (pinpadExtParams.getAcctInputType() == AccountInputType.UNUSE_ACCOUNT) { //不使用账号
                        try {
                            doPinInput(0x32, pinpadExtParams.getInputMinLen(),
                                    pinpadExtParams.getInputMaxLen(), masterKeyIndex, null, timeout, pinInputListener);
                        } catch (Exception e) {
                            e.getMessage();
                            pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("Exception. "
                                    + e.getMessage())), null);
                        }

                    } else {
                        throw new UnsupportedOperationException("Don`t support this account type.");
                    }
                } else {
                    throw new UnsupportedOperationException("Don`t support this key manage type or algorithm");
                }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
                byte[] tip1 = new byte[0];
                byte[] tip2 = new byte[0];
                byte[] tip3 = new byte[0];
                byte[] tip4 = new byte[0];
                if (pan == null || "".equals(pan)) {
                    logger.debug("[startExternalPinInput]Don't have pan.");
                    pan = "0000000000000000";
                }
                logger.debug("[startExternalPinInput]workingKeyIndex:" + workingKeyIndex);
                byte[] panbcd = pan.getBytes();
                byte[] header = new byte[2];
                header[0] = '3';
                header[1] = '2';//输入明文密码
                byte[] body = new byte[panbcd.length + 14];
                if (pinpadExtParams.getTipMSG() != null && pinpadExtParams.getTipMSG().size() > 0) {
                    try {
                        List<String> tipList = pinpadExtParams.getTipMSG();
                        if (tipList.get(0) != null && tipList.get(0).length() > 0) {
                            tip1 = tipList.get(0).getBytes("");
                        } else {
                            tip1 = new byte[0];
                        }
                        if (tipList.get(1) != null && tipList.get(1).length() > 0) {
                            tip2 = tipList.get(1).getBytes("");
                        } else {
                            tip2 = new byte[0];
                        }
                        if (tipList.get(2) != null && tipList.get(2).length() > 0) {
                            tip3 = tipList.get(2).getBytes("");
                        } else {
                            tip3 = new byte[0];
                        }
                        if (tipList.get(3) != null && tipList.get(3).length() > 0) {
                            tip4 = tipList.get(3).getBytes("");
                        } else {
                            tip4 = new byte[0];
                        }
                        body = new byte[panbcd.length + 14 + tip1.length + tip2.length + tip3.length + tip4.length];
                    } catch (Exception e) {
                        e.printStackTrace();
                        tip1 = new byte[0];
                        tip2 = new byte[0];
                        body = new byte[panbcd.length + 14];

                    }
                }
                //密钥索引
                body[0] = (byte) workingKeyIndex;
                switch (keyManagement) {
                    case MKSK:
                        body[1] = 0;//keyType
                        break;
                    case DUKPT:
                        body[1] = 3;//keyType
                        break;
                    case FIXED:
                        body[1] = 1;//keyType
                        break;
                    case SM4:
                        body[1] = 2;//keyType
                        break;
                    default:
                        throw new UnsupportedOperationException("Don`t support this key manage type.");
                }
                body[2] = 0;
                logger.debug("[startExternalPinInput]:clearPan：" + ISOUtils.hexString(panbcd));
                System.arraycopy(panbcd, 0, body, 3, panbcd.length);//主账号  3
                body[panbcd.length + 3] = 0x1c;//字符分割
                body[panbcd.length + 4] = 0x01;
                body[panbcd.length + 5] = 0;
                body[panbcd.length + 6] = (byte) pinpadExtParams.getInputMaxLen();//最大长度
                body[panbcd.length + 7] = 0;
                logger.debug("[startExternalPinInput]:timeOut：" + timeout);
                body[panbcd.length + 8] = (byte) (timeout);//输入超时时间

                switch (keyManagement) {
                    case DUKPT:
                        body[panbcd.length + 9] = 6;//DUK
                        break;
                    default:
                        body[panbcd.length + 9] = 0;//MK
                        break;
                }
                if (tip1.length > 0) {
                    System.arraycopy(tip1, 0, body, panbcd.length + 10, tip1.length);
                }
                body[panbcd.length + 10 + tip1.length] = 0x1c;//字符分割
                if (tip2.length > 0) {
                    System.arraycopy(tip2, 0, body, panbcd.length + 11 + tip1.length, tip2.length);
                }
                body[panbcd.length + 11 + tip1.length + tip2.length] = 0x1c;//字符分割
                if (tip3.length > 0) {
                    System.arraycopy(tip3, 0, body, panbcd.length + 12 + tip1.length + tip2.length, tip3.length);
                }
                body[panbcd.length + 12 + tip1.length + tip2.length + tip3.length] = 0x1c;//字符分割
                if (tip4.length > 0) {
                    System.arraycopy(tip4, 0, body, panbcd.length + 13 + tip1.length + tip2.length + tip3.length, tip4.length);
                }
                body[panbcd.length + 13 + tip1.length + tip2.length + tip3.length + tip4.length] = 0x1c;//字符分割
                byte[] response = channel.transmit(header, body, ((timeout + 5) * 1000), true);
                if (response == null || response[0] == 0x15) {
                    logger.error("[startExternalPinInput]:Input pin failure," + "res=" + ((response == null) ? "null" : ISOUtils.hexString(response)));
                    pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("Input pin failure," + "res=" + ((response != null) ? ISOUtils.hexString(response) : "null"))), null);
                    return;
                }
                this.channel.acknowledge();
                if (!Arrays.equals(new byte[]{response[0], response[1]}, new byte[]{'3', '3'})) {
                    logger.error("[startExternalPinInput]:input pin  failed," + "res=" + ISOUtils.hexString(response));
                    pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("input pin  failed," + "res=" + ISOUtils.hexString(response))), null);
                    return;
                }
                if (Arrays.equals(new byte[]{response[3], response[4]}, new byte[]{'0', '0'})) {
                    logger.debug("[startExternalPinInput]:Input pin successful，key value" + (int) response[5]);
                    if (Arrays.equals(new byte[]{response[5]}, new byte[]{'6'})) {//取消
                        logger.info("[startExternalPinInput]:Press cancel key");
                        pinInputListener.onEvent(new PinInputEvent(), null);
                    } else if (Arrays.equals(new byte[]{response[5]}, new byte[]{'0'}) && response[6] == 0) {//确认
                        logger.debug("[startExternalPinInput]:Press confirmation key");
                        pinInputListener.onEvent(new PinInputEvent(0, new byte[0], null), null);
                    } else {//密码不为空
                        byte Pinlen = response[6];

                        logger.debug("[startExternalPinInput]:Password length:" + (int) Pinlen);

                        int pwdsize = 8;
                        if (keyManagement == KeyManageType.SM4) {
                            pwdsize = 16;
                        }
                        byte[] password = new byte[pwdsize];
                        if (Pinlen > 0) {
                            //从响应数据中第7个开始取pwdsize个，即输入pin的加密串
                            System.arraycopy(response, 7, password, 0, password.length);
                            logger.debug("[startExternalPinInput]:Get pin，response" + ISOUtils.hexString(password));
                        } else {
                            password = new byte[0];
                        }
                        byte[] KSN = null;
                        if (keyManagement == KeyManageType.DUKPT) {
                            KSN = new byte[10];
                            System.arraycopy(response, password.length + 7, KSN, 0, 10);
                        }
                        pinInputListener.onEvent(new PinInputEvent(password.length, password, KSN), null);
                    }
                } else {
                    logger.error("[startExternalPinInput]:Input pin failure");
                    String ErrorMsg = new String(new byte[]{response[3], response[4]});
                    String ErrorInfo = "";
                    if ("02".equals(ErrorMsg)) {
                        ErrorInfo = "General error";
                    } else if ("04".equals(ErrorMsg)) {
                        pinInputListener.onEvent(new PinInputEvent(), null);
                        return;
                    } else if ("42".equals(ErrorMsg)) {
                        ErrorInfo = " Bad Key Tag";
                    } else if ("43".equals(ErrorMsg)) {
                        ErrorInfo = "Bad Key Index";
                    } else if ("01".equals(ErrorMsg)) {
                        logger.error("[startExternalPinInput]:time out.");
                        pinInputListener.onEvent(new PinInputEvent
                                (new ProcessTimeoutException("")), null);
                        return;
                    } else {
                        ErrorInfo = "Error";
                    }
                    logger.error("[startExternalPinInput]:Input pin failure,errorInfo:" + ErrorInfo);
                    pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("input pin  failed," + "res=" + ISOUtils.hexString(response))), null);
                    return;
                }
        }
    }

    private void doPinInput(int cmd, int minLen, int maxLen, int MKSKIndex, String pan, int timeout, DeviceEventListener<PinInputEvent> listener) {
        String pinInput = cmd == 0x31 ? "PININPUT" : "PININPUT_SM4";
        String inputPinKey = readWorkingKey(pinInput);

        if (inputPinKey == null || inputPinKey.length() == 0) {
            listener.onEvent(new PinInputEvent(new DeviceInvokeException("")), null);
            return;
        }
        byte[] keyValue = ISOUtils.hex2byte(inputPinKey);//16进制转换byte数组
        //加载密钥
        int index = keyIndex2;
        boolean loadWorkingKey = loadWorkingKey2(cmd, MKSKIndex, index, keyValue, WorkingKeyType.PININPUT);
        if (loadWorkingKey == false) {
            listener.onEvent(new PinInputEvent(new DeviceInvokeException("")), null);
            return;
        }
        //清余留激活密钥
        activeWorkingKeyId = -1;
        activeMasterKeyId = -1;
        activeAccountLen = -1;
        workingKeyType = null;
        //激活密钥
        boolean isActiveKey = activeWorkingKey(cmd, MKSKIndex, index);
        //设置密码长度。
        boolean isSetPinLength = setPinLen(minLen, maxLen);
        if (!isActiveKey) {
            listener.onEvent(new PinInputEvent(new DeviceInvokeException("激活工作密钥失败")), null);
            return;
        }
        if (!isSetPinLength) {
            listener.onEvent(new PinInputEvent(new DeviceInvokeException("设置密码长度失败")), null);
            return;
        }
        if (MKSKIndex < 0 || MKSKIndex > 167) {
            listener.onEvent(new PinInputEvent(new DeviceInvokeException("主密钥索引不在0-167范围内")), null);
            return;
        }
        if (pan == null || "".equals(pan)) {
            logger.debug("不带主账号加密");
            pan = "0000000000000000";
        }
        logger.debug("[startExternalPinInput]:完整的的卡号：" + pan);

        pan = pan.substring(pan.length() - 13, pan.length() - 1);
        logger.debug("[startExternalPinInput]:截取后的卡号：" + pan);


        logger.debug("[startExternalPinInput]:截取后的卡号：" + pan.getBytes().length);
        byte[] request = new byte[17];
        //拼装明文下发值
        request[0] = 0x1b;
        request[1] = (byte) 'X';
        request[2] = '0';
        System.arraycopy(pan.getBytes(), 0, request, 3, 12);
        request[15] = '\r';
        request[16] = '\n';

        if (null == channel.transmit(null, request, timeout * 1000, true)) {
            listener.onEvent(new PinInputEvent(new DeviceInvokeException("")), null);
            return;
        }
        byte[] response = null;
        try {
            response = channel.exchange(new byte[]{}, timeout * 1000);
            String res = "";
            logger.debug(res + (response == null ? "null" : ISOUtils.hexString(response)));
            if (null != response && !Arrays.equals(new byte[]{response[response.length - 1]}, new byte[]{0X55})) {
                if (Arrays.equals(new byte[]{response[response.length - 1]}, new byte[]{0X56})) {
                    logger.debug(res);
                    listener.onEvent(new PinInputEvent(0, null, null), null);//确认键
                    return;
                } else if (Arrays.equals(new byte[]{response[response.length - 1]}, new byte[]{0X02})) {
                    logger.debug(res);
                    //长度
                    byte[] pinlenvalue = channel.exchange(new byte[]{}, timeout * 1000);
                    int pinlen = pinlenvalue[pinlenvalue.length - 1] & 0xff;
                    logger.debug("[startExternalPinInput]:密码长度" + pinlen);

                    byte[] lenbyte = PinpadChannel.toLengthBytes((int) pinlen);
                    //密码
                    byte[] pinHeader = new byte[]{(byte) 0xC0, 0x02, 0x00, 0x0A, lenbyte[0], lenbyte[1]};
                    byte[] pin = channel.exchange(pinHeader, timeout * 1000);
                    logger.debug(res + (pin == null ? "null" : ISOUtils.hexString(pin)));
                    //截取密码值
                    byte[] pincode = new byte[pinlen];
                    System.arraycopy(pin, pin.length - pinlen, pincode, 0, pinlen);
                    listener.onEvent(new PinInputEvent(pinlen, asciiToBinary(pincode, pinlen), null), null);
                    String res5 = (asciiToBinary(pincode, pinlen) == null ? "null" : ISOUtils.hexString((asciiToBinary(pincode, pinlen))));
                    logger.debug("[startExternalPinInput]:加密后的密码：" + res5);
                    return;
                } else if (Arrays.equals(new byte[]{response[response.length - 1]}, new byte[]{0X00})) {
                    logger.debug("[startExternalPinInput]:调用cancel接口");
                    listener.onEvent(new PinInputEvent(), null);
                    return;
                } else {
                    listener.onEvent(new PinInputEvent(new DeviceInvokeException("")), null);
                    return;
                }
            } else {
                logger.debug("[startExternalPinInput]:按了取消键");
                listener.onEvent(new PinInputEvent(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getCause();
            if (e.fillInStackTrace() instanceof ProcessTimeoutException) {
                channel.reset();
                listener.onEvent(new PinInputEvent(
                        new ProcessTimeoutException("")), null);
                return;
            } else {
                channel.reset();
                listener.onEvent(new PinInputEvent
                        (new DeviceInvokeException("" + e)), null);
                return;
            }
        }
    }

    /**
     * dukpt 加解密
     *
     * @param keyIndex
     * @param clearText
     * @param IV
     * @param isEncrypt
     * @return
     */
    private byte[] encryptDukpt(int keyIndex, byte[] clearText, byte[] IV, boolean isEncrypt) {
        logger.debug("[encryptDukptOverseas]:dukptIndex:" + keyIndex + ";input:" + (clearText == null ? null : ISOUtils.hexString(clearText)) + ";cbcInit：" + (IV == null ? null : ISOUtils.hexString(IV)));
        //拼装map中的值
        byte[] header = new byte[2];
        header[0] = '7';
        header[1] = 'e';
        int encryLength = clearText.length;
        byte[] body = new byte[IV == null
                ? encryLength + 5
                : encryLength + 5 + IV.length];
        body[0] = (byte) keyIndex;

        body[1] = 4;
        if (isEncrypt) {//加密
            if (IV == null) {
                body[2] = 2;
            } else {
                body[2] = 1;
            }
        } else {
            if (IV == null) {
                body[2] = 4;
            } else {
                body[2] = 3;//解密
            }
        }
        byte[] dataLen = ISOUtils.intToBytes(encryLength, 2, true);
        System.arraycopy(dataLen, 0, body, 3, dataLen.length);
        System.arraycopy(clearText, 0, body, 5, clearText.length);
        if (IV != null) {
            System.arraycopy(IV, 0, body, clearText.length + 5, IV.length);
        }
        byte[] res = channel.transmit(header, body, 5000, true);
        //异常处理
        if (res == null || res[0] == 0x15) {
            throw new DeviceRTException(-103, "dukpt Encryption data failure,"
                    + "res=" + ((res == null) ? "null" : ISOUtils.hexString(res)));
        }
        this.channel.acknowledge();
        logger.debug("[encryptDukptOverseas]:dukpt encry/decry rspCode:" + ISOUtils.hexString(res));
        //校验返回值头及错误码
        if (!Arrays.equals(new byte[]{res[0], res[1]}, new byte[]{'7', 'f'})) {
            throw new DeviceRTException(-103, "Encrypt data failure," + "res="
                    + ISOUtils.hexString(res));
        }
        //解析返回的数据
        if (Arrays.equals(new byte[]{res[3], res[4]}, new byte[]{'0',
                '0'})) {//成功
            byte[] enc_data1 = new byte[]{res[5], res[6]};//数据长度
            byte[] enc_data = new byte[ISOUtils.bytesToInt((enc_data1), 0, 2, true)];
            System.arraycopy(res, 7, enc_data, 0, ISOUtils.bytesToInt((enc_data1), 0, 2, true));
            //返回数据值
            return enc_data;
        } else {
            logger.error("[encryptDukptOverseas]:dukpt Enctyption data error.");
            String ErrorMsg = new String(new byte[]{res[4], res[5]});
            String ErrorInfo = "";
            if (!"02".equals(ErrorMsg)) {
                if (!"03".equals(ErrorMsg)) {
                    if (!"01".equals(ErrorMsg)) {
                        if ("04".equals(ErrorMsg)) {
                            ErrorInfo = " Data len error";
                        } else {
                            ErrorInfo = "Error";
                        }
                    } else {
                        ErrorInfo = "bad key index";
                    }
                } else {
                    ErrorInfo = " Invalid param error";
                }
            } else {
                ErrorInfo = "General error";
            }
            logger.error("[encryptDukptOverseas]:errorInfo:" + ErrorInfo);
            throw new DeviceRTException(-103, "Encrypt data failure: AnswerCode = "
                    + ErrorMsg + "ERROR = " + ErrorInfo
                    + ",res=" + ISOUtils.hexString(res));
        }
    }

}
