package com.newland.me.module.pinpad;

import com.newland.me.command.pin.MacCommand;
import com.newland.me.command.pin.DecryptCommand;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.externalPin.ExternalPinInput;
import com.newland.mtype.module.common.externalPin.ExternalPinpadType;
import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractModule;
import java.util.Arrays;

public class ExternalPinInputImpl extends AbstractModule implements ExternalPinInput {

    public PinpadChannel channel;

    private static int keyIndex;

    private static int keyIndex2;
    private static final byte HEADER_LENGTH = 6;
    private ExternalPinpadType pinpadType = ExternalPinpadType.SP100_OVERSEAS;
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(ExternalPinInputImpl.class);
    private int activeWorkingKeyId = -1;
    private int activeMasterKeyId = -1;
    private int activeAccountLen = -1;
    private WorkingKeyType workingKeyType = null;
    private int macAlg = 0;

    @Override
    @Deprecated
    public byte[] calcMac(MacAlgorithm macAlgorithm, WorkingKey workingKey, byte[] input, int keyEncryKeyId) {
        if (pinpadType == ExternalPinpadType.PP60) {
            MacCommand command = new MacCommand(macAlgorithm, workingKey, input, keyEncryKeyId);
            return ((MacCommand.MacResponse) execute(command)).getMac();
        } else if (pinpadType == ExternalPinpadType.SP10) {

            int macType = 0x02;
            int desMode = 0x32;

            if (macAlgorithm == MacAlgorithm.MAC_9606
                ||macAlgorithm == MacAlgorithm.MAC_CBC 
                    || macAlg == 1) {
                byte[] mac = calMac(0x31, keyEncryKeyId, input, macAlgorithm);
                logger.debug("[calcMac]:macAlgorithm:" + macAlgorithm + ";mac:"
                    + (mac == null ? null : ISOUtils.hexString(mac)));
                return mac;
            } else if (macAlgorithm != MacAlgorithm.MAC_ECB) {
                byte[] bbpVersion = channel.getVersion().getBytes();
                logger.debug("[calcMac]:version= "+ (bbpVersion == null ? null : ISOUtils.hexString(bbpVersion)));
                // 获取算法参数
                switch (macAlgorithm) {
                case MAC_X99:
                    macType = 0x00;
                    desMode = 0x31;
                    break;
                case MAC_X919:
                    if ("".compareTo(ISOUtils.hexString(bbpVersion)) > 0) {
                        desMode = 0x31;
                    } else {
                        macType = 0x03;
                        desMode = 0x31;
                    }
                    break;
                case MAC_X919_3DES:
                    desMode = 0x31;
                    break;
                case SM4_UNIONPAY:
                    macType = 0x01;
                    break;
                case SM4:
                    macType = 0x00;
                    break;
                default:
                    macType = 0x01;
                    desMode = 0x31;
                    break;
                }
                logger.debug("[calcMac]:macType:" + macType + ";desMode:" + desMode);
                if (bbpVersion != null && "".compareTo(ISOUtils.hexString(bbpVersion)) <= 0
                        && input.length < 1000) {
                    byte[] mac = calcMacByPinpad((byte) macType, desMode, keyEncryKeyId, keyIndex, input);
                    logger.debug("[calcMac]:new version cal mac Result:" + (mac == null ? null : ISOUtils.hexString(mac)));
                    return mac;
                }
                if (bbpVersion != null && "".compareTo(ISOUtils.hexString(bbpVersion)) > 0
                        && macAlgorithm == MacAlgorithm.MAC_X919) {
                    byte[] mac = calMac(desMode, keyEncryKeyId, input, macAlgorithm);
                    logger.debug("[calcMac]:macAlgorithm:" + macAlgorithm + ";mac:"
                            + (mac == null ? null : ISOUtils.hexString(mac)));
                    return mac;
                }
                // 按240字节分段，每段先与上一段的mac结果异或后再计算mac

                if (input.length <= 240) {
                    return calcMacByPinpad((byte) macType, desMode, keyEncryKeyId, keyIndex, input);
                }
                byte[] firstData = new byte[240];
                System.arraycopy(input, 0, firstData, 0, 240);

                byte[] macResult = calcMacByPinpad((byte) macType, desMode, keyEncryKeyId, keyIndex, firstData);

                if (macResult == null || macResult.length <= 0) {
                    logger.error("[calcMac]:cal mac return null");
                    return null;
                }
                int count = (input.length - 240) / 240; // 次数
                int remainderCount = (input.length - 240) % 240; // 余数
                logger.debug("[calcMac]:count:" + count + ";remainderCount:" + remainderCount);

                for (int i = 0; i < count; i++) {
                    // 与macResult做异或
                    byte[] xordata = new byte[macResult.length];
                    System.arraycopy(input, (i + 1) * 240, xordata, 0, xordata.length);
                    byte[] xorBefore = channel.xor(macResult, xordata);
                    System.arraycopy(xorBefore, 0, firstData, 0, xorBefore.length);

                    System.arraycopy(input, (i + 1) * 240 + xorBefore.length, firstData, xorBefore.length,
                        240 - xorBefore.length);
                    logger.debug("[calcMac]:i:" + i + ";macResult:" + ISOUtils.hexString(xorBefore));
                    logger.debug("[calcMac]:i:" + i + ";inputData:" + ISOUtils.hexString(firstData));
                    macResult = calcMacByPinpad((byte) macType, desMode, keyEncryKeyId, keyIndex, firstData);
                    if (macResult == null || macResult.length <= 0) {
                        logger.error("[calcMac]:i:" + i + "---cal mac return null");
                        return null;
                    }
                }

                if (remainderCount > 0 && remainderCount <= macResult.length) {
                    byte[] xordata = new byte[macResult.length];
                    System.arraycopy(input, input.length - remainderCount, xordata, 0, remainderCount);
                    xordata = channel.xor(macResult, xordata);
                    logger.debug("[calcMac]:last inputdata:"
                        + (xordata == null ? null : ISOUtils.hexString(xordata)));
                    macResult = calcMacByPinpad((byte) macType, desMode, keyEncryKeyId, keyIndex, xordata);
                } else if (remainderCount > macResult.length) {
                    byte[] xordata = new byte[remainderCount];
                    byte[] xorBefore = new byte[macResult.length];
                    System.arraycopy(input, input.length - remainderCount, xorBefore, 0, xorBefore.length);

                    logger.debug("xorData:" + ISOUtils.hexString(xorBefore));
                    xorBefore = channel.xor(macResult, xorBefore);
                    System.arraycopy(xorBefore, 0, xordata, 0, xorBefore.length);

                    logger.debug("[calcMac]:input.length-remainderCount-macResult.length" + (input.length
                        - remainderCount - xorBefore.length));
                    System.arraycopy(input, input.length - remainderCount + xorBefore.length, xordata,
                        xorBefore.length, remainderCount - xorBefore.length);
                    logger.debug("[calcMac]:remainderCount>macResult.length  last inputdata:"
                        + ISOUtils.hexString(xordata));
                    macResult = calcMacByPinpad((byte) macType, desMode, keyEncryKeyId, keyIndex, xordata);
                }

                logger.debug("[calcMac]:final macResult:"
                    + (macResult == null ? null : ISOUtils.hexString(macResult)));
                return macResult;
            } else {
                byte[] mac = calMac(0x31, keyEncryKeyId, input, macAlgorithm);
                logger.debug("[calcMac]:macAlgorithm:" + macAlgorithm + ";mac:"
                    + (mac == null ? null : ISOUtils.hexString(mac)));
                return mac;
            }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] data = null;
            byte[] constant = { 0x38, 0x43 };
            if(channel.formatData(input) != null){
                data = ISOUtils.hex2byte(ISOUtils.hexString(channel.formatData(input)));
            }
            logger.debug("[calcMac]:mac计算的数据为："+(data==null?null:ISOUtils.hexString(data)));
            byte[] commandData = new byte[data.length + 8];
            commandData[0] = (byte) workingKey.getIndex();
            commandData[1] = 0x00;
            switch (macAlgorithm) {
            case MAC_X99:
                commandData[2] = 0x00;
                break;
            case MAC_X919:
                commandData[2] = 0x01;
                break;
            case MAC_ECB:
                commandData[2] = 0x02;
                break;
            case MAC_9606:
                commandData[2] = 0x03;
                break;
            default:
                throw new UnsupportedOperationException("The overseas  of sp100 does not support this macAlgorithm");
            }
           
            byte[] macResponse = null;
            if (data.length <= 1024) {
                commandData[3] = 0x03;
                byte[] intToBytes = ISOUtils.intToBytes(data.length, 2, true);
                System.arraycopy(intToBytes, 0, commandData, 4, intToBytes.length);
                System.arraycopy(data, 0, commandData, 6, data.length);
                commandData[data.length + 6] = 0x00;
                commandData[data.length + 7] = 0x00;
                macResponse = channel.sendCommand(constant,commandData,5000,true);
                
            } else {
                boolean isFirst = true;
                byte[] logData = data;
                while(true){
                    if(isFirst){
                        byte[] singeData = new byte[1024];
                        System.arraycopy(logData, 0, singeData, 0, singeData.length);
                        byte[] temp = new byte[logData.length-1024];
                        System.arraycopy(logData, 1024, temp, 0, temp.length);
                        commandData[3] = 0x00;
                        byte[] intToBytes = ISOUtils.intToBytes(data.length, 2, true);
                        System.arraycopy(intToBytes, 0, commandData, 4, intToBytes.length);
                        System.arraycopy(data, 0, commandData, 6, data.length);
                        commandData[data.length + 6] = 0x00;
                        commandData[data.length + 7] = 0x00;
                        isFirst = false;
                        logData = temp;
                    } else {
                        if(logData.length <=1024){
                            commandData[3] = 0x02;
                            byte[] intToBytes = ISOUtils.intToBytes(data.length, 2, true);
                            System.arraycopy(intToBytes, 0, commandData, 4, intToBytes.length);
                            System.arraycopy(data, 0, commandData, 6, data.length);
                            commandData[data.length + 6] = 0x00;
                            commandData[data.length + 7] = 0x00;
                            logData = new byte[0];
                        } else {
                            byte[] singeData = new byte[1024];
                            System.arraycopy(logData, 0, singeData, 0, singeData.length);
                            byte[] temp = new byte[logData.length-1024];
                            System.arraycopy(logData, 1024, temp, 0, temp.length);
                            commandData[3] = 0x01;
                            byte[] intToBytes = ISOUtils.intToBytes(data.length, 2, true);
                            System.arraycopy(intToBytes, 0, commandData, 4, intToBytes.length);
                            System.arraycopy(data, 0, commandData, 6, data.length);
                            commandData[data.length + 6] = 0x00;
                            commandData[data.length + 7] = 0x00;
                            isFirst = false;
                            logData = temp;
                        }
                    }
                    
                    macResponse = channel.sendCommand(constant,commandData,5000,true);
                    
                    if(logData.length <=0)
                            break;
                }
            }
            if (null == macResponse||macResponse[0]==0x15) {
                logger.debug(""+ (macResponse == null ? "null" : ISOUtils.hexString(macResponse)));
                throw new DeviceRTException(-103,
                    "calcaute mac failed,res=" + (macResponse != null ? ISOUtils.hexString(macResponse) : "null"));
            }
            logger.debug("" + ISOUtils.hexString(macResponse));
            channel.reset();
            byte[] checkMacHeader = new byte[] { macResponse[0], macResponse[1] };
            if (!Arrays.equals(checkMacHeader, new byte[] { 0x38, 0x44 })) {
                throw new DeviceRTException(-103,
                    "calcaute mac failed,res=" + ISOUtils.hexString(macResponse));
            }
            byte[] errorResult = new byte[] { macResponse[4], macResponse[5] };
            if (!Arrays.equals(errorResult, new byte[] { 0x30, 0x30 })) {
                logger.error("");
                String errorCode = new String(errorResult);
                String message = "General error";
                if("02".equals(errorCode)){
                    message = "General error";
                }else if("42".equals(errorCode)){
                    message = "bad key usage ";
                }else if("43".equals(errorCode)){
                    message = "bad key index";
                }else if("45".equals(errorCode)){
                    message = "bad data length ";
                }else if("04".equals(errorCode)){
                    message = "Invalid command sequenc";
                }else{
                    message = "Error";
                }
               
                throw new DeviceRTException(-103,
                        "calcaute mac failed: AnswerCode = " + errorCode + "ERROR = " + message +",res="+ISOUtils.hexString(macResponse));
            }
            logger.debug("");
            byte[] mac = new byte[8];
            if(macResponse.length >6){
                System.arraycopy(macResponse, 6, mac, 0, mac.length);
            }
            return mac;
            
        } else {
            throw new UnsupportedOperationException("Unsupport this Operation");
        }
    }

    @Override
    @Deprecated
    public byte[] decrypt(WorkingKey workingKey, EncryptType encryptType, byte[] encryData, byte[] bIV,
                          int mkSyKId) {
        if (pinpadType == ExternalPinpadType.PP60) {
            DecryptCommand command = new DecryptCommand(workingKey, encryptType, encryData, bIV, mkSyKId);
            return ((DecryptCommand.DecryptResponse) execute(command)).getData();
        } else if (pinpadType == ExternalPinpadType.SP10) {
            if (encryData == null || encryData.length < 1) {
                logger.error("[decrypt]:待计算数据不能为空");
                return null;
            }
            if (encryptType == EncryptType.ENCRYPT_CBC) {
                logger.error("");
                throw new UnsupportedOperationException("不支持CBC模式解密操作");
            } else {
                String wkData = readWorkingKey("DATAENCRYPT");
                logger.debug("[decrypt]:wkData length:" + (wkData == null ? 0 : wkData.length()));
                boolean workingKeyFlag = loadWorkingKey2(0x31, mkSyKId, keyIndex2, ISOUtils.hex2byte(wkData),
                    WorkingKeyType.DATAENCRYPT);
                if (!workingKeyFlag) {
                    logger.error("[decrypt]:磁道秘钥不存在");
                    return null;
                }
                activeWorkingKeyId = -1;
                activeMasterKeyId = -1;
                activeAccountLen = -1;
                workingKeyType = null;

                logger.debug("[decrypt]:input:" + ISOUtils.hexString(encryData));
                byte[] dataToDecrypt = encodeNibblesToAlpha(encryData, encryData.length);
                logger.debug("[decrypt]:dataToDecry:"
                    + (dataToDecrypt == null ? null : ISOUtils.hexString(dataToDecrypt)));
                byte[] laFieldData = new byte[dataToDecrypt.length + HEADER_LENGTH];
                laFieldData[0] = 0x1B;
                laFieldData[1] = 0x6b;
                laFieldData[2] = (byte) mkSyKId;
                laFieldData[3] = (byte) keyIndex2;
                System.arraycopy(dataToDecrypt, 0, laFieldData, 4, dataToDecrypt.length);
                laFieldData[laFieldData.length - 2] = 0x0d;
                laFieldData[laFieldData.length - 1] = 0x0a;

                logger.debug("[decrypt]:payload:" + ISOUtils.hexString(laFieldData));
                byte[] decryRsp = channel.sendCommand(null, laFieldData, 5000, true);
                if (decryRsp == null || decryRsp.length < 1) {
                    logger.error("");
                    return null;
                }

                byte[] rspDecryKeyCode = channel.transmit(new byte[] {}, 5000);
                logger.debug("[decrypt]:rspDecryKeyCode:" + ISOUtils.hexString(rspDecryKeyCode));
                if (!Arrays.equals(new byte[] { rspDecryKeyCode[rspDecryKeyCode.length - 1] },
                    new byte[] { 0x02 })) {
                    logger.error("[decrypt]:解密计算，响应格式不对，是0x02开头");
                    return null;
                }

                byte[] rspLen = channel.transmit(new byte[] {}, 5000);
                int resultLen = rspLen[rspLen.length - 1] & 0xff;
                logger.debug("[decrypt]:解密结果长度：" + resultLen);
                byte[] resultLenData = PinpadChannel.lengthToBytes(resultLen);

                byte[] getData = new byte[] { (byte) 0xC0, 0x02, 0x00, 0x3C, resultLenData[0], resultLenData[1] };
                byte[] decryResult = channel.transmit(getData, 5000);
                logger.debug("" + (decryResult == null ? "null" : "len=" + decryResult.length));

                byte[] decryData = new byte[resultLen];
                System.arraycopy(decryResult, decryResult.length - resultLen, decryData, 0, decryData.length);
                byte[] decryResultData = asciiToBinary(decryData, decryData.length);
                logger.debug("[decrypt]:最终获得解密的结果长度："+(
                    decryResultData == null ? "null" : String.valueOf(decryResultData.length)));
                return decryResultData;
            }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] data = null;
            byte[] constant = { 0x38, 0x30 };
            if(channel.formatData(encryData) != null){
                 data = ISOUtils.hex2byte(ISOUtils.hexString(channel.formatData(encryData)));
            }
            
            logger.debug(""+ (data==null?null:ISOUtils.hexString(data)));
            byte[] commandData = new byte[encryptType == EncryptType.ENCRYPT_CBC ? data.length + bIV.length + 6
                                                                                : data.length + 6];
            commandData[0] = (byte) workingKey.getIndex();
            if (encryptType == EncryptType.ENCRYPT_ECB) {
                commandData[1] = 0x04;
            } else {
                commandData[1] = 0x03;
            }
            byte[] intToBytes = ISOUtils.intToBytes(data.length, 2, true);
            System.arraycopy( intToBytes, 0,commandData,2,intToBytes.length);
            System.arraycopy(data, 0, commandData, 4, data.length);
            commandData[data.length + 4] = 0x00;
            commandData[data.length + 5] = 0x00;
            if (encryptType == EncryptType.ENCRYPT_CBC) {
                System.arraycopy(bIV, 0, commandData, data.length + 6, bIV.length);
            }

            byte[] decryRsp = channel.sendCommand(constant, commandData, 5000, true);
            if (null == decryRsp||decryRsp[0]==0x15) {
                logger.debug(""+ (decryRsp == null ? "null" : ISOUtils.hexString(decryRsp)));
                throw new DeviceRTException(-103,
                    "decrypt data failed,res=" + (decryRsp != null ? ISOUtils.hexString(decryRsp) : "null"));
            }
            logger.debug("" + ISOUtils.hexString(decryRsp));
            channel.reset();
            byte[] attrsHeader = new byte[] { decryRsp[0], decryRsp[1] };
            if (!Arrays.equals(attrsHeader, new byte[] {  })) {
                throw new DeviceRTException(-103,
                    "decrypt data failed,res=" + ISOUtils.hexString(decryRsp));
            }
            byte[] errorResult = new byte[] { decryRsp[4], decryRsp[5] };
            if (!Arrays.equals(errorResult, new byte[] { 0x30, 0x30 })) {
                logger.error("");
                String errorCode = new String(errorResult);
                String message = "Error";
                if("02".equals(errorCode)){
                    message = "General error";
                }else if("42".equals(errorCode)){
                    message = "bad key tag";
                }else if("43".equals(errorCode)){
                    message = "bad key index";
                }else if("45".equals(errorCode)){
                    message = "bad data length ";
                }
                
               
                throw new DeviceRTException(-103,
                        "decrypt data failed: AnswerCode = " + errorCode + "ERROR = " + message +",res="+ISOUtils.hexString(decryRsp));
            }
            byte[] decrydataLen = new byte[2];
            System.arraycopy(decryRsp, 6, decrydataLen, 0, 2);
            logger.debug("[decrypt]:数据解密结果长度"+ISOUtils.hexString(decrydataLen));
            logger.debug("[decrypt]:数据解密成功 len："+ISOUtils.bytesToInt(decrydataLen, 0, 2, true));
            byte[] decryptData = new byte[ISOUtils.bytesToInt(decrydataLen, 0, 2, true)];
            System.arraycopy(decryRsp, 8, decryptData, 0, ISOUtils.bytesToInt(decrydataLen, 0, 2, true));
            return decryptData;
        } else {
            return null;
        }
    }

    private class CommandResult {
        private String text;
        private int length;

        public CommandResult(String text, int length) {
            this.text = text;
            this.length = length;
        }

        public String getText() {
            return text;
        }

        public int getLength() {
            return length;
        }
    }

}
