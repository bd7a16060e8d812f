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
import com.newland.mtype.module.common.pin.KeyManageType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractDeviceModule;
import com.newland.ndk.NdkApiManager;
import com.newland.ndk.struct.ST_SEC_RSA_KEY;
import java.util.Arrays;

/**
 * 外设密码键盘实现类
 */
public class ExternalPinInputImpl extends AbstractDeviceModule implements ExternalPinInput {
    public PinpadChannel channel;
    
    private static final byte HEADER_LENGTH = 0x06;
    private static final int DEFAULT_FLAG = 1;
    
    //默认为SP100海外版
    private ExternalPinpadType pinpadType = ExternalPinpadType.SP100_OVERSEAS;
            
    private DeviceLogger logger = DeviceLoggerFactory
            .getLogger(ExternalPinInputImpl.class);


    @Override
    public void startExternalPlainPinInput(int pinKeyIndex, int accountLen, int timeout,
            final DeviceEventListener<PinInputEvent> pinInputListener) {

        if (pinpadType != ExternalPinpadType.SP10) {
            throw new UnsupportedOperationException("The overseas of sp100 does not support this method");
        }
        
        if (!setPinLen(pinKeyIndex, accountLen)) {
            logger.error("[startExternalPlainPinInput]:设置密码长度失败");
            pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("设置密码长度错误")), null);
            return;
        }

        byte[] cmd = new byte[] {};
        byte[] packet = new byte[] {};

        if (channel.sendCommand(null, cmd, timeout * 1000, true) == null) {
            pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("")), null);
            return;
        }
        
        try {
            byte[] res = channel.exchange(packet, timeout * 1000);
            byte[] res_6300 = new byte[] { res[res.length - 1] };
            byte[] res_bytes = {(byte) 0xaa};
            if (Arrays.equals(res_bytes, res_6300)) {
                logger.debug("[startExternalPlainPinInput]:明文方式输密码正确");
                /**
                 * 获取密码长度
                 */
                cmd = new byte[] {};
                packet = new byte[] {};
                if (channel.sendCommand(null, cmd, timeout * 1000, true) == null) {
                    pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("")), null);
                    return;
                }
                byte[] res1 = channel.exchange(packet, timeout * 1000);
                byte[] res1_6300 = new byte[] { res1[res1.length - 1] };
                byte[] res_bytes_1 = {0x02};
                if (Arrays.equals(res_bytes_1, res1_6300)) {
                    logger.debug("");
                } else {
                    pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("输密码响应格式错误，不是0x02开头")), null);
                    return;
                }

                byte[] res2 = channel.exchange(packet, timeout * 1000);
                int pin_Len = (int) (res2[res2.length - 1] & 0xff);
                logger.debug("[startExternalPlainPinInput]:密码长度" + pin_Len);
                byte[] pin_res = PinpadChannel.lengthToBytes(pin_Len);
                cmd = new byte[] { (byte) 0xc0, (byte) 0x02, (byte) 0x00, (byte) 0x0a, pin_res[0], pin_res[1] };
                res2 = channel.exchange(cmd, timeout * 1000);
                // 响应中含明文密码，只记录长度
                logger.debug(""
                        + (res2 == null ? "null" : "[" + res2.length + " bytes]"));
                byte[] res3 = new byte[pin_Len];
                System.arraycopy(res2, res2.length - pin_Len, res3, 0, pin_Len);
                pinInputListener.onEvent(new PinInputEvent(pin_Len,
                        asciiToBinary(res3, pin_Len), null), null);
                logger.debug("[startExternalPlainPinInput]:明文密码：" + (asciiToBinary(res3, pin_Len) == null ? "null"
                        : "******"));
            } else if (Arrays.equals(new byte[] { res[res.length - 1] }, new byte[] { (byte) 0x55 })) {
                logger.debug("[startExternalPlainPinInput]:获取明文pin按了取消键");
                pinInputListener.onEvent(new PinInputEvent(), null);
            } else {
                pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("")), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e.fillInStackTrace() instanceof ProcessTimeoutException) {
                channel.reset();
                pinInputListener.onEvent(
                        new PinInputEvent(new ProcessTimeoutException("")),
                        null);
            } else {
                channel.reset();
                pinInputListener.onEvent(
                        new PinInputEvent(new DeviceInvokeException("" + e)),
                        null);
            }
        }
    }
    @Override
    public void startOfflinePinInput(int index,KeyManageType keyManageMode,int timeout,byte[] modulus, byte[] exponent, DeviceEventListener<PinInputEvent> pinInputListener,PinpadExtParams pinpadExtParams) {
        try{
            logger.debug("[startOfflinePinInput]:KeyManageType:"+keyManageMode);
            logger.debug("[startOfflinePinInput]:masterKeyIndex:"+index+";timeout:"+timeout+";pinInputListener:"+pinInputListener+";pinpadExtParams:"+pinpadExtParams +";modulus:"+(modulus == null ? null : ISOUtils.hexString(modulus)
            +";exponent:"+(exponent == null ? null : ISOUtils.hexString(exponent))));
            
            if (pinpadType == ExternalPinpadType.SP10) {
                logger.error("[startOfflinePinInput]:unsupport this operation");
                throw new UnsupportedOperationException("unsupport this operation");
            }

            if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
                // 组包
                byte[] cipherPan = "1111111111111111111".getBytes();
                byte[] sendData = new byte[16 + cipherPan.length -2];
                
                int offset = 0;
                sendData[offset++] = DEFAULT_FLAG;
                //Index
                sendData[offset++] = (byte) index;
                //Key management mode
                byte keyMangementModel = 0;
                if( keyManageMode == KeyManageType.MKSK){
                	keyMangementModel = 0;
                }else if(keyManageMode == KeyManageType.MKSK_AES){
                	keyMangementModel = 1;
                }else if(keyManageMode == KeyManageType.SM4){
                	keyMangementModel =  2;
                }else{
                	throw new UnsupportedOperationException("unsupport this AlgorithmMode");
                }
                sendData[offset++] = keyMangementModel;
                //Cipher PAN length
                sendData[offset++] = (byte)cipherPan.length;
                //Cipher PAN 
                System.arraycopy(cipherPan, 0, sendData, offset, cipherPan.length);
                offset += cipherPan.length;
                //PIN length
                int pinMaxLen = 12;
                if(pinpadExtParams != null && pinpadExtParams.getInputMaxLen() > 0){
                	pinMaxLen = pinpadExtParams.getInputMaxLen();
                }
                sendData[offset] = (byte) pinMaxLen;
                offset++;
                //Timeout
                sendData[offset++] = 0x00;
                sendData[offset++] = (byte) timeout;
                
                sendData[offset++] = 0x00;
                
                sendData[offset++] = 0x1C;
                
                sendData[offset++] = 0x1C;
                
                sendData[offset++] = 0x1C;
                
                sendData[offset++] = 0x1C;
                
                byte[] cmd = new byte[] {(byte) 0x64, (byte) 0x38};
                byte errorSymbol = 0x15;
                byte[] respData = channel.sendCommand(cmd, sendData, timeout*1000, true);
                if(respData == null || respData[0] == errorSymbol){
                    throw new DeviceRTException(-103, "Input pin failure,res=" + (respData == null ? "null" : ISOUtils.hexString(respData)));
                }   
                channel.finish();
                byte[] statusResp = new byte[] {respData[0], respData[1]};
                byte[] statusResp_6300 = new byte[] {};
                if(Arrays.equals(statusResp, statusResp_6300)){
                    byte[] respResp = new byte[] {respData[3], respData[4]} ;
                    byte[] respResp_6300 = new byte[] {0x30, 0x30};
                    if(Arrays.equals(respResp, respResp_6300)){
                        logger.debug("[startOfflinePinInput]:Input pin successful，key value" + respData[5]);
                        byte[] keyValueData = new byte[] {respData[5]};
                        
                        byte[] PinPadKeyValueStatusData = new byte[] {0x36};
                        if(Arrays.equals(keyValueData, PinPadKeyValueStatusData)){
                            //Cancel key
                            logger.info("[startOfflinePinInput]:Press cancel key");
                            pinInputListener.onEvent(new PinInputEvent(), null);
                            return;
                        }else if(Arrays.equals(keyValueData, new byte[] {0x30}) && respData[6] == 0x00){
                        	logger.debug("[startOfflinePinInput]:Press confirmation key");
                        	pinInputListener.onEvent(new PinInputEvent(0, new byte[0], null),null);
                        	return;
                        }else{
                            //respData[6]:Pin length
                            byte pinLen = respData[6];
                            logger.debug("[startOfflinePinInput]:Password length:" + pinLen);
                            //encryptedPin
                            byte[] encryptedPin = new byte[8];
                            if(keyManageMode != null && (keyManageMode == KeyManageType.MKSK_AES || keyManageMode == KeyManageType.SM4)){
                                encryptedPin = new byte[16];
                            }
                            System.arraycopy(respData, 7, encryptedPin, 0, encryptedPin.length);
                            logger.debug("[startOfflinePinInput]:Get pin，response" + ISOUtils.hexString(encryptedPin) );
                            //encryptedPinKey Len
                            byte encryptedPinKeyLen = respData[7 + encryptedPin.length];
                            byte[] encryptedPinKey = new byte[encryptedPinKeyLen];
                            System.arraycopy(respData, 8 + encryptedPin.length, encryptedPinKey, 0, encryptedPinKeyLen);
                            logger.debug("[startOfflinePinInput]:encryptedPinKey:" + ISOUtils.hexString(encryptedPinKey));
                            
                            ST_SEC_RSA_KEY rsaKey;
                            int offlinePinType;
                            if(exponent != null){
                                rsaKey = new ST_SEC_RSA_KEY();
                                rsaKey.usBits = modulus.length*8;
                                rsaKey.sExponent = exponent;
                                rsaKey.sModulus = modulus;
                                offlinePinType = 1;
                            }else{
                            	offlinePinType = 0;
                            	rsaKey = null;
                            }
                            byte[] pinBlock =  new byte[16];
                            byte[] unsignedPan = "".getBytes();
                            logger.debug("[startOfflinePinInput]:cipherPan:" + ISOUtils.hexString(unsignedPan)+";offlinePinType:"+offlinePinType);
                            logger.debug("[startOfflinePinInput]:rsaKey:"+rsaKey);
                            int iRet = NdkApiManager.getNdkApiManager().getSecN().NDK_SecVerifyPIN((byte) index, (byte) keyMangementModel, encryptedPinKeyLen, encryptedPinKey, unsignedPan, encryptedPin.length, encryptedPin, rsaKey, pinBlock, (byte)offlinePinType);
                            
                            if( iRet == 0 ){
                                byte[] finalPinBlock = new byte[8];
                                System.arraycopy(pinBlock, 0, finalPinBlock, 0, finalPinBlock.length);
                                logger.debug("[startOfflinePinInput]:finalPinBlock:"+ ISOUtils.hexString(finalPinBlock));
                                pinInputListener.onEvent(new PinInputEvent(finalPinBlock.length, finalPinBlock, null), null);
                            }else{
                            	logger.error("[startOfflinePinInput]:NDK_SecVerifyPIN failed,ret=" + iRet);
                                pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("NDK_SecVerifyPIN failed,ret=" + iRet)) , null);
                            }
                        }
                    }else{
                        logger.debug("[startOfflinePinInput]:Input pin failure");
                        String errorInfo = "Error";
                        byte[] codeByte = new byte[]{respData[3], respData[4]};
                        String code = new String(codeByte);
                        if("02".equals(code)){
                            errorInfo = "General error";
                        }else if("04".equals(code)){
                        	pinInputListener.onEvent(new PinInputEvent(), null);
							return;
                        }else if("42".equals(code)){
                            errorInfo = " Bad Key Tag";
                        }else if("43".equals(code)){
                            errorInfo = "Bad Key Index";
                        }
                        logger.error("[startOfflinePinInput]:errorInfo:"+errorInfo);
                        pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException(errorInfo)) , null);
                    }
                }else{
                    pinInputListener.onEvent(new PinInputEvent(
                            new DeviceInvokeException("input pin  failed,res="  + ISOUtils.hexString(respData))),
                            null);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            pinInputListener.onEvent(
                    new PinInputEvent(
                            new DeviceInvokeException(""+e)),
                    null);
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
