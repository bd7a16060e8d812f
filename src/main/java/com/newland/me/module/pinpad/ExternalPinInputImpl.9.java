package com.newland.me.module.pinpad;

import android.content.Context;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.externalPin.ExternalPinInput;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractDeviceModule;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

public class ExternalPinInputImpl extends AbstractDeviceModule implements ExternalPinInput{

    private Context context;

    private DeviceLogger logger = DeviceLoggerFactory.getLogger(ExternalPinInputImpl.class);

    private static final String keyFileDir;

    private static final byte HEADER_LENGTH = 6;
    private static final int DEFAULT_FLAG = 1;
    private static int keyIndex,keyIndex2;//keyIndex2对应的工作密钥在proDesEncrypt中重新装载

    private int activeWorkingKeyId = -1;
    private int activeMasterKeyId = -1;
    private int activeAccountLen = -1;
    private WorkingKeyType workingKeyType = null;
    public PinpadChannel channel;
    private int macAlg = 0;  //SM4计算mac的方式：0-分组链式加密，1-异或后按十六进制两半加密

    private boolean writeKeyFile(String wkType, String value) {
        try {
            logger.debug("[keyFileWriter]:wkType:" + wkType + "context:"+this.context.getPackageName());
            File f = new File(keyFileDir, context.getPackageName() + ".properties");
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.getParentFile().setWritable(true, false);
                f.getParentFile().setReadable(true, false);
                f.getParentFile().setExecutable(true, false);
                f.createNewFile();
            }
            f.setReadable(false, false);
            f.setReadable(true, true);
            f.setWritable(false, false);
            f.setWritable(true, true);
            f.setExecutable(false, false);
            Properties p = new Properties();
            InputStream ins = new FileInputStream(f);
            p.load(ins);
            FileOutputStream fos = new FileOutputStream(f);
            p.setProperty(wkType, value);
            p.store(fos, "Update " + wkType + " data");
            ins.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            return false;
        }
        return true;
    }

    //快捷指令 cmd:加密方式 wkType:密钥类型 wkIndex:主密钥索引 slot:对应密码键盘内辅助索引 inputData数据原文
    public byte[] calcMacByPinpad(byte cmd, int wkType, int wkIndex, int slot, byte[] inputData) {
        logger.debug("[calcMacByPinpad]:激活工作秘钥begin");
        boolean ret = activeWorkingKey(wkType, wkIndex, slot);
        logger.debug("[calcMacByPinpad]:激活工作秘钥end：" + ret);
        if (ret) {
            // ESC 'T' cmd + 数据的ASCII形式 + CR LF
            byte[] sendbuf = new byte[inputData.length * 2 + 5];
            sendbuf[0] = 0x1B;
            sendbuf[1] = 0x54;
            sendbuf[2] = cmd;
            System.arraycopy(binaryToAscii(inputData, inputData.length), 0, sendbuf, 3, inputData.length * 2);
            sendbuf[3 + inputData.length * 2] = 0x0D;
            sendbuf[4 + inputData.length * 2] = 0x0A;
            byte[] response = channel.sendPacket(null, sendbuf, 5000, true);
            if (response == null) {
                logger.error("");
                return null;
            }
            logger.debug("[calcMacByPinpad]:发送命令end");
            logger.debug("[calcMacByPinpad]:获取响应pinpadPackage.getPinpadRspCode begin");
            byte[] Mac = null;
            response = channel.exchange(new byte[]{}, 5000);
            logger.debug("" + ((response == null) ? "null" : ISOUtils.hexString(response)));
            byte[] retcode = new byte[]{response[response.length - 1]};
            if (Arrays.equals(retcode, new byte[]{0x02})) {
                Mac = channel.exchange(new byte[]{}, 5000);
                int len = Mac[Mac.length - 1] & 0xff;
                logger.debug("[calcMacByPinpad]:Mac计算结果长度：" + len);
                byte[] lengthBytes = PinpadChannel.lengthToBytes(len);
                byte[] COMMAND = {(byte) 0xC0, 0x02, 0x00, 0x3c, lengthBytes[0], lengthBytes[1]};
                response = channel.exchange(COMMAND, 5000);
                logger.debug("" + ((response == null) ? "null" : ISOUtils.hexString(response)));
                byte[] temp = new byte[len];
                System.arraycopy(response, response.length - len, temp, 0, len);
                logger.debug("[calcMacByPinpad]:最终获得Mac计算的结果：" + ((asciiToBinary(temp, len) != null) ? ISOUtils
                        .hexString(asciiToBinary(temp, len)) : "null"));
                logger.debug("[calcMacByPinpad]:获取响应pinpadPackage.getPinpadRspCode end");
                return asciiToBinary(temp, len);
            } else {
                logger.error("[calcMacByPinpad]:Mac计算，响应格式不对，是0x02开头");
                return null;
            }


        } else {
            logger.error("");
            return null;
        }
    }

    //快捷指令 wkType:密钥类型 wkIndex:主密钥索引 slot:对应密码键盘内辅助索引 inputData数据原文
    public byte[] proDesEncrypt(int wkType, int wkIndex, int slot, byte[] inputData) {
        logger.debug("[proDesEncry]:激活工作秘钥begin");
        boolean ret = activeWorkingKey(wkType, wkIndex, slot);
        logger.debug("[proDesEncry]:激活工作秘钥end：" + ret);
        if(slot==keyIndex2){
            logger.debug("[proDesEncry]:安装工作秘钥begin");
            String sm4=(wkType==49)? "DATAENCRYPT":"DATAENCRYPT_SM4";
            String workingKey = readWorkingKey(sm4);
            if (workingKey == null || workingKey.length() == 0) {
                logger.error("[proDesEncry]:加密秘钥不存在");
                return null;
            } else if (!loadWorkingKey2(wkType, wkIndex, keyIndex2, ISOUtils
                    .hex2byte(workingKey), WorkingKeyType.DATAENCRYPT)) {
                logger.error("[proDesEncry]:des计算失败，加密秘钥不存在");
                return null;
            }
            logger.debug("[proDesEncry]:安装工作秘钥end");
            activeWorkingKeyId = -1;
            activeMasterKeyId = -1;
            activeAccountLen = -1;
            workingKeyType = null;
        }

        logger.debug("[proDesEncry]:发送命令begin");
        ret = activeWorkingKey(wkType, wkIndex, slot);
        if (ret) {
            // ESC 'H' '1' + 长度 + 数据的ASCII形式 + CR LF
            byte[] sendbuf = new byte[inputData.length * 2 + 6];
            sendbuf[0] = 0x1b;
            sendbuf[1] = 0x48;
            sendbuf[2] = 0x31;
            sendbuf[3] = (byte) (inputData.length * 2);
            System.arraycopy(binaryToAscii(inputData, inputData.length), 0, sendbuf, 4, inputData.length * 2);
            sendbuf[4 + inputData.length * 2] = 0x0D;
            sendbuf[5 + inputData.length * 2] = 0x0A;
            byte[] response = channel.sendPacket(null, sendbuf, 5000, true);
            if (response == null) {
                logger.error("");
                return null;
            }
            logger.debug("[proDesEncry]:发送命令end");
            logger.debug("[proDesEncry]:获取响应pinpadPackage.getPinpadRspCode begin");
            byte[] Mac = null;
            response = channel.exchange(new byte[]{}, 5000);
            logger.debug("" + ((response == null) ? "null" : ISOUtils.hexString(response)));
            byte[] retcode = new byte[]{response[response.length - 1]};
            if (Arrays.equals(retcode, new byte[]{0x02})) {
                Mac = channel.exchange(new byte[]{}, 5000);
                int len = Mac[Mac.length - 1] & 0xff;
                logger.debug("[proDesEncry]:des计算结果长度：" + len);
                byte[] lengthBytes = PinpadChannel.lengthToBytes(len);
                byte[] COMMAND = {(byte) 0xC0, 0x02, 0x00, 0x3c, lengthBytes[0], lengthBytes[1]};
                response = channel.exchange(COMMAND, 5000);
                logger.debug("" + ((response == null) ? "null" : ISOUtils.hexString(response)));
                byte[] temp = new byte[len];
                System.arraycopy(response, response.length - len, temp, 0, len);
                logger.debug("[proDesEncry]:最终获得des计算的结果：" + ((asciiToBinary(temp, len) != null) ? ISOUtils
                        .hexString(asciiToBinary(temp, len)) : "null"));
                logger.debug("[proDesEncry]:获取响应pinpadPackage.getPinpadRspCode end");
                return asciiToBinary(temp, len);
            } else {
                logger.error("[proDesEncry]:des计算，响应格式不对，是0x02开头");
                return null;
            }
        } else {
            logger.error("");
            return null;
        }
    }

    //wkType:密钥类型,wkIndex:主密钥索引,data:数据源,algorithm:算法表示
    public byte[] calMac(int wkType, int wkIndex, byte[] data, MacAlgorithm algorithm) {
        byte[] Mac=null;
        if (wkIndex < 0 || wkIndex > 0xa7) {
            throw new DeviceInvokeException("主密钥索引不在0-167");
        } else {
            byte[] cursorSourceBytes=data;
            if(algorithm==MacAlgorithm.SM4){ //国密
                String src = channel.padSm4Data(data) == null ? null : ISOUtils.hexString(channel.padSm4Data(data));
                logger.debug("[calMac]:cursorSourceBytessrc"+src);
                cursorSourceBytes=ISOUtils.hex2byte(src);

                if(macAlg==0){
                    byte[] temptempBytes=new byte[16];
                    System.arraycopy(cursorSourceBytes, 0, temptempBytes, 0, 16);
                    byte[] encrypted=this.proDesEncrypt(wkType, wkIndex, keyIndex, temptempBytes);
                    logger.debug("[calMac]:cursorSourceBytes-des"+ISOUtils.hexString(encrypted)+cursorSourceBytes.length);
                    if (cursorSourceBytes.length > 16) {
                        byte[] tempBytes;
                        for(int i = 0; i < cursorSourceBytes.length/16 - 1; ++i) {
                            tempBytes = new byte[16];
                            System.arraycopy(cursorSourceBytes, (i + 1) * 16, tempBytes, 0, 16);
                            byte[] vxor = channel.xor(encrypted, tempBytes);
                            logger.debug("[calMac]:cursorSourceBytes-pinpadPackage.xor"+ISOUtils.hexString(vxor));
                            encrypted = this.proDesEncrypt(wkType, wkIndex, keyIndex, vxor);
                            logger.debug("[calMac]:cursorSourceBytes"+ISOUtils.hexString(encrypted));
                        }
                    }
                    logger.debug("[calMac]:cursorSourceBytes"+(encrypted==null?null:ISOUtils.hexString(encrypted)));
                    if(encrypted!=null){
                        byte[] rets = new byte[16];
                        System.arraycopy(encrypted, 0, rets, 0, 16);
                        return rets;
                    }
                    return null;
                }else if(macAlg==1) {
                    byte[] temptempBytes=new byte[16];
                    System.arraycopy(cursorSourceBytes, 0, temptempBytes, 0, 16);
                    byte[] tempBytes;
                    logger.debug("[calMac]:cursorSourceBytes"+ISOUtils.hexString(temptempBytes)+cursorSourceBytes.length);
                    if (cursorSourceBytes.length > 16) {
                        for(int i = 0; i < cursorSourceBytes.length/16 - 1; ++i) {
                            tempBytes = new byte[16];
                            System.arraycopy(cursorSourceBytes, (i + 1) * 16, tempBytes, 0, 16);
                            temptempBytes = channel.xor(temptempBytes, tempBytes);
                            logger.debug("[calMac]:cursorSourceBytes-pinpadPackage.xor"+ISOUtils.hexString(temptempBytes));
                        }
                    }
                    logger.debug("[calMac]:cursorSourceBytes"+(temptempBytes==null?null:ISOUtils.hexString(temptempBytes)));
                    tempBytes = ISOUtils.hexString(temptempBytes).getBytes();
                    logger.debug("[calMac]:cursorSourceBytes 32hex:"+(tempBytes==null?null:ISOUtils.hexString(tempBytes)));

                    byte[] maca=new byte[16];
                    byte[] macb=new byte[16];
                    System.arraycopy(tempBytes, 0, maca, 0, 16);
                    System.arraycopy(tempBytes, 16, macb, 0, 16);
                    logger.debug("" + ISOUtils.hexString(maca));
                    logger.debug("" + ISOUtils.hexString(macb));
                    maca = this.proDesEncrypt(wkType,wkIndex,keyIndex,maca);
                    logger.debug(""+(maca==null?null:ISOUtils.hexString(maca)));
                    byte[] tempBlock = channel.xor(maca,macb);
                    logger.debug("[calMac]:tempBlock"+(tempBlock==null?null:ISOUtils.hexString(tempBlock)));
                    byte[]   cursorSourceBytes2 = this.proDesEncrypt(wkType, wkIndex, keyIndex, tempBlock);
                    logger.debug(""+(cursorSourceBytes2==null?null:ISOUtils.hexString(cursorSourceBytes2)));
                    if(cursorSourceBytes2!=null){
                        byte[] tz= ISOUtils.hexString(cursorSourceBytes2).getBytes();
                        byte[] mc=new byte[16];
                        System.arraycopy(tz, 0, mc, 0, 16);
                        cursorSourceBytes2=mc;
                    }
                    return cursorSourceBytes2;
                }
            }

            //DES
            String src = channel.padDesData(cursorSourceBytes) == null ? null : ISOUtils.hexString(channel.padDesData(cursorSourceBytes));
            logger.debug("[calMac]:cursorSourceBytessrc"+src);
            if(src!=null) {
                cursorSourceBytes=ISOUtils.hex2byte(src);
                byte[] temptempBytes = new byte[8];//先取出第一个明文异或运算的数据块
                System.arraycopy(cursorSourceBytes, 0, temptempBytes, 0, 8);
                byte[] tempBytes;
                if (algorithm == MacAlgorithm.MAC_X919) {
                    if (cursorSourceBytes.length > 8) {
                        tempBytes = new byte[8];//取出最后8个字节的数据块
                        byte[] temppppp = new byte[cursorSourceBytes.length - 8];
                        System.arraycopy(cursorSourceBytes, cursorSourceBytes.length - 8, tempBytes, 0, 8);
                        System.arraycopy(cursorSourceBytes, 0, temppppp, 0, cursorSourceBytes.length - 8);
                        logger.debug("[calMac]:cursorSourceBytes后8个字节数据" + ISOUtils.hexString(tempBytes));
                        logger.debug("[calMac]:cursorSourceBytes前部分数据" + ISOUtils.hexString(temppppp));
                        logger.debug("[calMac]:cursorSourceBytes" + ISOUtils.hexString(temptempBytes));
                        temptempBytes = this.proDesEncrypt(48, wkIndex, keyIndex, temptempBytes);
                        logger.debug("[calMac]:cursorSourceBytes----des--" + ISOUtils.hexString(temptempBytes));
                        for (int i = 0; i < temppppp.length / 8 - 1; ++i) {
                            byte[] block = new byte[8];//循环取明文8个字节
                            System.arraycopy(temppppp, (i + 1) * 8, block, 0, 8);
                            logger.debug("[calMac]:cursorSourceBytes-tempBytes--" + ISOUtils
                                    .hexString(block));
                            byte[] tempBlock = channel.xor(temptempBytes, block);
                            logger.debug("[calMac]:cursorSourceBytes--pinpadPackage.xor-" + ISOUtils
                                    .hexString
                                            (tempBlock));
                            temptempBytes = this.proDesEncrypt(48, wkIndex, keyIndex, tempBlock);
                            logger.debug("[calMac]:cursorSourceBytes----des--" + ISOUtils
                                    .hexString
                                            (temptempBytes));
                        }

                        byte[] tempBlock = channel.xor(temptempBytes, tempBytes);
                        Mac = this.proDesEncrypt(wkType, wkIndex, keyIndex, tempBlock);//最后一个数据块异或后再加密一次
                        logger.debug("" + ((Mac == null) ? "null" : ISOUtils.hexString(Mac)));
                    } else {
                        Mac = this.proDesEncrypt(wkType, wkIndex, keyIndex, temptempBytes);
                    }
                } else if (algorithm == MacAlgorithm.MAC_X99) {
                    if(cursorSourceBytes.length>8){
                        logger.debug("[calMac]:cursorSourceBytes" + ISOUtils.hexString(temptempBytes));
                        temptempBytes = this.proDesEncrypt(wkType, wkIndex, keyIndex, temptempBytes);
                        logger.debug("[calMac]:cursorSourceBytes----des--" + ISOUtils.hexString(temptempBytes));
                        byte[] tempBytes2;
                        for (int i = 0; i < cursorSourceBytes.length / 8 - 1; ++i) {
                            tempBytes2 = new byte[8];//循环取明文8个字节
                            System.arraycopy(cursorSourceBytes, (i + 1) * 8, tempBytes2, 0, 8);
                            logger.debug("[calMac]:cursorSourceBytes-tempBytes--" + ISOUtils.hexString(tempBytes2));
                            byte[] tempBlock = channel.xor(temptempBytes, tempBytes2);
                            logger.debug("[calMac]:cursorSourceBytes--pinpadPackage.xor-"
                                    + ISOUtils.hexString(tempBlock));
                            temptempBytes = this.proDesEncrypt(wkType, wkIndex, keyIndex, tempBlock);
                            logger.debug("[calMac]:cursorSourceBytes----des--" + ISOUtils.hexString(temptempBytes));
                        }
                    }else{
                        temptempBytes = this.proDesEncrypt(wkType, wkIndex, keyIndex, temptempBytes);
                    }
                    return temptempBytes;
                } else {
                    if (cursorSourceBytes.length > 8) {
                        for (int i = 0; i < cursorSourceBytes.length / 8 - 1; ++i) {
                            tempBytes = new byte[8];//循环取明文8个字节
                            System.arraycopy(cursorSourceBytes, (i + 1) * 8, tempBytes, 0, 8);
                            temptempBytes = channel.xor(temptempBytes, tempBytes);
                        }
                    }
                    logger.debug("[calMac]:cursorSourceBytes"+ISOUtils.hexString(temptempBytes)+"cursorSourceByteslen"+temptempBytes.length);
                    if (algorithm == MacAlgorithm.MAC_9606) {
                        Mac = this.proDesEncrypt(wkType, wkIndex, keyIndex, temptempBytes);
                        return Mac;
                    }
                    byte[] tempBlock;
                    byte[] tz= ISOUtils.hexString(temptempBytes).getBytes();
                    logger.debug("[calMac]:cursorSourceBytes"+ISOUtils.hexString(tz));
                    byte[] maca=new byte[8];
                    byte[] macb=new byte[8];
                    System.arraycopy(tz, 0, maca, 0, 8);
                    System.arraycopy(tz, 8, macb, 0, 8);
                    logger.debug(""+ISOUtils.hexString(maca));
                    logger.debug(""+ISOUtils.hexString(macb));
                    maca = this.proDesEncrypt(wkType,wkIndex,keyIndex,maca);
                    logger.debug(""+(maca==null?null:ISOUtils.hexString(maca)));
                    tempBlock = channel.xor(maca,macb);
                    logger.debug("[calMac]:tempBlock"+(tempBlock==null?null:ISOUtils.hexString(tempBlock)));
                    Mac= this.proDesEncrypt(wkType, wkIndex, keyIndex, tempBlock);
                    logger.debug(""+(Mac==null?null:ISOUtils.hexString(Mac)));
                    if(Mac!=null) {
                        tz= ISOUtils.hexString(Mac).getBytes();
                        byte[] temp=new byte[8];
                        System.arraycopy(tz, 0, temp, 0, 8);
                        Mac=temp;
                    }
                }
            }
            return Mac;
        }
    }
}
