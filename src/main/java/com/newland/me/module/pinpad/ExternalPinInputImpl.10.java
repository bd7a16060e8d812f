package com.newland.me.module.pinpad;
import com.newland.me.command.externalpin.LoadWorkingKeyCommand;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.externalPin.ExternalPinInput;
import com.newland.mtype.module.common.externalPin.ExternalPinpadType;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractModule;
import java.util.Arrays;

public class ExternalPinInputImpl extends AbstractModule implements ExternalPinInput{
	
	public PinpadChannel channel;
	/** 外置密码键盘类型 */
	private ExternalPinpadType pinpadType = ExternalPinpadType.SP100_OVERSEAS;
	
	/** 日志 */
	private DeviceLogger logger = DeviceLoggerFactory.getLogger(ExternalPinInputImpl.class);
	
	/** 默认数据长度 */
	private static final byte HEADER_LENGTH = 6;
	private static final int DEFAULT_FLAG = 1;
	/** 密钥索引 */
	private static int keyIndex;
	/** 工作密钥索引 */
	private static int keyIndex2;
	
	private int activeWorkingKeyId = -1;
	private int activeMasterKeyId = -1;
	private int activeAccountLen = -1;
	private WorkingKeyType workingKeyType=null;
	
	private byte[] encryptOverseas(int cmd, byte[] data, byte[] checkValue, boolean flag){
		// 加密返回标签 "80"
		byte[] responseTag = new byte[]{(byte)0x38,(byte)0x30};
		// 拼装帧数据
		byte[] datas = null;
		if(checkValue == null){
			// byte(1) + byte(1) + byte(2) + byte(n) + 0x01 + 0x00 (1 1 2 n 1 1)
			datas = new byte[HEADER_LENGTH + data.length];
		}else{
			datas = new byte[HEADER_LENGTH + data.length + checkValue.length];
		}
        // 命令 1字节
        datas[0] = (byte) cmd;
        /*数据类型*/
        if(flag) {
	        if(checkValue == null){
	        	datas[1] = 0x02; 
	        }else{
	        	datas[1] = 0x01;
	        }
        }else{
	        if(checkValue == null){
	        	datas[1] = 0x04; 
	        }else{
	        	datas[1] = 0x03;
	        }
        }
        
        byte[] datalen = ISOUtils.intToBytes(data.length, 2, true);
		System.arraycopy(datalen, 0, datas, 2, datalen.length);
        // 放置数据
        System.arraycopy(data, 0, datas, 4, data.length);
        
        if(checkValue == null){  
	        datas[data.length + 4] = 0x01;
        }else{
	        datas[data.length + 4] = 0x00;
        }

	       datas[data.length + 5] = 0x00;

        // 放置校验值
        if(checkValue != null){
            System.arraycopy(checkValue, 0, datas, data.length + 6, checkValue.length);
        }

		// 数据处理完成，开始发送数据
        byte[] results = channel.sendCommand(responseTag,datas,5000,true);       
        if(results==null || results[0]==0x15){
            throw new DeviceRTException(-103,"Encryption data failure,res=" +(results==null?"null":ISOUtils.hexString(results)));
        }
        channel.completeTransfer();
		 if(!Arrays.equals(new byte[]{results[0],results[1]},new byte[]{})){
			 throw new DeviceRTException(-103,"Encrypt data failure,res=" + ISOUtils.hexString(results));
         }
        if(Arrays.equals(new byte[]{results[4],results[5]},new byte[]{0x30,0x30})){
        	byte[]datalen2 = new byte[2];
        	System.arraycopy(results, 6, datalen2, 0, 2);
            byte[] results1 = new byte[ISOUtils.bytesToInt(datalen2,0, 2, true)];
            System.arraycopy(results, 8, results1, 0, ISOUtils.bytesToInt(datalen2,0, 2, true));
        	 return results1;
        }
        logger.error("[encryptOverseas]:Enctyption data error.");
        String answerCode = new String(new byte[]{results[4],results[5]});
        String errorInfo = "Error";
        if("02".equals(answerCode)){
        	errorInfo = "General error";
        }
        if("42".equals(answerCode)){
        	errorInfo = "bad key tag";
        }
        if("43".equals(answerCode)){
        	errorInfo = "bad key index";
        }
        if("45".equals(answerCode)){
        	errorInfo = "bad data length ";
        }
        logger.error("[encryptOverseas]:errorInfo:" +errorInfo);
        throw new DeviceRTException(-103,"Encrypt data failure: AnswerCode = " +answerCode + "ERROR = " +errorInfo + ",res=" +ISOUtils.hexString(results));
	}
	
	
	
	/**
	 * 解密
	 * @param payloadAlgorithm  密钥算法标识
	 * @param keyIndex 主密钥index
	 * @param encryptedPayload 待解密数据
	 * @return 明文
	 */
	public byte[] decryptPayload(
			com.newland.mtype.module.common.pin.EncryptAlgorithm.ManufacturerAlgorithm payloadAlgorithm,
			int keyIndex, byte[] encryptedPayload) {
        byte[] temp = encodeNibblesToAlpha(encryptedPayload,encryptedPayload.length);
        
        byte[] payload = new byte[temp.length+6];
        payload[0] = 0x1B;
        //密钥算法标识 (SM4: 61h  DES：6Bh)
	    if (payloadAlgorithm == com.newland.mtype.module.common.pin.EncryptAlgorithm.ManufacturerAlgorithm.STANDARD){
	    	payload[1] = 0x6B;//DES加密
	    	}else if(payloadAlgorithm==com.newland.mtype.module.common.pin.EncryptAlgorithm.ManufacturerAlgorithm.SM4){
	        	payload[1] = 0x61;//SM4加密
	        }
        // 主密钥索引
        payload[2] = (byte) keyIndex;
        // 工作密钥索引
        payload[3] = (byte)keyIndex2;
        System.arraycopy(temp, 0, payload, 4, temp.length);
        // 结束位
        payload[payload.length-2] = 0x0D;
        payload[payload.length-1] = 0x0A;

        logger.debug("[proDesdecrypt]:payload:"+ISOUtils.hexString(payload));

        byte[] rspMacCode = channel.sendCommand(null,payload,5000,true);
        if(rspMacCode==null || rspMacCode.length <1){
            logger.error("[proDesdecrypt]:Serial port communication failure");
            return null;
        }
        byte[] rspDecryKeyCode = channel.transmit(new byte[]{},5000);
        logger.debug("[proDesdecrypt]:rspDecryKeyCode:" + ISOUtils.hexString(rspDecryKeyCode));
        if(Arrays.equals(new byte[]{rspDecryKeyCode[rspDecryKeyCode.length-1]},new byte[]{0x02})){

            // 参数长度
            byte[] paraLengthCode = channel.transmit(new byte[]{},5000);
            int len = (int)paraLengthCode[paraLengthCode.length-1];
            logger.debug("[proDesdecrypt]:Decryption len:"+ len);
            /* 获取结果tag */
            byte[] tag = PinpadChannel.lengthToTag(len);
            // 发送获取结果tag
            byte[] rspDecryption = channel.transmit(new byte[]{(byte) 0xC0, (byte) 0x02,(byte)0x00,(byte)0x3C,tag[0],tag[1]}, 5000);

            logger.debug("[proDesdecrypt]:Decryption result:" + (rspDecryption==null?"null":ISOUtils.hexString(rspDecryption)));

            byte[] rs1 = new byte[len];
            System.arraycopy(rspDecryption, rspDecryption.length-len, rs1, 0, len);
            logger.debug("[proDesdecrypt]:Decryption result2:"+ISOUtils.hexString(rs1));
            logger.debug("[proDesdecrypt]:Decryption result3:"+((asciiToBinary(rs1,len)==null)?"null":ISOUtils.hexString(asciiToBinary(rs1,len))));

            return asciiToBinary(rs1,len);

        }else {
            logger.error("[proDesdecrypt]:The format is wrong. Not end with 02");
            return null;
        }
	}

	
	//装载工作密钥
	private byte[] doLoadWorkingKey(WorkingKeyType key, int mainKeyId,
			int encryptedWorkingKeyId, byte[] encryptedWorkingKey,
			byte[] encryptedCheckValue) {
		logger.debug("[loadWorkingKeyWithCheckValue]:type" + key + ";mainKeyIndex:" + mainKeyId
				+ ";workingKeyIndex:" + encryptedWorkingKeyId);
		logger.debug("[loadWorkingKeyWithCheckValue]:data" + ((encryptedWorkingKey==null)?"null":ISOUtils.hexString(encryptedWorkingKey)) + "checkValue:"
				+ ((encryptedCheckValue==null)?"null":ISOUtils.hexString(encryptedCheckValue)));

		if (pinpadType == ExternalPinpadType.PP60) {
			LoadWorkingKeyCommand.Response resp = (LoadWorkingKeyCommand.Response) execute(
					new LoadWorkingKeyCommand(key,mainKeyId, encryptedWorkingKeyId,
							encryptedWorkingKey));
			
			String answer = resp.getAnswerCode();
			if ("00".equals(answer)) {
				byte[] checkValue = resp.getCheckValue();
				logger.info("[loadWorkingKeyWithCheckValue]:load wk check:"
						+ Dump.getHexDump(checkValue));
				return checkValue;
			}

			String errorInfo = "Error";
			if ("41".equals(answer)) {
				errorInfo = "Kcv error";
			}
			if ("42".equals(answer)) {
				errorInfo = "key tag error";
			}
			if ("43".equals(answer)) {
				errorInfo = "Invalid index";
			}
			if ("45".equals(answer)) {
				errorInfo = "Mainkey data length error";
			}
			if ("46".equals(answer)) {
				errorInfo = "Invalid TR31 format";
			}
			throw new DeviceRTException(
					-103,
					"load working key failed: AnswerCode = " + answer
					+ "ERROR = " + errorInfo);

		}

		if (pinpadType == ExternalPinpadType.SP10) {
			
			  if (mainKeyId < 0 || mainKeyId > 167) {
                  logger.error("[loadWorkingKeyWithCheckValue]:参数错误，主密钥索引不在0-167范围内");
                  throw new DeviceInvokeException("主密钥索引不在0-167");
              }
			  
			  activeWorkingKeyId = -1;
		      activeMasterKeyId = -1;
		      activeAccountLen = -1;
		      workingKeyType=null;
				boolean flag=false;
		      byte[] checkValue=null;
		      switch (key) {
		      case MAC:
		    	  flag=loadWorkingKey2(0x31,mainKeyId,keyIndex,encryptedWorkingKey,WorkingKeyType.MAC);
				 if(flag)return checkValue;
		          break;
		      case PININPUT:
		    	  flag=writeKeyFile("PININPUT",ISOUtils.hexString(encryptedWorkingKey));
		    	  if(flag)return checkValue;
			      break;
		      case DATAENCRYPT:
		    	  flag=writeKeyFile("DATAENCRYPT",ISOUtils.hexString(encryptedWorkingKey));
		    	  if(flag)return checkValue;
		    	  break;
		      case MAC_SM4:
		    	  flag=loadWorkingKey2(0x32,mainKeyId,keyIndex,encryptedWorkingKey,WorkingKeyType.MAC);
		          if(flag)return checkValue;
		    	  break;
		      case PININPUT_SM4:
		    	  flag=writeKeyFile("PININPUT_SM4",ISOUtils.hexString(encryptedWorkingKey));
		    	  if(flag)return checkValue;
		    	  break;
		      case DATAENCRYPT_SM4:
		    	  flag=writeKeyFile("DATAENCRYPT_SM4",ISOUtils.hexString(encryptedWorkingKey));
		    	  if(flag)return checkValue;
		    	  break;
		      }
		      
		      throw new DeviceRTException(-103,"load working key failed");
         
		}
		if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {

			 byte[] responseTag = new byte[]{(byte)0x35,(byte)0x30};
			 byte[] datas= new byte[encryptedWorkingKey.length+6];
			 if(encryptedCheckValue == null || encryptedCheckValue.length < 3){
				 datas = new byte[encryptedWorkingKey.length+6];
			 }else{
				 datas = new byte[encryptedWorkingKey.length+9];
			 }

			 //前4个参数放入datas中
			 datas[0] = (byte)mainKeyId;
			 switch (key) {
				    case PININPUT:
				    	datas[1] = (byte)0x02;
				    	datas[2] = (byte)0x00;
				        break;
				    case MAC:
				    	datas[1] = (byte)0x02;
				    	datas[2] = (byte)0x01;
				  		break;
				    case DATAENCRYPT:
				    	datas[1] = (byte)0x02;
				    	datas[2] = (byte)0x02;
				        break;
				    case PININPUT_SM4:
				    	datas[1] = (byte)0x03;
				    	datas[2] = (byte)0x00;
				        break;
				    case MAC_SM4:
				    	datas[1] = (byte)0x03;
				    	datas[2] = (byte)0x01;
				  		break;
				    case DATAENCRYPT_SM4:
				    	datas[1] = (byte)0x03;
				    	datas[2] = (byte)0x02;
				        break;
				    case PININPUT_AES:
			    	datas[1] = (byte)0x01;
			    	datas[2] = (byte)0x00;
			        break;
			    case MAC_AES:
			    	datas[1] = (byte)0x01;
			    	datas[2] = (byte)0x01;
			        break;
			    case DATAENCRYPT_AES:
			    	datas[1] = (byte)0x01;
			    	datas[2] = (byte)0x02;
			        break;
			 }

			 datas[3] = (byte)encryptedWorkingKeyId;
			 byte[] datalen = ISOUtils.intToBytes(encryptedWorkingKey.length, 2, true);
			 System.arraycopy(datalen, 0, datas, 4, datalen.length);
	         // 放置数据
	         System.arraycopy(encryptedWorkingKey, 0, datas, 6, encryptedWorkingKey.length);
	         // 放置校验值
	         if(encryptedCheckValue!= null && encryptedCheckValue.length>=3){
	             System.arraycopy(encryptedCheckValue, 0, datas, encryptedWorkingKey.length+6, 3);
	         }
			 // 数据处理完成开始发送数据
	        byte[] results1 = channel.sendCommand(responseTag,datas,5000,true);
	        if(results1==null || results1[0]==0x15){
	            logger.debug(""+(results1==null?"null":ISOUtils.hexString(results1)));
	            throw new DeviceRTException(-103,"load working key failed,res=" +(results1==null?"null":ISOUtils.hexString(results1)));
	        }
	        channel.completeTransfer();
	        logger.debug("[loadWorkingKeyWithCheckValue]:装载工作响应结果"+ISOUtils.hexString(results1));
	        if(!Arrays.equals(new byte[]{results1[0],results1[1]},new byte[]{})){
	            throw new DeviceRTException(-103,"load working key failed,res=" + ISOUtils.hexString(results1));
	        }
	        if(Arrays.equals(new byte[]{results1[3],results1[4]},new byte[]{0x30,0x30})){
	        	logger.info("[loadWorkingKeyWithCheckValue]:装载工作密钥成功");
	             return null;
	        }
	        logger.error("[loadWorkingKeyWithCheckValue]:装载工作密钥失败");
	        String answer1 =  new String(new byte[]{results1[3],results1[4]});
    		String errorInfo1 =  "Error";
    		if("02".equals(answer1)){
    			errorInfo1 = "General error";
    		}
    		if("42".equals(answer1)){
    			errorInfo1 = "bad key tag";
    		}
    		if("43".equals(answer1)){
    			errorInfo1 = "bad key index";
    		}
    		if("45".equals(answer1)){
    			errorInfo1 = "bad data length ";
    		}
    		if("46".equals(answer1)){
        		errorInfo1 = "Invalid block";
        	}
	        
	        throw new DeviceRTException(-103,"load working key failed: AnswerCode = " +answer1 + "ERROR = " +errorInfo1 + ",res=" +ISOUtils.hexString(results1));
		}
		return null;
	}
	
	//加密数据
	public byte[] encryptPayload(byte[] payload) {
		
		/*1字节 0x1B
		 * 1字节 0x54
		 * 1字节 0x00
		 * N字节 转换后的数据 
		 * 1字节 0x0D
		 * 1字节 0x0A*/
		byte[] payload2 = new byte[payload.length*2+5];
		payload2[0] = 0x1B;

		payload2[1] = 0x54;
		payload2[2] = (byte)(0x00);
		byte[] temp = encodeNibblesToAlpha(payload, payload.length);
		System.arraycopy(temp, 0, payload2, 3, payload.length*2);
		payload2[payload.length*2+3] = 0x0D;
		payload2[payload.length*2+4] = 0x0A;
		logger.debug(""+ISOUtils.hexString(payload2));
		
		byte[] rspMacCode = channel.sendCommand(null,payload2,5000,true);
		if(rspMacCode==null){
			logger.error("");
			return null;
		}
		
		byte[] rspMac = channel.transmit(new byte[]{},5000);
		
		logger.debug(""+(rspMac==null?"null":ISOUtils.hexString(rspMac)));
		
		if(Arrays.equals(new byte[]{rspMac[rspMac.length-1]},new byte[]{0x02})){
			logger.debug("");
			//参数长度
			byte[] paraLengthCode = channel.transmit(new byte[]{},5000);
			int len = paraLengthCode[paraLengthCode.length-1] & 0xff;
			logger.debug(""+ len);
			//获取结果tag
			byte[] tag = PinpadChannel.lengthToTag(len);
			// 发送获取结果tag
			byte[] results = channel.transmit(new byte[]{(byte) 0xC0, (byte) 0x02,(byte)0x00,(byte)0x3C,tag[0],tag[1]}, 5000);
			logger.debug(""+(results==null?"null":ISOUtils.hexString(results)));
			byte[] rs1 = new byte[len];
			System.arraycopy(results, results.length-len, rs1, 0, len);
			logger.debug(""+((asciiToBinary(rs1,len)==null)?"null":ISOUtils.hexString(asciiToBinary(rs1,len))));
			return asciiToBinary(rs1,len);
		}

		return null;

	}

	
	/**
	 * 将字节数组的每一个字节的高低四位转换为对应的ASCII
	 * 
	 * @param sour
	 *            待转换的源字节数组
	 * @return 转换后的字节数组
	 */
	public byte[] encodeNibblesToAlpha(byte[] sour, int length) {
		// 新字节数组的长度为原来的两倍
		byte[] temp = new byte[length * 2];

		int j = 0;
		for (int i = 0; i < length; i++) {
			temp[j++] = (byte) (((sour[i] & 0xF0) >> 4) + (byte) 'A');
			temp[j++] = (byte) ((sour[i] & 0x0F) + (byte) 'A');

		}
		return temp;

	}
	
	private boolean loadMainKey2(byte[] txtKey, int keyIndex) {
        if(txtKey == null){
            logger.error("[loadMainKey]:参数错误，主密钥值为空");
            return false;
        }
        clearMainKey(keyIndex);
        byte[] payload = new byte[txtKey.length*2+37];
        payload[0] = 0x1B;
        payload[1] = 0x4D;
		//密钥索引
        payload[2] = (byte) keyIndex;
        byte[] temp2 = encodeNibblesToAlpha(new byte[]{(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,
        (byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38},16);
        System.arraycopy(temp2, 0, payload, 3, temp2.length);
        //主密钥值
        byte[] temp = encodeNibblesToAlpha(txtKey, txtKey.length);
        System.arraycopy(temp, 0, payload, temp2.length+3, temp.length);
        //预留
        System.arraycopy(new byte[]{}, 0, payload, temp2.length+3+temp.length, 2);
        byte[] rspMacCode = channel.sendCommand(null,payload,5000,true);
        if(rspMacCode==null){
            logger.error("");
            return false;
         }
        byte[] rspMac = channel.transmit(new byte[]{},5000);
        if(Arrays.equals(new byte[]{rspMac[rspMac.length-1]},new byte[]{(byte)0xAA})){
            logger.debug("[loadMainKey]:装载主密钥成功");
            return true;
        }else{
            logger.error(""+ISOUtils.hexString(rspMac));
            return false;
        }
	}
	
	
	/** 返回主屏幕 */
	@Override
	public void backToMainScreen() {
		logger.debug("[backToMainScreen]");
		if(pinpadType == ExternalPinpadType.SP10){
			// 返回主屏幕的tag
			byte[] tag = new byte[] { 0x38, 0x38 };

			byte[] responseData = channel.sendCommand(tag, null,
					5000, true);
			if(responseData==null || responseData[0]==0x15){
	        	logger.error("[backToMainScreen]:failure."+"res="+(responseData==null?"null":ISOUtils.hexString(responseData)));
	            throw new DeviceInvokeException("Return to main screen failure.");
	        }

			channel.completeTransfer();
		}
		
	}


	//计算SM3摘要
	@Override
	public byte[] calcSM3(byte[] msgData) {
		//1字节 0x1B
		//1字节 0x77
		//2字节 数据字节数 
		//N字节 数据
		//1字节 0x0D 
		//1字节 0x0A
		byte[] data = new byte[msgData.length+6];
		data[0] = 0x1B;
		data[1] = 0x77;
		System.arraycopy(ISOUtils.intToBytes(msgData.length, 2,true), 0, data, 2, 2);
		System.arraycopy(msgData, 0, data, 4,  msgData.length);
		data[data.length-2] = (byte) 0x0D;
		data[data.length-1] = (byte) 0x0A;
		
		byte[] rspMacCode = channel.sendCommand(null,data,5000,true);
		if(rspMacCode==null){
			logger.error("");
			return null;
		}
		
		byte[] partDecryptData = channel.transmit(new byte[]{},5000);
		
		if(Arrays.equals(new byte[]{partDecryptData[partDecryptData.length-1]},new byte[]{0x02})){
			logger.debug("[calcSM3]:成功");
		}else{
			return null;
		}
		//参数长度
		byte[] paraLengthCode = channel.transmit(new byte[]{},5000);
		int len = paraLengthCode[paraLengthCode.length-1] & 0xff;
		logger.debug(""+ len);
		//获取结果tag
		byte[] tag = PinpadChannel.lengthToTag(len);
		// 发送获取结果tag
		byte[] results = channel.transmit(new byte[]{(byte) 0xC0, (byte) 0x02,(byte)0x00,(byte)0x3C,tag[0],tag[1]}, 5000);
		logger.debug("[calcSM3]:结果"+(results==null?"null":ISOUtils.hexString(results)));
		return results ;		
	}

	

}
