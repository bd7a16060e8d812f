package com.newland.me.module.pinpad;
import com.newland.me.instruction.pinpad.ExternalPinRequest;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.externalPin.ExternalPinInput;
import com.newland.mtype.module.common.externalPin.ExternalPinpadType;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.KeyManageType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractDeviceInvoker;
import com.newland.mtypex.AbstractDeviceModule;
import com.newland.mtypex.command.CommandResponse;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * 外接式密码键盘实现类。
 * 
 */
public class ExternalPinInputImpl extends AbstractDeviceModule implements ExternalPinInput {

    private static final byte USER_CANCEL_CODE = 6;
    private static final int MODE_PRIMARY = 1;
    private static final int MODE_SECONDARY = 2;

    public PinpadChannel channel;
    /**
     * 最近一次发起的PP60输密请求
     */
    private ExternalPinRequest pendingRequest;
    /**
     * 密码键盘类型
     * @default ExternalPinpadType.SP100_OVERSEAS
     */
    private ExternalPinpadType pinpadType = ExternalPinpadType.SP100_OVERSEAS;
    /**
     * 日志记录
     */
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(ExternalPinInputImpl.class);
    
    //保存当前安装的工作密钥的序号与主密钥的序号
    private int activeWorkingKeyId = -1;
    private int activeMasterKeyId = -1;
    private int activeAccountLen = -1;
    private WorkingKeyType workingKeyType = null;

    /** 
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public void startExternalPinInput(WorkingKey workingKey, KeyManageType keyManageType, AccountInputType accountType,
            String accountText, int interval, int intercharTimeout, byte[] keyTypeTagList, boolean resetEnabled,
            long timeout, TimeUnit timeUnit, int modeFlag, DeviceEventListener<PinInputEvent> listener) {
    	if(pinpadType == ExternalPinpadType.PP60)
    	{
    		startExternalPinInput(workingKey, keyManageType, accountType, accountText, intercharTimeout, 
    				keyTypeTagList, resetEnabled, timeout, timeUnit, modeFlag, listener);
    	}else if(pinpadType == ExternalPinpadType.SP10){
    		PinInputEvent event;
    		//0x31 对应MKSK输密，0x32 对应SM4输密
    		if(keyManageType == KeyManageType.MKSK){
    			if(accountType == AccountInputType.USE_ACCOUNT){
    				try {
    					doPinInput(0x31, interval, intercharTimeout, modeFlag, accountText, (int)timeUnit.toSeconds(timeout), listener);
    					return;
    				} catch (Exception e) {
    					event = new PinInputEvent(e);
    				}
    			}else{
    				if(accountType != AccountInputType.UNUSE_ACCOUNT){
    					throw new UnsupportedOperationException(accountType
    							+ "不支持该账户模式，只支持带主账号或者不带主账号");
    				}
    				try {
    					doPinInput(0x31, interval, intercharTimeout, modeFlag, null, (int)timeUnit.toSeconds(timeout), listener);
    					return;
    				} catch (Exception e) {
    					event = new PinInputEvent(e);
    				}
    			}
    		}else if(keyManageType == KeyManageType.SM4){
    			if(accountType == AccountInputType.USE_ACCOUNT){
    				try {
    					doPinInput(0x32, interval, intercharTimeout, modeFlag, accountText, (int)timeUnit.toSeconds(timeout), listener);
    					return;
    				} catch (Exception e) {
    					event = new PinInputEvent(e);
    				}
    			}else{
    				if(accountType != AccountInputType.UNUSE_ACCOUNT){
    					throw new UnsupportedOperationException(accountType
    							+ "不支持该账户模式，只支持带主账号或者不带主账号");
    				}
    				try {
    					doPinInput(0x32, interval, intercharTimeout, modeFlag, null, (int)timeUnit.toSeconds(timeout), listener);
    					return;
    				} catch (Exception e) {
    					event = new PinInputEvent(e);
    				}
    			}
    		}else{
    			throw new UnsupportedOperationException("");
    		}
    		listener.onEvent(event, null);
    	}else if(pinpadType == ExternalPinpadType.SP100_OVERSEAS)
    	{
    		startExternalPinInput(workingKey, keyManageType, accountType, accountText, intercharTimeout, 
    				keyTypeTagList, resetEnabled, timeout, timeUnit, modeFlag, listener);
    	}

    }

    
    
    /**
    *清空pinpad的主密钥
    */
    public boolean clearMainKey(final int keyIndex)
    {
    	//1.清空pinpad内容
    	byte[] clearCmd = null;
		if(keyIndex >= 0){
			clearCmd = new byte[6];
			clearCmd[0] = 0x1b;	//ESC
			clearCmd[1] = (byte) 'R'; 
			final byte[] keyIdx = encodeNibblesToAlpha(new byte[]{ (byte) keyIndex }, 1);
			System.arraycopy(keyIdx,0,clearCmd,2,2);
			clearCmd[4] = 0x0d;	//CRLF
			clearCmd[5] = 0x0a;
		}else{
			clearCmd = new byte[0];
		}
		
		byte[] result = null;
    	
		result = channel.transmit(null, clearCmd, 5000,true);

		if(result == null){
			logger.error("");
			return false;
		}
		
		result = channel.read(new byte[0],  5000);
		if(Arrays.equals(new byte[] {result[result.length - 1]},  new byte[] {(byte) 0xAA})){
			logger.debug("[clearMainKey]:初始化pinpad成功");
		}else{
			logger.debug(""+ ISOUtils.hexString(result));
			return false;
		}
		return true;
    }
    
    /**
     * 将Acsii码转化为二进制字节数据
     * @param source - Acsii码字节数据
     * @param len - 源数据长度
     * @return 二进制字节数据
     */
    public byte[] asciiToBinary(byte[] source, int len)
	{
		//判断源数据有效性
		if(len > 256)
		{
			logger.error("[getData]:转换数据长度大于256");
			return null;
		}
		
		int dstLen = len/2;
		int iDesIndex = 0;
		byte[] returnData = new byte[dstLen];
		for(int iCount = 0; iCount < len; iCount ++)
		{
			byte byteTmp = (byte) (source[iCount] - 65);
			if(iCount%2 == 0)
			{
				returnData[iDesIndex] = (byte)(byteTmp << 4);
			}else{
				returnData[iDesIndex] = (byte)(returnData[iDesIndex] | (byte)(byteTmp&0x0F));
				iDesIndex++;
			}
		}
		return returnData;
	}

    /** 
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public void startExternalPinInput(WorkingKey workingKey, KeyManageType keyManageType, AccountInputType accountType,
            String accountText, int intercharTimeout, byte[] keyTypeTagList, boolean resetEnabled, long timeout,
            TimeUnit timeUnit, int modeFlag, DeviceEventListener<PinInputEvent> listener) {

        final int timeoutInSeconds = (int) timeUnit.toSeconds(timeout);
        
		if(pinpadType == ExternalPinpadType.PP60){
			final ExternalPinRequest req = new ExternalPinRequest(workingKey, keyManageType, accountType, accountText,
                    intercharTimeout, keyTypeTagList, resetEnabled, timeoutInSeconds, modeFlag);
        
			this.invokeAsync(req, timeoutInSeconds + 3, TimeUnit.SECONDS, listener,
                new AbstractDeviceInvoker.ResponseResolver(){
                    public PinInputEvent toPinInputEvent(CommandResponse rsp) {
                        try {
                            CommandResponse resp = ExternalPinInputImpl.this.filterResponse(rsp);
                            PinInputEvent event;
                            if(resp == null){
                            	//当接口返回为null时，构造个空PinInputEvent
                            	event = new PinInputEvent();
                            }else if(resp instanceof ExternalPinRequest.NotificationResponse){
                                //得到一个安全键盘通知回执，分解其中的结果数据，构造出一个PinInputEvent
                                ExternalPinRequest.NotificationResponse notificationResp =
                                        (ExternalPinRequest.NotificationResponse) resp;
                                if(notificationResp.getNotifyType() == 0x0d){
                                    event = new PinInputEvent(PinInputEvent.NotifyStep.ENTER);
                                }else if(notificationResp.getNotifyType() == 0x0a){
                                    event = new PinInputEvent(PinInputEvent.NotifyStep.BACKSPACE);
                                }else{
                                    DeviceInvokeException exception =
                                            new DeviceInvokeException("unknown notification type!"
                                            + Dump.getHexDump(new byte[] { (byte) notificationResp.getNotifyType() }));
                                    event = new PinInputEvent(exception);
                                }
                            }else{
                                //得到一个安全键盘输入结果回执，分解其中的结果数据，构造出一个PinInputEvent
                                ExternalPinRequest.PinInputResponse pinResp = (ExternalPinRequest.PinInputResponse) resp;
                                //用户取消了输入
                                if(0x06 == pinResp.getReturnCode()){
                                	ExternalPinInputImpl.this.logger.debug("[startExternalPinInput]:user cancel input:return code:"+pinResp.getReturnCode());
                                    event = new PinInputEvent();
                                }else{
                                    event = new PinInputEvent(pinResp.getPinLength(), pinResp.getPinBlock(), null);
                                }
                            }   
                            return event;                          
                        }catch (Exception e) {
                            PinInputEvent evt = new PinInputEvent(e);
                            return evt;
                        }
                    }

                    @Override
                    public DeviceEvent resolve(CommandResponse rsp) {
                        return  (toPinInputEvent(rsp));
                    }
                    
                });
			this.pendingRequest = req;
		}else if(pinpadType == ExternalPinpadType.SP10){
	 		PinInputEvent event;
	 		//0x31 对应MKSK输密，0x32 对应SM4输密
	 		if(keyManageType == KeyManageType.MKSK){
	 			if(accountType == AccountInputType.USE_ACCOUNT){
	 				try {
	 					doPinInput(0x31, 0x04, intercharTimeout, modeFlag, accountText, timeoutInSeconds, listener);
	 					return;
	 				} catch (Exception e) {
	 					event = new PinInputEvent(e);
	 				}
	 			}else{
	 				if(accountType != AccountInputType.UNUSE_ACCOUNT){
	 					throw new UnsupportedOperationException(accountType
	 							+ "不支持该账户模式，只支持带主账号或者不带主账号");
	 				}
	 				try {
	 					doPinInput(0x31, 0x04, intercharTimeout, modeFlag, null, timeoutInSeconds, listener);
	 					return;
	 				} catch (Exception e) {
	 					event = new PinInputEvent(e);
	 				}
	 			}
	 		}else if(keyManageType == KeyManageType.SM4){
	 			if(accountType == AccountInputType.USE_ACCOUNT){
	 				try {
	 					doPinInput(0x32, 0x04, intercharTimeout, modeFlag, accountText, timeoutInSeconds, listener);
	 					return;
	 				} catch (Exception e) {
	 					event = new PinInputEvent(e);
	 				}
	 			}else{
	 				if(accountType != AccountInputType.UNUSE_ACCOUNT){
	 					throw new UnsupportedOperationException(accountType
	 							+ "不支持该账户模式，只支持带主账号或者不带主账号");
	 				}
	 				try {
	 					doPinInput(0x32, 0x04, intercharTimeout, modeFlag, null, timeoutInSeconds, listener);
	 					return;
	 				} catch (Exception e) {
	 					event = new PinInputEvent(e);
	 				}
	 			}
	 		}else{ throw new UnsupportedOperationException("");}
	 		listener.onEvent(event, null);
		}else if(pinpadType == ExternalPinpadType.SP100_OVERSEAS)
		{
			PinInputEvent event;
			byte secureCode[] = accountText.getBytes();
			
			byte header[] = new byte[] { (byte) 0x33, (byte) 0x32 };
	        byte body[] = new byte[secureCode.length + 14];
	        body[0] = (byte) workingKey.getIndex();
	        switch(keyManageType){                      //密钥管理方式
	            case MKSK:body[1] = '\0';break;
	            case SM4:body[1] = '\3';break;
	            case DUKPT:body[1] = '\1';break;
	            default: throw new UnsupportedOperationException(
	                    "Don't support this key manage type.");
	        }
	        body[2] = '\0';
	        logger.debug("[startExternalPinInput]:clearPan length："+secureCode.length);
			System.arraycopy(secureCode, 0, body, 3, secureCode.length);    //主帐号
			body[secureCode.length + 3] = 0x1C;
			body[secureCode.length + 4] = '\0';
			body[secureCode.length + 5] = '\0';
			body[secureCode.length + 6] = (byte) intercharTimeout;
	        body[secureCode.length + 7] = '\0';
	        body[secureCode.length + 8] = (byte) timeoutInSeconds;          //操作延时
	        body[secureCode.length + 9] = '\0';
	        body[secureCode.length + 10] = 0x1C;
	        body[secureCode.length + 11] = 0x1C;
	        body[secureCode.length + 12] = 0x1C;
	        body[secureCode.length + 13] = 0x1C;
	        try {
	        	byte[] resp = channel.transmit(header, body, (timeoutInSeconds+3)*1000,true);
	        	if((resp == null )||( resp[0] == 0x15) ){
	        		logger.error("[startExternalPinInput]:输密码发起失败，响应结果"+(resp == null ? "null" : ISOUtils.hexString(resp)));
                    throw new DeviceRTException(-103,"start input pin failed,res="+( resp != null  ?  ISOUtils.hexString(resp) : "null"));
	        	} 
	        	
	        	logger.debug("[startExternalPinInput]:response length:"+resp.length);
	        	channel.close();
	        	
	        	if(Arrays.equals(new byte[]{resp[0], (byte)resp[1]},  new byte[] {0x33,0x33})) {
	        		//解析用户响应码：00 即为正常键入
	        		if(Arrays.equals(new byte[]{resp[3], (byte)resp[4]},  new byte[] {0x30,0x30}))             
	        		{
	        			logger.debug("[startExternalPinInput]:输密码成功，键值"+resp[5]);
	        			//判断是否是取消或者重新输入
	        			if(Arrays.equals(new byte[]{resp[5]}, new byte[]{0x36})){
	        				logger.debug("[startExternalPinInput]:按了取消键");
	        				event = new PinInputEvent();
	        			}else if(Arrays.equals(new byte[]{resp[5]}, new byte[]{0x30})&&(resp[6] == 0)){
	        				logger.debug("");
	    					listener.onEvent(new PinInputEvent(0,null,null), null);
	    					return;
	        			}else{
	        				byte pinLength = resp[6];
	        				logger.debug("[startExternalPinInput]:密码长度"+pinLength);
	        				byte[] pinBytes = new byte[8];
	        				System.arraycopy(resp, 7, pinBytes, 0, pinBytes.length);
	        				
	        				logger.debug("[startExternalPinInput]:pin block length:"+pinBytes.length);
	        				event = new PinInputEvent(pinLength, pinBytes, null);
	        			}
	        		}else{
	        			String errorReason = "Error";
        				logger.debug("[startExternalPinInput]:输密码失败");
        				String stateCode = new String(new byte[]{resp[3], (byte)resp[4]});
        				if("02".equals(stateCode)){
        					errorReason = "General error";	
        				}else if("04".equals(stateCode)){
        					//取消键
        					listener.onEvent(new PinInputEvent(), null);
        					return;
        				}else if("42".equals(stateCode)){
        					errorReason = " Bad Key Tag";
        				}else if("43".equals(stateCode)){
        					errorReason = "Bad Key Index";
        				}        				
        		        logger.error("[startExternalPinInput]:input pin failed: AnswerCode = "+stateCode +
                        		"ERROR = " + errorReason + ",res="+ISOUtils.hexString(resp));                        				
                        event = new PinInputEvent(                                                               
                                new DeviceInvokeException("input pin failed: AnswerCode = "
                                		+ stateCode + "ERROR = " + errorReason
                                		+",res="+ISOUtils.hexString(resp)));
	        		} 
	        	}else{
	                logger.error("[startExternalPinInput]:input pin  failed,res="+ISOUtils.hexString(resp));
	                event = new PinInputEvent(                                                               
	                		new DeviceInvokeException("input pin  failed,res="+ISOUtils.hexString(resp)));
	        	}
	        	listener.onEvent(event, null);
			} catch (Exception e) {
				e.printStackTrace();
				e.getCause();
				if (e.fillInStackTrace() instanceof ProcessTimeoutException)
				{
					channel.abort();
					event = new PinInputEvent(
	        		new ProcessTimeoutException(""));
					listener.onEvent(event, null);
					return;
				}
				channel.abort();
				event = new PinInputEvent(
	        			new DeviceInvokeException(""+e));	
				listener.onEvent(event, null);
			}
		}
	}
    
	// 设置密码最大和最小长度
	public boolean setPinLen(int minPinLen, int maxPinLen) {
		// 取最小值做参数检查
		if ((maxPinLen > minPinLen) && (minPinLen >= 0) && (minPinLen <= 30)
				&& (minPinLen >= 0) && (minPinLen <= 30)) {
			byte[] commandTmp = new byte[5];
			// 设置密码长度上限
			System.arraycopy(new byte[] { 0x1b, 'L' }, 0, commandTmp, 0, 2);
			commandTmp[2] = (byte) maxPinLen;
			System.arraycopy(new byte[] {}, 0, commandTmp, 3, 2);
			byte[] result = null;
			result = channel.transmit(null, commandTmp, 5000,true);

			if (result == null) {
				logger.error("");
				return false;
			}

			result = channel.read(new byte[] {}, 5000);
			if (Arrays.equals(new byte[] { result[result.length - 1] },
					new byte[] { (byte) 0xAA })) {
				logger.debug("[setPinLen]:设置最大密码长度成功");	
				
				commandTmp = new byte[5];
				// 设置密码长度下限
				System.arraycopy(new byte[] { 0x1b, 'N' }, 0, commandTmp, 0, 2);
				commandTmp[2] = (byte) minPinLen;
				System.arraycopy(new byte[] {}, 0, commandTmp, 3, 2);
				result = channel.transmit(null, commandTmp, 5000,true);

				if (result == null) {
					logger.error("");
					return false;
				}

				result = channel.read(new byte[] {}, 5000);
				if (Arrays.equals(new byte[] { result[result.length - 1] },
						new byte[] { (byte) 0xAA })) {
					logger.debug("[setPinLen]:设置最小密码长度成功");	
				}else{
					logger.debug("[setPinLen]:设置最小密码长度失败，响应结果"+ISOUtils.hexString(result));
					return false;
				}
        	}else{
        		logger.debug("[setPinLen]:设置最大密码长失败，结果"+ISOUtils.hexString(result));
        		return false;
        	}
        } else{
        	logger.debug("[setPinLen]:参数错误，密码长度必须0x00 =< XX <= 0x1E-并且最大长度需大于最小长度");
        	return false;
        }
        return true;
	}	
	
	public boolean activeWorkingKey(int workingKeyIdx, int keyIndex, int flag)
	{
	
		logger.debug("[activeWorkingKey]:对象:"+this.activeWorkingKeyId+""+this.activeMasterKeyId+""+this.activeAccountLen+":"+workingKeyType);
		
		activeWorkingKeyId = workingKeyIdx;
		activeMasterKeyId = keyIndex;
		activeAccountLen = flag;
		//发起激活工作密钥的命令
		byte commandTmp[] = new byte[7];
		System.arraycopy(new byte[] {0x1b,'A'}, 0, commandTmp, 0, 2);
		commandTmp[2] = (byte) keyIndex;
		commandTmp[3] = (byte) flag;
		commandTmp[4] = (byte) workingKeyIdx;
		System.arraycopy(new byte[]{}, 0, commandTmp, 5, 2);
		logger.debug("[activeWorkingKey]:激活工作密钥的数据："+ISOUtils.hexString(commandTmp));
		byte[] result = null;		
		result = channel.transmit(null, commandTmp, 5000,true);
    	
		if(result == null){
			logger.error("");
			return false;
		}
		
		result = channel.read(new byte[]{},  5000);
		if(Arrays.equals(new byte[] {result[result.length - 1]},  new byte[] {(byte) 0xAA})){
			logger.debug("[activeWorkingKey]:激活工作密钥成功");
			
		}else{
			logger.debug(""+ ISOUtils.hexString(result));
			return false;
		}		
		return true;
	}
	
	/**
	 * 装载工作密钥（内部使用）
	 * @param workingKeyIndex - 工作密钥索引号
	 * @param macRuleFlag - 命令中的第一个参数字节
	 * @param macCrcFlag - 命令中的第二个参数字节
	 * @param encryptKey - 密钥密文（8或16字节）
	 * @param wKeyType - 工作密钥类型
	 * @return 如果成功返回true，失败返回false
	 */
	private boolean loadWorkingKey2(int workingKeyIndex, int macRuleFlag, int macCrcFlag,  byte[] encryptKey, WorkingKeyType wKeyType)
	{
		//起阻隔作用，对于同类工作密钥，只装上最新的密钥
		logger.debug("[loadWorkingKey]:对象:"+this.activeWorkingKeyId+""+macRuleFlag+""+macCrcFlag+":"+workingKeyType);
		if(workingKeyIndex == activeWorkingKeyId&&macRuleFlag == activeMasterKeyId && macCrcFlag == this.activeAccountLen && wKeyType.equals(workingKeyType))
		{
			logger.debug("[loadWorkingKey]:工作密钥已安装");
			return true;
		}else if(wKeyType != WorkingKeyType.MAC)
		{
			activeWorkingKeyId = workingKeyIndex;
			activeMasterKeyId = macRuleFlag;
			activeAccountLen = macCrcFlag;	
			workingKeyType = wKeyType;
		}	
		
		if((encryptKey.length != 8)&&(encryptKey.length != 16))
		{
			logger.error("[loadWorkingKey]:参数错误,密钥长度不为8或者16");
			return false;
		}
		//发起安装工作密钥的命令
		byte[] result = null;
		byte commandTmp[] = null;
		

		activeWorkingKey(workingKeyIndex, macRuleFlag, macCrcFlag);
		
		commandTmp = new byte[encryptKey.length*2+7];
    	System.arraycopy(new byte[] { 0x1b, 'S'}, 0,commandTmp, 0, 2);	
    	commandTmp[2] = (byte) macRuleFlag;
    	commandTmp[3] = (byte) macCrcFlag;
    	commandTmp[4] = (byte) (encryptKey.length*2);
    	byte[] tempData = encodeNibblesToAlpha(encryptKey,encryptKey.length);
    	System.arraycopy(tempData, 0,commandTmp, 5, tempData.length);
    	commandTmp[5+tempData.length] = 0x0d;
    	commandTmp[6+tempData.length] = 0x0a;
    	result = channel.transmit(null, commandTmp, 5000,true);

    	
		if(result == null){
			logger.error("");
			return false;
		}
		
		result = channel.read(new byte[]{},  5000);
		if(Arrays.equals(new byte[] {result[result.length - 1]},  new byte[] {(byte) 0xAA})){
			logger.debug("[loadWorkingKey]:装载工作密钥成功");
		}else{
			logger.error(ISOUtils.hexString(result));
			return false;
		}	
		return true;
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
