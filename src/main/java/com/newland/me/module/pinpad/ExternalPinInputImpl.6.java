package com.newland.me.module.pinpad;

import android.content.Context;
import android.os.Build;
import com.newland.me.command.pin.PinEncryptCommand;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.externalPin.ExternalPinInput;
import com.newland.mtype.module.common.externalPin.ExternalPinpadType;
import com.newland.mtype.module.common.externalPin.MessageExtParams;
import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractDeviceModule;
import com.newland.sdk.module.font.FontUtils;
import java.util.Arrays;
import java.util.List;

public class ExternalPinInputImpl extends AbstractDeviceModule implements ExternalPinInput {
    private static final int DEFAULT_FLAG = 0x01;
    private static final int DEFAULT_INDEX = 0x01;
    private static final byte HEADER_LENGTH = 0x06;
    private ExternalPinpadType pinpadType = ExternalPinpadType.SP100_OVERSEAS;// 设备型号
    private DeviceLogger logger = DeviceLoggerFactory
            .getLogger(ExternalPinInputImpl.class);
    private static int keyIndex2;
    private int commandCode = 0x31;
    private int portType;
    public PinpadChannel channel;

    private int activeWorkingKeyId = -1;
    private int activeMasterKeyId = -1;
    private int activeAccountLen = -1;

    private WorkingKeyType workingKeyType = null;
    private Context context;

    @Override
    @Deprecated
    public byte[] encrypt(WorkingKey workingKey, EncryptType encryptType, byte[] input, byte[] cbcInit, int mainKeyIndex) {
        if (pinpadType == ExternalPinpadType.PP60) {
            return ((PinEncryptCommand.PinEncryptResponse) execute(new PinEncryptCommand(workingKey, encryptType, input, cbcInit, mainKeyIndex))).getEncryptedData();
        }
        int blockIndex = 0;
        if (pinpadType == ExternalPinpadType.SP10) {
            if (mainKeyIndex < 0 || mainKeyIndex > 167) {
                this.logger
                        .error("[encrypt]:参数错误，主密钥索引不在0-167范围内");
                throw new DeviceInvokeException("主密钥索引不在0-167");
            }
            String hexData;
            if (this.channel.padData(input) == null) {
                hexData = null;
            } else {
                hexData = ISOUtils.hexString(this.channel.padData(input));
            }
            if (hexData != null) {
                if (encryptType == EncryptType.ENCRYPT_CBC) {
                    byte[] xorData = new byte[8];
                    String result = "";
                    int cbcIndex = 0;
                    while (cbcIndex < hexData.length() / 16) {
                        int start = cbcIndex * 16;
                        cbcIndex++;
                        byte[] block = ISOUtils.hex2byte(hexData.substring(start, cbcIndex * 16));
                        // 与上一块的密文异或后再加密
                        for (int k = 0; k < 8; k++) {
                            xorData[k] = (byte) (cbcInit[k] ^ block[k]);
                        }
                        cbcInit = proDesEncrypt(commandCode, mainKeyIndex, keyIndex2, xorData);
                        result = result + ISOUtils.hexString(cbcInit);
                    }
                    if (result != null && result != "") {
                        return ISOUtils.hex2byte(result);
                    }
                    return null;
                }
                if (encryptType != EncryptType.ENCRYPT_ECB) {
                    throw new UnsupportedOperationException("不支持该加密方式，只支持ECB以及CBC");
                }
                String result = "";
                while (blockIndex < hexData.length() / 16) {
                    int start = blockIndex * 16;
                    blockIndex++;
                    byte[] block = ISOUtils.hex2byte(hexData.substring(start, blockIndex * 16));
                    result = result + ISOUtils.hexString(proDesEncrypt(commandCode, mainKeyIndex, keyIndex2, block));
                }
                if (result != null && result != "") {
                    return ISOUtils.hex2byte(result);
                }
                return null;
            }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] cmd = new byte[]{56, 48};
            String hexData;
            if (this.channel.padData(input) == null) {
                hexData = null;
            } else {
                hexData = ISOUtils.hexString(this.channel.padData(input));
            }
            this.logger.debug("" + hexData);
            byte[] data = ISOUtils.hex2byte(hexData);
            int paramLen = data.length + 6;
            byte[] param = new byte[encryptType == EncryptType.ENCRYPT_CBC ? paramLen + cbcInit.length : paramLen];
            param[0] = (byte) workingKey.getIndex();
            if (encryptType == EncryptType.ENCRYPT_ECB) {
                param[1] = 2;
            } else {
                param[1] = 1;
            }
            byte[] dataLen = ISOUtils.intToBytes(data.length, 2, true);
            System.arraycopy(dataLen, 0, param, 2, dataLen.length);
            System.arraycopy(data, 0, param, 4, data.length);
            param[data.length + 4] = 0;
            param[data.length + 5] = 0;
            if (encryptType == EncryptType.ENCRYPT_CBC) {
                System.arraycopy(cbcInit, 0, param, data.length + 6, cbcInit.length);
            }
            byte[] returnData = this.channel.sendCommand(cmd, param, 5000, true);
            if (returnData == null || returnData[0] == 21) {
                this.logger.debug(""
                        + (returnData == null ? "null" : ISOUtils
                        .hexString(returnData)));
                throw new DeviceRTException(-103,
                        "Encrypt data failed,res="
                                + (returnData == null ? "null" : ISOUtils
                                .hexString(returnData)));
            }
            this.logger.debug("" + ISOUtils.hexString(returnData));
            this.channel.sendAck();
            if (!Arrays.equals(new byte[]{returnData[0], returnData[1]},
                    new byte[]{})) {
                throw new DeviceRTException(-103,
                        "Encrypt data failed,res=" + ISOUtils.hexString(returnData));
            }
            if (!Arrays.equals(new byte[]{returnData[4], returnData[5]}, new byte[]{48, 48})) {
                this.logger.error("");
                String answerCodeString = new String(new byte[]{returnData[4], returnData[5]});
                String error;
                if ("02".equals(answerCodeString)) {
                    error = "General error";
                } else if ("42".equals(answerCodeString)) {
                    error = "bad key tag";
                } else if ("43".equals(answerCodeString)) {
                    error = "bad key index";
                } else if ("45".equals(answerCodeString)) {
                    error = "bad data length ";
                } else {
                    error = "Error";
                }
                throw new DeviceRTException(-103,
                        "Encrypt data failed: AnswerCode = "
                                + answerCodeString + "ERROR = " + error
                                + ",res=" + ISOUtils.hexString(returnData));
            }
            this.logger.debug("[encrypt]:数据加密失成功");
        }
        return null;
    }

    @Override
    public byte[] loadMainKey(KekUsingType kekUsingType, int index, byte[] key, byte[] checkValue, int flag) {
        if (pinpadType == ExternalPinpadType.SP10) {
            if (index < 0 || index > 167) {
                this.logger
                        .error("[loadMainKey]:参数错误,主密钥索引不在0-167范围内");
                throw new DeviceInvokeException("主密钥索引不在0-167");
            }
            activeWorkingKeyId = -1;
            activeMasterKeyId = -1;
            activeAccountLen = -1;
            workingKeyType = null;
            int command_t = 0x31;
            if (kekUsingType == KekUsingType.MAIN_KEY) {
                command_t = 0x31;
            } else if (kekUsingType == KekUsingType.MAIN_KEY_SM4) {
                command_t = 0x32;
            } else if (kekUsingType == KekUsingType.PLAIN_KEY || kekUsingType == KekUsingType.PLAIN_KEY_SM4) {
                return loadMainKey(index, key);
            } else {
                throw new DeviceInvokeException("unsupport this KekUsingType");
            }

            // 清除存在的主密钥
            boolean isSuccess = clearMainKey(index);
            if (!isSuccess) {
                this.logger.error("[loadMainKey]:clearMainKey failed----");
                throw new DeviceInvokeException("clearMainKey failed");
            }
            // 激活（启用）主密钥索引
            isSuccess = activeWorkingKey(command_t, index, 0);
            if (!isSuccess) {
                this.logger.error("[loadMainKey]:active failed");
                throw new DeviceInvokeException("active failed");
            }

            byte[] buffer = new byte[38 + key.length * 2];
            buffer[0] = 27;
            buffer[1] = 109;
            buffer[2] = (byte) flag;
            buffer[3] = (byte) index;
            byte[] checkEncryData = encodeNibblesToAlpha(new byte[]{56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56}, 16);
            System.arraycopy(checkEncryData, 0, buffer, 4, checkEncryData.length);
            byte[] encryData = encodeNibblesToAlpha(key, key.length);
            System.arraycopy(encryData, 0, buffer, checkEncryData.length + 4, encryData.length);
            byte[] dataSum = new byte[0];
            System.arraycopy(dataSum, 0, buffer, checkEncryData.length + 4 + encryData.length, 2);
            byte[] returnData = this.channel.sendCommand(null, buffer, 5000, true);
            if (returnData == null) {
                this.logger.error("");
                throw new DeviceRTException(-103, "");
            } else {
                byte[] cmdRsp = this.channel.readResponse(new byte[]{}, 5000);
                if (Arrays.equals(new byte[]{cmdRsp[cmdRsp.length - 1]}, new byte[]{(byte) 0xAA})) {
                    this.logger.debug("[loadMainKey]:装载秘文主密钥成功");
                    return null;
                } else {
                    this.logger.error("" + ISOUtils.hexString(cmdRsp));
                    throw new DeviceRTException(-103, "load main key failed");
                }
            }
        } else {
            int mode = 0;
            switch (kekUsingType) {
                case PLAIN_KEY_AES:
                case MAIN_KEY_AES:
                    mode = 1;
                    break;
                case PLAIN_KEY_SM4:
                case MAIN_KEY_SM4:
                    mode = 3;
                    break;
                default:
                    mode = 2;
            }
            if (kekUsingType == KekUsingType.PLAIN_KEY || kekUsingType == KekUsingType.PLAIN_KEY_SM4 || kekUsingType == KekUsingType.PLAIN_KEY_AES) {
                byte[] cmd = new byte[]{53, 48};
                byte[] param = new byte[key.length + 6];
                if (checkValue != null && checkValue.length >= 3) {
                    param = new byte[key.length + 9];
                }

                param[0] = 0;
                param[1] = (byte) mode;
                param[2] = 3;
                param[3] = (byte) index;
                byte[] res = ISOUtils.intToBytes(key.length, 2, true);
                System.arraycopy(res, 0, param, 4, res.length);
                System.arraycopy(key, 0, param, 6, key.length);
                if (checkValue != null && checkValue.length >= 3) {
                    System.arraycopy(checkValue, 0, param, key.length + 6, 3);
                }

                byte[] returnData = this.channel.sendCommand(cmd, param, 5000, true);
                if (returnData == null || returnData[0] == 21) {
                    this.logger
                            .error("[loadMasterKey]:load master key failed,res="
                                    + (returnData == null ? "null" : ISOUtils
                                    .hexString(returnData)));
                    throw new DeviceRTException(-103,
                            "[loadMasterKey]load master key failed,res="
                                    + (returnData == null ? "null" : ISOUtils
                                    .hexString(returnData)));
                }
                this.channel.sendAck();
                if (!Arrays.equals(new byte[]{returnData[0], returnData[1]},
                        new byte[]{})) {
                    this.logger
                            .error("[loadMasterKey]:load master key failure,res="
                                    + ISOUtils.hexString(returnData));
                    throw new DeviceRTException(-103,
                            "[loadMasterKey]load master key failure,res="
                                    + ISOUtils.hexString(returnData));
                } else {
                    byte[] answerCode = new byte[]{returnData[3], returnData[4]};
                    if (Arrays.equals(answerCode, new byte[]{48, 48})) {
                        this.logger.info("[loadMasterKey]:load master key success");
                    } else {
                        String answerCodeString = new String(answerCode);
                        String error = "";
                        if ("02".equals(answerCodeString)) {
                            error = "General error";
                        } else if ("42".equals(answerCodeString)) {
                            error = "bad key tag";
                        } else if ("43".equals(answerCodeString)) {
                            error = "bad key index";
                        } else if ("45".equals(answerCodeString)) {
                            error = "bad data length ";
                        } else if ("46".equals(answerCodeString)) {
                            error = "Invalid block";
                        } else {
                            error = "Error";
                        }
                        this.logger.error("[loadMasterKey]:load master key failure: AnswerCode = "
                                + answerCodeString
                                + "ERROR = "
                                + error
                                + ",res=" + ISOUtils.hexString(returnData));
                        throw new DeviceRTException(-103,
                                "[loadMasterKey]load master key failure: AnswerCode = "
                                        + answerCodeString + "ERROR = " + error
                                        + ",res=" + ISOUtils.hexString(returnData));
                    }
                }
            } else if (kekUsingType != KekUsingType.MAIN_KEY && kekUsingType != KekUsingType.MAIN_KEY_SM4 && kekUsingType != KekUsingType.MAIN_KEY_AES) {
                throw new UnsupportedOperationException("Don't support the loadkey mode" + kekUsingType);
            } else {
                byte[] cmd = new byte[]{53, 48};
                byte[] param = new byte[key.length + 6];
                if (checkValue != null && checkValue.length >= 3) {
                    param = new byte[key.length + 9];
                }

                param[0] = (byte) flag;
                param[1] = (byte) mode;
                param[2] = 3;
                param[3] = (byte) index;
                byte[] keyLength = ISOUtils.intToBytes(key.length, 2, true);
                System.arraycopy(keyLength, 0, param, 4, keyLength.length);
                System.arraycopy(key, 0, param, 6, key.length);
                if (checkValue != null && checkValue.length >= 3) {
                    System.arraycopy(checkValue, 0, param, key.length + 6, 3);
                }

                byte[] returnData = this.channel.sendCommand(cmd, param, 5000, true);
                if (returnData == null || returnData[0] == 21) {
                    this.logger
                            .error("[loadMasterKey]:load encry master key failed,res="
                                    + (returnData == null ? "null" : ISOUtils
                                    .hexString(returnData)));
                    throw new DeviceRTException(-103,
                            "[loadMasterKey]load encry master key failed,res="
                                    + (returnData == null ? "null" : ISOUtils
                                    .hexString(returnData)));
                }
                this.channel.sendAck();
                if (!Arrays.equals(new byte[]{returnData[0], returnData[1]},
                        new byte[]{})) {
                    this.logger
                            .error("[loadMasterKey]:load master key failure,res="
                                    + ISOUtils.hexString(returnData));
                    throw new DeviceRTException(-103,
                            "[loadMasterKey]load master key failure,res="
                                    + ISOUtils.hexString(returnData));
                } else {
                    byte[] answerCode = new byte[]{returnData[3], returnData[4]};
                    if (Arrays.equals(answerCode, new byte[]{48, 48})) {
                        this.logger.info("[loadMasterKey]:load master key success");
                    } else {
                        String answerCodeString = new String(answerCode);
                        String error = "";
                        if ("02".equals(answerCodeString)) {
                            error = "General error";
                        } else if ("42".equals(answerCodeString)) {
                            error = "bad key tag";
                        } else if ("43".equals(answerCodeString)) {
                            error = "bad key index";
                        } else if ("45".equals(answerCodeString)) {
                            error = "bad data length ";
                        } else if ("46".equals(answerCodeString)) {
                            error = "Invalid block";
                        } else {
                            error = "Error";
                        }
                        this.logger.error("[loadMasterKey]:load master key failure: AnswerCode = " + answerCodeString + "ERROR = " + error + ",res=" + ISOUtils.hexString(returnData));
                        throw new DeviceRTException(-103, "[loadMasterKey]load master key failure: AnswerCode = " + answerCodeString + "ERROR = " + error + ",res=" + ISOUtils.hexString(returnData));
                    }
                }
                return null;
            }
            return null;
        }
    }

    @Override
    public byte[] loadWorkingKey(WorkingKeyType workingKeyType, int masterKeyIndex, int workingKeyIndex, byte[] stringMainKey, byte[] randomNumber) {
        return loadWorkingKeyWithCheckValue(workingKeyType, masterKeyIndex, workingKeyIndex, stringMainKey, randomNumber);
    }

    @Override
    public void setPinpadType(ExternalPinpadType ped, int portType) {
        this.pinpadType = ped;
        this.portType = portType;
        if (portType != 3) {
            if (Build.MODEL.toLowerCase().contains("fpos")) {
                this.portType = 0;
            }
        }
        channel.setPortType(portType);

        activeWorkingKeyId = -1;
        activeMasterKeyId = -1;
        activeAccountLen = -1;
        workingKeyType = null;

        this.logger.debug("[setPinpadType]:对象:" + activeWorkingKeyId + "" + activeMasterKeyId + "" + activeAccountLen + ":" + this.pinpadType+ " portType:"+this.portType);
    }

    @Override
    public boolean showMessage(List<String> inputData, MessageExtParams params) {
        try {
            this.logger.debug("[showMessage]externalPinpadType:" + this.pinpadType);
            // 参数判空
            if (inputData == null || inputData.size() < 1) {
                this.logger.error("[showMessage] inputData should not be null.");
                return false;
            } else if (this.pinpadType == ExternalPinpadType.SP10) {
                this.logger.error("Don't support this method [showMessage2]");
                return false;
            } else if (this.pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
                byte[] bufferCmdReqHeader = null;
                byte[] bufferCmdReqData = null;
                int line1Len = 0;
                int line2Len = 0;
                byte[] version = getVersion();
                String strVersion = version == null ? "" : new String(version);
                if ("".compareTo(strVersion) > 0) {
                    this.logger.error("Don't support this method [showMessage2], the version must be greater than or equal to V04.00.03");
                    return false;
                }
                bufferCmdReqHeader = new byte[]{'3', '6'};
                bufferCmdReqData = new byte[]{};
                byte[] line1Data = new byte[]{};
                byte[] line2Data = new byte[]{};
                FontUtils fontUtils = new FontUtils();

                if (inputData.size() == 1) { // 字短为1时
                    if (inputData.get(0) != null && inputData.get(0).length() > 0) {
                        CommandResult cr = parseText(inputData.get(0));

                        line1Data = fontUtils.getDotData(context, cr.getText());
                        line1Len = cr.getLength();
                        logger.debug("[showMessage] line1Len:" + line1Len + ", line1:" + cr.getText() + ", dot:" + ISOUtils.hexString(line1Data));
                        line2Len = 0;
                    }
                } else if (inputData.size() == 2) {
                    if (inputData.get(0) != null && inputData.get(0).length() > 0) {
                        CommandResult cr = parseText(inputData.get(0));

                        line1Data = fontUtils.getDotData(context, cr.getText());
                        line1Len = cr.getLength();
                        logger.debug("[showMessage] line1Len:" + line1Len + ", line1:" + cr.getText() + ", dot:" + ISOUtils.hexString(line1Data));
                    }
                    if (inputData.get(1) != null && inputData.get(1).length() > 0) {
                        CommandResult cr = parseText(inputData.get(1));

                        line2Data = fontUtils.getDotData(context, cr.getText());
                        line2Len = cr.getLength();
                        logger.debug("[showMessage] line2Len:" + line2Len + "" + cr.getText() + ", dot:" + ISOUtils.hexString(line2Data));
                    }
                }

                bufferCmdReqData = new byte[3 + line1Data.length + line2Data.length + 1];
                bufferCmdReqData[0] = (byte) line1Len;
                bufferCmdReqData[1] = (byte) line2Len;
                if (line1Data.length == 0) {
                    bufferCmdReqData[2] = 0x1C;
                } else {
                    System.arraycopy(line1Data, 0, bufferCmdReqData, 2, line1Data.length);
                    bufferCmdReqData[2 + line1Data.length] = 0x1C;
                }
                if (line2Data.length == 0) {
                    bufferCmdReqData[3 + line1Data.length + line2Data.length] = 0x1C;
                } else {
                    System.arraycopy(line2Data, 0, bufferCmdReqData, 3 + line1Data.length, line2Data.length);
                    bufferCmdReqData[3 + line1Data.length + line2Data.length] = 0x1C;
                }


                byte[] cmdResData = this.channel.sendCommand(bufferCmdReqHeader, bufferCmdReqData, 2000, true);
                if (cmdResData != null) {
                    this.channel.sendAck();
                    if (cmdResData[0] == 6) {
                        return true;
                    }
                }
                this.logger.error("[showMessage] Show message failure, the result:" + (cmdResData == null ? "null" : ISOUtils.hexString(cmdResData)));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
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
