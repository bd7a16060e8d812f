package com.newland.me.module.pinpad;
import com.newland.me.command.pinpad.PortInitCommand;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.externalPin.BaudrateType;
import com.newland.mtype.module.common.externalPin.DataBitType;
import com.newland.mtype.module.common.externalPin.ExternalPinInput;
import com.newland.mtype.module.common.externalPin.ExternalPinpadType;
import com.newland.mtype.module.common.externalPin.OddEvenCheckType;
import com.newland.mtype.module.common.pin.KSNKeyType;
import com.newland.mtype.module.common.pin.StopBitType;
import com.newland.mtype.module.common.pin.TusnData;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractDeviceModule;
import java.util.Arrays;

public class ExternalPinInputImpl extends AbstractDeviceModule implements ExternalPinInput {

    private static final byte HEADER_LENGTH = 6;

    private static final int DEFAULT_FLAG = 1;
    private static final int DEFAULT_INDEX = 1;

    private int portType;

    private ExternalPinpadType pinpadType = ExternalPinpadType.SP100_OVERSEAS;

    private DeviceLogger logger = DeviceLoggerFactory.getLogger(ExternalPinInputImpl.class);

    private int macAlg = 0;

    private boolean restructureCommand = true;

    public PinpadChannel channel;

    @Override
    public TusnData getTusnData(String random) {
        try {
            logger.debug("[getTusnData] random: " + random);
            //查询版本
            String version = channel.readVersion();
            logger.debug("version: " + version);
            if (version == null || !(
                version.startsWith("") || version.startsWith("") ||
                    version.startsWith("") || version.startsWith(""))) {
                return null;
            }

            byte[] tusnCmd = new byte[] {(byte) '6', (byte) '6'};
            byte[] respData = channel.sendCommand(tusnCmd, null, 2000, true);
            logger.debug("[getTusnData] respCode: "
                + (respData == null ? null : ISOUtils.hexString(respData)));

            if (respData == null || respData[0] == 21) {
                throw new DeviceRTException(-103, "getTusnData failure, res="
                    + (respData == null ? "null" : ISOUtils.hexString(respData)));
            }
            channel.sendAck();

            if (Arrays.equals(new byte[] {respData[0], respData[1]},
                new byte[] {(byte) '6', (byte) '7'})) {

                if (Arrays.equals(new byte[] {respData[3], respData[4]},
                    new byte[] {(byte) '0', (byte) '0'})) {

                    byte tusnLen = respData[5];
                    byte[] tusnByte = new byte[tusnLen];
                    System.arraycopy(respData, HEADER_LENGTH, tusnByte, 0, tusnLen);
                    String tusn = new String(tusnByte);
                    logger.debug("[getTusnData] tusn:" + tusn);

                    byte[] tusnRandom = new byte[32];
                    byte[] tempByteArray = null;
                    if (random != null) {
                        tempByteArray = (tusn + random).getBytes("");
                    } else {
                        tempByteArray = tusn.getBytes("");
                    }
                    System.arraycopy(tempByteArray, 0, tusnRandom, 0, tempByteArray.length);
                    byte[] tusnRandDiffHex = new byte[16];
                    for (int i = 0; i < tusnRandDiffHex.length; i++) {
                        tusnRandDiffHex[i] = (byte) (tusnRandom[i] ^ tusnRandom[i + 16]);
                    }
                    byte[] tusnRandDiffString = ISOUtils.hexString(tusnRandDiffHex).getBytes();
                    byte[] encryptKey = new byte[16];
                    System.arraycopy(tusnRandDiffString, 0, encryptKey, 0, encryptKey.length);
                    byte[] encryTusnAndRandomdata;
                    try {
                        encryTusnAndRandomdata = encryptSm4Data(255, encryptKey, null, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new TusnData("02", tusn, null);
                    }
                    Arrays.fill(tusnRandDiffHex, (byte) 0x00);
                    for (int i = 0; i < tusnRandDiffHex.length; i++) {
                        tusnRandDiffHex[i] = (byte) (encryTusnAndRandomdata[i] ^ tusnRandDiffString[i + 16]);
                    }
                    Arrays.fill(encryTusnAndRandomdata, (byte) 0x00);
                    byte[] newEncryTusnAndRandomdata = encryptSm4Data(255, tusnRandDiffHex, null, true);
                    String encryTusnAndRandom = ISOUtils.hexString(newEncryTusnAndRandomdata).substring(0, 8);
                    logger.debug("[getTusnData] encryptData: " + encryTusnAndRandom);

                    return new TusnData("02", tusn, encryTusnAndRandom);
                } else {
                    logger.error("[getTusnData] error code:" + ISOUtils.hexString(
                        new byte[] {respData[3], respData[4]}));
                }
            } else {
                logger.error("[getTusnData] message type error-------");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public byte[] getVersion() {
        logger.debug("[getVersion]");
        byte[] versionRespData = channel.readVersion().getBytes();
        logger.info("[getVersion]:" + new String(versionRespData));
        return versionRespData;
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public boolean ksnIncrease(int dukptKeyIndex) {
        logger.debug("[ksnIncrease]:dukptKeyIndex:" + dukptKeyIndex);
        if (pinpadType == ExternalPinpadType.SP10) {
            throw new UnsupportedOperationException("Don't support this method");
        }
        try {
            byte[] ksnIncreaseCmd = new byte[] {(byte) '7', (byte) 'g'};
            byte[] ksnIncreaseData = new byte[] {(byte) dukptKeyIndex};
            byte[] respData = channel.sendCommand(ksnIncreaseCmd, ksnIncreaseData, 5000, true);
            logger.debug("[ksnIncrease]:rspCode:"
                + (respData == null ? null : ISOUtils.hexString(respData)));

            if (respData == null || respData[0] == 21) {
                throw new DeviceRTException(-103, "ksnIncrease failure,res="
                    + (respData == null ? "null" : ISOUtils.hexString(respData)));
            }
            channel.sendAck();

            if (Arrays.equals(new byte[] {respData[0], respData[1]},
                new byte[] {(byte) '7', (byte) 'h'})) {

                if (Arrays.equals(new byte[] {respData[3], respData[4]},
                    new byte[] {(byte) '0', (byte) '0'})) {

                    return true;
                } else {
                    logger.error("[ksnIncrease]:error code:" + ISOUtils.hexString(
                        new byte[] {respData[3], respData[4]}));
                }
            } else {
                logger.error("[ksnIncrease]:message type error-------");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean loadIPEK(KSNKeyType keyMode, int ipekIndex, byte[] ksn, byte[] encryptedIpek,
                            int loadKeyMode, byte[] extraData) {
        logger.debug("[loadIPEK]:loadKeyMode:;ipekIndex:;ksn:" + (ksn == null ? null : ISOUtils.hexString(
            ksn)) + ";encryptedIPEK:" + (encryptedIpek == null ? null : encryptedIpek.length + " bytes"));
        if (pinpadType == ExternalPinpadType.SP10) {
            throw new UnsupportedOperationException("Don't support this method");
        }
        try {
            byte[] ksnIncreaseCmd = new byte[] {(byte) '7', (byte) 'c'};
            byte[] ksnIncreaseData = new byte[5 + ksn.length + encryptedIpek.length];
            if (keyMode == KSNKeyType.PLAIN) {
                ksnIncreaseData[0] = (byte) 0;
            } else {
                ksnIncreaseData[0] = (byte) loadKeyMode;
            }
            ksnIncreaseData[1] = (byte) ipekIndex;
            ksnIncreaseData[2] = (byte) 1;
            System.arraycopy(ISOUtils.intToBytes(encryptedIpek.length, 2, true), 0, ksnIncreaseData, 3, 2);
            System.arraycopy(encryptedIpek, 0, ksnIncreaseData, 5, encryptedIpek.length);
            System.arraycopy(ksn, 0, ksnIncreaseData, 5 + encryptedIpek.length, ksn.length);
            logger.debug("[loadIPEK]:reqData length:" + ksnIncreaseData.length);
            byte[] respData = channel.sendCommand(ksnIncreaseCmd, ksnIncreaseData, 5000, true);
            logger.debug("[loadIPEK]:rspCode:" + (respData == null ? null : ISOUtils.hexString(respData)));

            if (respData == null || respData[0] == 21) {
                throw new DeviceRTException(-103, "loadIPEK failure,res="
                    + (respData == null ? "null" : ISOUtils.hexString(respData)));
            }
            channel.sendAck();

            if (Arrays.equals(new byte[] {respData[0], respData[1]},
                new byte[] {(byte) '7', (byte) 'd'})) {

                if (Arrays.equals(new byte[] {respData[3], respData[4]},
                    new byte[] {(byte) '0', (byte) '0'})) {
                    logger.info("[loadIPEK]:success.");
                    return true;
                } else {
                    logger.error("[loadIPEK]:error code:" + ISOUtils.hexString(new byte[] {respData[3],
                        respData[4]}));
                }
            } else {
                logger.error("[loadIPEK]:message type error-------");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean loadKey(int mode, int index, int flag, int keySysId, byte[] keyValue,
                           byte[] checkValue) {
        //0x1B + 'v' + 6字节密钥参数 + 2字节长度 + 密钥 + 1字节校验值长度 + 校验值 + \r\n
        byte[] loadKeyCmdData = new byte[keyValue.length + 13 + checkValue.length];
        loadKeyCmdData[0] = 0x1B;//code
        loadKeyCmdData[1] = 'v';//v
        loadKeyCmdData[2] = (byte) mode;
        loadKeyCmdData[3] = (byte) index;
        loadKeyCmdData[4] = (byte) mode;
        loadKeyCmdData[5] = (byte) keySysId;
        loadKeyCmdData[6] = (byte) flag;
        loadKeyCmdData[7] = 0;
        System.arraycopy(ISOUtils.intToBytes(keyValue.length, 2, true), 0, loadKeyCmdData, 8, 2);//2byte长度
        System.arraycopy(keyValue, 0, loadKeyCmdData, 10, keyValue.length);
        loadKeyCmdData[10 + keyValue.length] = (byte) checkValue.length; //1byte密钥校验值长度
        System.arraycopy(checkValue, 0, loadKeyCmdData, 10 + keyValue.length + 1,
            checkValue.length); //密钥校验值
        loadKeyCmdData[10 + keyValue.length + 1 + checkValue.length] = 0xd;//\r
        loadKeyCmdData[10 + keyValue.length + 1 + checkValue.length + 1] = 0xa;//\n
        byte[] loadKeyRespData = channel.sendCommand(null, loadKeyCmdData, 5000, true);
        if (loadKeyRespData == null) {
            logger.error("");
            return false;
        }
        //获取下载密钥结果
        loadKeyRespData = channel.receive(new byte[] {}, 5000);
        //处理返回结果
        byte[] keyRespData = new byte[1];
        keyRespData[0] = loadKeyRespData[loadKeyRespData.length - 1];
        if (Arrays.equals(keyRespData, new byte[] {(byte) 0xAA})) {
            logger.debug("[loadKey]:成功");
            return true;
        }
        return false;
    }

    @Override
    public boolean loadRSA(int keyIndex, int lenModulus, byte[] modulus, byte[] exponent) {
        byte keyIdByte = (byte) keyIndex;
        byte[] keyLength = ISOUtils.intToBytes(lenModulus, 2, true);//密钥模长
        logger.debug("[loadRSA]:keyLength:" + (keyLength == null ? null : ISOUtils.hexString(keyLength)));
        byte[] moduleLen = ISOUtils.intToBytes(modulus.length, 2, true);
        logger.debug("[loadRSA]:moduleLen:" + (moduleLen == null ? null : ISOUtils.hexString(moduleLen)));
        byte[] exponent04_len = ISOUtils.intToBytes(exponent.length, 2, true);
        logger.debug(
            "[loadRSA]:exponentLen:" + (exponent04_len == null ? null : ISOUtils.hexString(exponent04_len)));
        if (pinpadType == ExternalPinpadType.SP10) {
            try {
                /* 1b67 + 密钥id + 密钥模长(2字节) + 模数长度(2字节) + 模数 + 指数长度(2字节) + 指数 + 4字节校验和(全0) + 2字节结束符 */
                byte[] sendData = new byte[2 + 7 + modulus.length + exponent.length + 6];
                int offset = 0;

                sendData[offset++] = 0x1B;
                sendData[offset++] = 'g';
                sendData[offset++] = keyIdByte;

                System.arraycopy(keyLength, 0, sendData, offset, keyLength.length);
                offset += keyLength.length;
                System.arraycopy(moduleLen, 0, sendData, offset, moduleLen.length);
                offset += moduleLen.length;
                logger.debug("[loadRSA]:sendData:" + ISOUtils.hexString(sendData));

                System.arraycopy(modulus, 0, sendData, offset, modulus.length);
                offset += modulus.length;
                logger.debug("[loadRSA]:sendData:" + ISOUtils.hexString(sendData));

                System.arraycopy(exponent04_len, 0, sendData, offset, exponent04_len.length);
                offset += exponent04_len.length;
                logger.debug("[loadRSA]:sendData:" + ISOUtils.hexString(sendData));

                System.arraycopy(exponent, 0, sendData, offset, exponent.length);
                offset += exponent.length;
                logger.debug("[loadRSA]:sendData:" + ISOUtils.hexString(sendData));

                byte[] sum = {0x00, 0x00, 0x00, 0x00};
                System.arraycopy(sum, 0, sendData, offset, sum.length);
                offset += sum.length;

                byte[] endMark = new byte[] {};
                System.arraycopy(endMark, 0, sendData, offset, 2);
                logger.debug("[loadRSA]:sendData:" + ISOUtils.hexString(sendData));

                byte[] keyRespData = channel.sendCommand(null, sendData, 5000, true);
                if (null == keyRespData) {
                    logger.error("[loadRSA]:oversea sp100 loadRSA()---Serial port communication failure");
                    return false;
                }
                //获取下载密钥结果
                keyRespData = channel.receive(new byte[] {}, 5000);
                //处理返回结果
                byte[] loadRSARespTempData = new byte[1];
                loadRSARespTempData[0] = keyRespData[keyRespData.length - 1];
                if (Arrays.equals(loadRSARespTempData, new byte[] {(byte) 0xAA})) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            byte[] ksnIncreaseCmd = new byte[] {(byte) '7', (byte) 'i'};
            byte[] ksnIncreaseData = new byte[3 + 4 + moduleLen.length + exponent04_len.length + modulus.length
                + exponent.length];
            ksnIncreaseData[0] = keyIdByte;
            System.arraycopy(keyLength, 0, ksnIncreaseData, 1, keyLength.length);
            System.arraycopy(moduleLen, 0, ksnIncreaseData, 1 + keyLength.length, moduleLen.length);
            logger.debug("[loadRSA]:reqData:" + ISOUtils.hexString(ksnIncreaseData));
            System.arraycopy(modulus,
                0,
                ksnIncreaseData,
                1 + keyLength.length + moduleLen.length,
                modulus.length);//模数
            logger.debug("[loadRSA]:reqData:" + ISOUtils.hexString(ksnIncreaseData));

            System.arraycopy(exponent04_len,
                0,
                ksnIncreaseData,
                1 + keyLength.length + moduleLen.length + modulus.length,
                exponent04_len.length);
            logger.debug("[loadRSA]:reqData:" + ISOUtils.hexString(ksnIncreaseData));
            System.arraycopy(exponent,
                0,
                ksnIncreaseData,
                1 + keyLength.length + moduleLen.length + modulus.length + exponent04_len.length,
                exponent.length);//指数
            logger.debug("[loadRSA]:reqData:" + ISOUtils.hexString(ksnIncreaseData));
            byte[] sum = {0x00, 0x00, 0x00, 0x00};
            System.arraycopy(sum,
                0,
                ksnIncreaseData,
                1 + keyLength.length + moduleLen.length + modulus.length + exponent04_len.length + exponent.length,
                sum.length);
            byte[] respData = channel.sendCommand(ksnIncreaseCmd, ksnIncreaseData, 5000, true);
            logger.debug("[loadRSA]:load rsa rspCode:" + (respData == null ? null : ISOUtils.hexString(
                respData)));
            if (respData == null && respData[0] != 6) {
                logger.error(
                    "[loadRSA]:load RSA failure,response code:" + ISOUtils.hexString(respData));
                return false;
            }
            channel.sendAck();
            return true;
        }
        return false;
    }

    @Override
    public boolean pinPadPortInit(BaudrateType baudrateType, DataBitType dataBitType,
                                  OddEvenCheckType checkType, StopBitType stopBitType) {
        try {
            logger.debug(
                "[pinPadPortInit]:portType" + portType + "baudrate:" + baudrateType + ", dataBit" + dataBitType
                    + ", oddEvenCheck:" + checkType + ", stopBit:" + stopBitType);
            if (pinpadType == ExternalPinpadType.PP60) {
                execute(new PortInitCommand(baudrateType, dataBitType, checkType, stopBitType));
            } else if (pinpadType == ExternalPinpadType.SP10 || pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
                PinpadPortConfig pinpadPortConfig = new PinpadPortConfig(portType,
                        pinpadType,
                    baudrateType,
                    dataBitType,
                    checkType,
                    stopBitType);
                return channel.initPort(pinpadPortConfig,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public byte[] rsaEncryDecry(int keyIndex, byte[] data) {
        logger.debug(
            "[rsaEncryDecry]:index:" + keyIndex + ";data:" + (data == null ? null : ISOUtils.hexString(
                data)));
        if (pinpadType == ExternalPinpadType.SP10) {
            if (data == null || data.length < 1) {
                logger.error("[rsaEncryDecry]:input data shouldn't be null");
                return null;
            }
            logger.debug("[rsaEncryDecry]:data.length:" + data.length);

            int offset = 0;
            final int sendDataLen = 1 + 1 + 1 + 2 + data.length + 2;
            byte[] sendData = new byte[sendDataLen];

            //包头
            sendData[offset++] = 0x1B;//code
            sendData[offset++] = 'i';//i

            sendData[offset++] = (byte) keyIndex;
            System.arraycopy(ISOUtils.intToBytes(data.length, 2, true), 0, sendData, offset, 2);
            offset += 2;
            System.arraycopy(data, 0, sendData, offset, data.length);
            offset += data.length;

            byte[] endMark = new byte[] {};
            System.arraycopy(endMark, 0, sendData, offset, 2);

            logger.debug("[rsaEncryDecry]:sendData:" + ISOUtils.hexString(sendData));

            byte[] dataRespData1 = channel.sendCommand(null, sendData, 5000, true);
            if (null == dataRespData1) {
                logger.error("[rsaEncryDecry]:Serial port communication failure");
                return null;
            }
            logger.debug("[rsaEncryDecry]:rsa-respData1:" + ISOUtils.hexString(dataRespData1));

            //获取返回结果
            byte[] dataRespData2 = channel.receive(new byte[] {}, 5000);
            logger.debug("[rsaEncryDecry]:rsa-respData2:" + ISOUtils.hexString(dataRespData2));

            //处理返回结果
            logger.debug("[rsaEncryDecry]:the result:：" + (dataRespData2 == null ? "null" : ISOUtils.hexString(
                dataRespData2)));
            if (null != dataRespData2) {
                //0-2 返回结果的状态
                byte[] statusData = new byte[2];
                System.arraycopy(dataRespData2, 0, statusData, 0, statusData.length);
                int offsetTempData = 2;
                if (Arrays.equals(statusData, new byte[] {(byte) 0xc0, 0x02})) {
                    //2-4结果状态
                    byte lengthAndType[] = new byte[2];
                    System.arraycopy(dataRespData2, offsetTempData, lengthAndType, 0, lengthAndType.length);
                    offsetTempData += lengthAndType.length;
                    if (!Arrays.equals(lengthAndType, new byte[] {0x00, 0x00})) {
                        logger.error("[rsaEncryDecry]:failed,status:" + ISOUtils.hexString(statusData));
                        return null;
                    }

                    //4-6字节返回数据的长度，6-x 返回数据
                    byte[] loadRSAData = new byte[2];
                    System.arraycopy(dataRespData2, offsetTempData, loadRSAData, 0, loadRSAData.length);
                    offsetTempData += loadRSAData.length;
                    int dataLength = ISOUtils.bytesToInt(loadRSAData, 0, 2, true);
                    byte rsaResultBytes[] = new byte[dataLength];
                    if (dataRespData2.length - offsetTempData != dataLength) {
                        logger.error("[rsaEncryDecry]:RSrspEncryDecryCode.lengthAEncryDecry failed," +
                            "encrypt data length error,expected:" + dataLength + ", but received:" + (dataRespData2.length
                            - offsetTempData));
                        return null;
                    }

                    System.arraycopy(dataRespData2, offsetTempData, rsaResultBytes, 0, dataLength);
                    logger.debug(
                        "[rsaEncryDecry]:the result:：" + (rsaResultBytes == null ? "null" : ISOUtils.hexString(
                            rsaResultBytes)));
                    if (dataLength == 1) {
                        //返回长度为1且数据为0x55时，结果置空
                        if (Arrays.equals(rsaResultBytes, new byte[] {(byte) 0x55})) {
                            rsaResultBytes = null;
                        }
                    }

                    //判断返回的rsa结果：1字节 + 2字节结果长度 + 结果
                    byte rsaLenBytes[] = new byte[2];
                    System.arraycopy(rsaResultBytes, 1, rsaLenBytes, 0, rsaLenBytes.length);
                    int rsaLenData = ISOUtils.bytesToInt(rsaLenBytes, 0, 2, true);
                    if (rsaResultBytes.length - 3 != rsaLenData) {
                        logger.error(
                            "[rsaEncryDecry]:RSrspEncryDecryCode.lengthAEncryDecry failed," + " expected:" + rsaLenData
                                + ", but received:" + (dataRespData2.length - offsetTempData));
                        return null;
                    }
                    byte rsaResultByte[] = new byte[rsaLenData];
                    System.arraycopy(rsaResultBytes, 3, rsaResultByte, 0, rsaLenData);
                    logger.debug("[rsaEncryDecry]:the result:：" + ISOUtils.hexString(rsaResultByte));
                    return rsaResultByte;
                }
            }
            return null;
        }
        //rsa加密解密
        byte[] rsaCmd = new byte[] {(byte) '7', (byte) 'k'};
        //密钥索引 + 数据长度 + 数据
        byte[] rsaData = new byte[3 + data.length];
        rsaData[0] = (byte) keyIndex;
        System.arraycopy(ISOUtils.intToBytes(data.length, 2, true), 0, rsaData, 1, 2);
        System.arraycopy(data, 0, rsaData, 3, data.length);
        logger.debug("[rsaEncryDecry]:rsa encry reqData:" + ISOUtils.hexString(rsaData));
        byte[] rsaResulData = channel.sendCommand(rsaCmd, rsaData, 5000, true);
        logger.debug(
            "[rsaEncryDecry]:rsa encry rspCode:" + (rsaResulData == null ? null : ISOUtils.hexString(
                rsaResulData)));
        if (rsaResulData == null || rsaResulData[0] == 21) {
            throw new DeviceRTException(-103, "RSA Encryption data failure,res="
                + (rsaResulData == null ? "null" : ISOUtils.hexString(rsaResulData)));
        }
        channel.sendAck();

        if (Arrays.equals(new byte[] {rsaResulData[0], rsaResulData[1]},
            new byte[] {(byte) '7', (byte) 'l'})) {
            if (Arrays.equals(new byte[] {rsaResulData[3], rsaResulData[4]},
                new byte[] {(byte) '0', (byte) '0'})) {
                int resultLen = ISOUtils.bytesToInt(new byte[] {rsaResulData[5], rsaResulData[6]}, 0,
                    2, true);
                logger.debug("[rsaEncryDecry]:rsa len :" + resultLen);
                byte[] resultData = new byte[resultLen];
                System.arraycopy(rsaResulData, 7, resultData, 0, resultLen);
                logger.debug("[rsaEncryDecry]:rsa encry/decry result:" + ISOUtils.hexString(resultData));
                return resultData;
            } else {
                logger.error("[rsaEncryDecry]:error code:" + ISOUtils.hexString(new byte[] {rsaResulData[3],
                    rsaResulData[4]}));
            }
        } else {
            logger.error("[rsaEncryDecry]:message type error---");
        }
        return null;
    }

    @Override
    public void setMacAlg(int macAlg) {
        this.macAlg = macAlg;
    }

    @Override
    public void setRestructureCommand(boolean isRestructureCommand) {
        logger.debug("[setRestructureCommand] isRestructureCommand:" + isRestructureCommand);
        this.restructureCommand = isRestructureCommand;
    }
}
