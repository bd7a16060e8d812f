package com.newland.me.module.pinpad;

import android.content.Context;
import com.newland.me.command.externalpin.ExternalPinRequest;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.externalPin.ExternalPinInput;
import com.newland.mtype.module.common.externalPin.ExternalPinpadType;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.KeyManageType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceConnection;
import com.newland.mtypex.command.CommandResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class ExternalPinInputImpl extends AbstractModule implements ExternalPinInput {

	/**
	 * 用户取消输入的返回码
	 */
	private static final byte RSP_ERROR_CANCEL_PRESS = 6;

	private static final int DEFAULT_FLAG = 0X01;

	private static final int DEFAULT_INDEX = 0X01;
	
	private static final String keyFileDir;

	public PinpadChannel channel;

	private ExternalPinpadType pinpadType = ExternalPinpadType.SP100_OVERSEAS;

	private ExternalPinRequest pendingRequest;

	private DeviceLogger logger = DeviceLoggerFactory
			.getLogger(ExternalPinInputImpl.class);
	private boolean restructureCommand = true;

	private Context context;



	@Override
	public boolean showMessage(List<byte[]> messageList) {
		logger.debug("[showMessage]");
		try {
			if (messageList == null || messageList.size() < 1) {
				logger.error("[showMessage]:显示内容不能为空");
				return false;
			}
			if (pinpadType == ExternalPinpadType.SP10) {
				int num = 1;
				for (byte[] temp : messageList) {
					if (temp != null && temp.length > 0) {// 显示多行需要分行执行
						byte[] datas = new byte[3 + temp.length + 2];
						datas[0] = 27;
						datas[1] = 'D';
						datas[2] = ("" + num).getBytes("")[0];
						num = num + 1;
						System.arraycopy(temp, 0, datas, 3, temp.length);
						datas[datas.length - 2] = 0x0d;
						datas[datas.length - 1] = 0x0a;
						if(channel.sendPackage(null, datas, 5000, true) == null){
							logger.error("");
							return false;
						}
						byte[] rspShowMsgCode = channel.transmit(new byte[]{}, 5000);
						logger.debug("[showMessage]:rspShowMsgCode="
								+ (rspShowMsgCode == null ? null : ISOUtils.hexString(rspShowMsgCode)));
						if(rspShowMsgCode == null || 
								Arrays.equals(new byte[] { rspShowMsgCode[rspShowMsgCode.length - 1] }, 
										new byte[] { (byte) 0xAA })){
							continue;
						}else{
							return false;
						}
					}
				}
				return true;

			} else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
				Locale defalutlocale = Locale.getDefault();
				logger.debug("defalutlocale:" + defalutlocale
						+ ";defalutlocale.getLanguage():"
						+ defalutlocale.getLanguage()
						+ ";defalutlocale.getCountry():"
						+ defalutlocale.getCountry());
				if (defalutlocale.toString().equalsIgnoreCase("")
						|| defalutlocale.getLanguage().equalsIgnoreCase("")
						|| defalutlocale.getCountry().equalsIgnoreCase("")) {
					byte[] parent = new byte[] { 0x38, 0x34 };
					byte[] reqData = null;
					if (messageList.size() == 1) {
						if (messageList.get(0) == null
								|| messageList.get(0).length < 0) {

							return false;
						}
						byte[] childData = messageList.get(0);
						reqData = new byte[5 + childData.length];
						reqData[0] = 0x01;// cid
						reqData[1] = 0x00;// type
						reqData[2] = 0x00;// app_id
						System.arraycopy(ISOUtils.intToBytes(childData.length, 2, true)
								, 0, reqData, 3, 2);
						System.arraycopy(childData, 0, reqData, 5,
								childData.length);

					} else if (messageList.size() == 2) {
						if ((messageList.get(0) == null || messageList.get(0).length < 0)
										&& (messageList.get(1) == null || messageList
										.get(1).length < 0)) {

							return false;
						}
						if (messageList.get(0) != null	&& messageList.get(0).length >= 0
										&& (messageList.get(1) == null
												|| messageList.get(1).length < 0)) {
							reqData = new byte[5 + messageList.get(0).length];
							reqData[0] = 0x01;// cid
							reqData[1] = 0x00;// type
							reqData[2] = 0x00;// app_id
							System.arraycopy(ISOUtils.intToBytes(messageList.get(0).length, 2,
											true), 0, reqData, 3, 2);
							System.arraycopy(messageList.get(0), 0, reqData, 5, messageList.get(0).length);
						}
						if ((messageList.get(1) != null && messageList.get(1).length >= 0)
										&& (messageList.get(0) == null || messageList
										.get(0).length < 0)) {
							reqData = new byte[6 + messageList.get(1).length];
							reqData[0] = 0x01;// cid
							reqData[1] = 0x00;// type
							reqData[2] = 0x00;// app_id
							System.arraycopy(ISOUtils.intToBytes(messageList.get(1).length+1, 2,
											true), 0, reqData, 3, 2);
							
							reqData[5] = 0x1C;
							System.arraycopy(messageList.get(1), 0, reqData, 6,
									messageList.get(1).length);
						}
						if ((messageList.get(0) != null && messageList.get(0).length >= 0)
										&& (messageList.get(1) != null && messageList.get(1).length >= 0)) {
							reqData = new byte[5 + messageList.get(0).length + messageList.get(1).length + 1];
							reqData[0] = 0x01;// cid
							reqData[1] = 0x00;// type
							reqData[2] = 0x00;// app_id
							System.arraycopy(
									ISOUtils.intToBytes(messageList.get(0).length+messageList.get(1).length+1, 2,
											true), 0, reqData, 3, 2);
							System.arraycopy(messageList.get(0), 0, reqData, 5, messageList.get(0).length);
							
							reqData[messageList.get(0).length + 5] = 0x1C;

							System.arraycopy(messageList.get(1), 0, reqData, 5+ messageList.get(0).length + 1,
											messageList.get(1).length);
						}

					} else {
						return false;
					}

					byte[] rsp = channel.sendPackage(parent, reqData, 2000,
							true);

					if (rsp != null && rsp[0] == 0x06) {
						return true;
					} else {
						logger.error("[showMessage] failure, the result:" + ISOUtils.hexString(rsp));
						return false;
					}

				} else {// 默认语言传
					byte[] reqData = null;
					byte[] parent = new byte[] { 0x33, 0x43 };
					byte[] rsp = null;
					int offset = 0;// 偏移量
					for (byte[] temp : messageList) {
						byte[] lastData = reqData;
						byte[] templastData = new byte[]{};
						if (temp != null && temp.length > 0) {
							// 换行转换
							byte[] datas = new byte[temp.length + 1];
							System.arraycopy(temp, 0, datas, 0, temp.length);
							offset = offset + temp.length;
							// 结尾添加0x1C
							byte[] rowEnd = new byte[] { 0x1C };
							System.arraycopy(rowEnd, 0, datas, temp.length, 1);
							templastData = datas;
							offset = offset + rowEnd.length;
						} else {
							templastData = new byte[] { 0x1C };
							offset = offset + 1;
						}
						if (lastData != null && lastData.length > 0) {
							logger.debug("[showMessage]:offset2:" + offset);
							int lastDataLen = lastData.length;
							byte[] finalReqData1 = new byte[lastDataLen];
							System.arraycopy(lastData, 0, finalReqData1, 0,
									lastData.length);
							logger.debug("[showMessage]:lastData="+ ISOUtils.hexString(finalReqData1));
							reqData = new byte[offset];
							System.arraycopy(finalReqData1, 0, reqData, 0, lastDataLen);
							logger.debug("[showMessage]:finalReqData1="+ ISOUtils.hexString(reqData));
							System.arraycopy(templastData, 0, reqData,lastDataLen, templastData.length);
							logger.debug("[showMessage]:finalReqData2="+ ISOUtils.hexString(reqData));
						} else {
							logger.debug("[showMessage]:offset2======" + offset);
							reqData = new byte[offset];
							System.arraycopy(templastData, 0, reqData, 0,
									templastData.length);
							logger.debug("[showMessage]:finalReqData=" + ISOUtils.hexString(reqData));
						}
					}
					rsp = channel.sendPackage(parent, reqData, 5000,	true);
					if (rsp != null && rsp[0] == 0x06) {
						return true;
					} else {
						logger.error(""+ ISOUtils.hexString(rsp));
						return false;
					}

				}
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			
		}

		return false;
	}




	@Override
	@Deprecated
	public PinInputEvent startExternalPinInput(WorkingKey wk,
			KeyManageType keyManageType, AccountInputType accountInputType,
			String cardNo, int amount, byte[] cardData, boolean fullScreen,
			long timeout, TimeUnit unit, int keyLength) {

		if (this.pinpadType == ExternalPinpadType.PP60) {
			int timeoutSecond = (int) unit.toSeconds(timeout);
			ExternalPinRequest req = new ExternalPinRequest(wk, keyManageType,
					accountInputType, cardNo, amount, cardData, fullScreen,
					timeoutSecond, keyLength);
			pendingRequest = req;
			CommandResponse response = execute(req, timeoutSecond + 3, TimeUnit.SECONDS);
			if (null == response) {
				return null;
			}
			if (response instanceof ExternalPinRequest.NotificationResponse){
				logger.debug("[startExternalPinInput]:not support notification using blocking method!");
				return null;
			}
			
			ExternalPinRequest.PinInputResponse pinResp = (ExternalPinRequest.PinInputResponse) response;
			if (RSP_ERROR_CANCEL_PRESS == pinResp.getResponseCode()) {
				logger.debug("[startExternalPinInput]:user cancel input:return code:"
						+ pinResp.getResponseCode());
				return new PinInputEvent();
			}

			return new PinInputEvent(pinResp.getEncryptedPin(), pinResp.getKsn(), null);
		} else if (pinpadType == ExternalPinpadType.SP10) {
			throw new UnsupportedOperationException("不支持该方法");
		} else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
			throw new UnsupportedOperationException("不支持该方法");
		}
		return null;
	}

	public ExternalPinInputImpl(DeviceConnection device,Context context) {
		super(device);
		this.context = context;
		this.channel = PinpadChannel.getInstance(device, context);
	}

	/**
	 * 读取密钥文件中指定类型的值
	 */
	private String readWorkingKey(String wkType) {
		String value = null;
	    logger.debug("[keyFileRead]:wkType:"+wkType+"context:"+context.getPackageName());
	    File keyFile = new File(keyFileDir, context.getPackageName()+".properties");
	    Properties pro = new Properties();
	    try{
	    	InputStream in = new BufferedInputStream(new FileInputStream(keyFile));
	    	pro.load(in);
	    	value = pro.getProperty(wkType);

	    	logger.debug("wkType:"+wkType+"value:"+value);
	    	in.close();
	    }catch(IOException e){
	    	e.printStackTrace();
	    	logger.error(e.getMessage());
	    }
		return value;


	}
	private byte[] decryptMainKey(byte[] reqData,int flag){
		logger.debug("[decryptMainkey]:-dataToDecry:"+(reqData==null?null:ISOUtils.hexString(reqData)));
		byte[] payloadData = new byte[5 + reqData.length];
		payloadData[0] = 0x1b;
		payloadData[1] = 0x4b;
		payloadData[2] = (byte) flag;
		System.arraycopy(reqData, 0, payloadData, 3,
				reqData.length);
		payloadData[reqData.length + 3] = 0x0d;
		payloadData[payloadData.length - 1] = 0x0a;
		logger.debug("[decryptMainkey]:payload:"
				+ ISOUtils.hexString(payloadData));
		byte[] sendRsp = this.channel.sendPackage(null, payloadData, 5000, true);
		if (sendRsp == null || sendRsp.length < 1) {
			logger.error("");
			return null;
		}

		byte[] rspDecryKeyCode = this.channel.transmit(new byte[] {}, 5000);
		logger.debug("[decryptMainkey]:rspDecryKeyCode:"+ISOUtils.hexString(rspDecryKeyCode));

		if (!Arrays.equals(new byte[] { rspDecryKeyCode[rspDecryKeyCode.length - 1] },
				new byte[] { 0x02 })) {
			logger.error("[decryptMainkey]:解密计算，响应格式不对，是0x02开头");
			return null;
		} else {
			reqData = new byte[] {};
			byte[] rsp = this.channel.transmit(reqData, 5000);
			int len = (rsp[rsp.length - 1] & 0xFF);
			logger.debug("[decryptMainkey]:解密结果长度："+ len);

			byte[] lenArray = PinpadChannel.lengthToBytes(len);

			byte[] headerAPDU = new byte[] { -64, 2, 0, 60, lenArray[0],
					lenArray[1] };

			byte[] headerrspAPDU = this.channel.transmit(headerAPDU, 5000);

			logger.debug("" + (headerrspAPDU==null?"null":headerrspAPDU.length));

			byte[] temp = new byte[len];
			System.arraycopy(headerrspAPDU, headerrspAPDU.length-len, temp, 0, len);
		
			byte [] temp2 = asciiToBinary(temp, len);

			logger.debug("[decryptMainkey]:最终获得解密的结果："+((temp2==null)?"null":temp2.length));

			return temp2;

		}


	
	}


	public boolean isRestructureCommand() {
		logger.debug("[isRestructureCommand] isRestructureCommand:" + this.restructureCommand);
		return restructureCommand;

	}

}
