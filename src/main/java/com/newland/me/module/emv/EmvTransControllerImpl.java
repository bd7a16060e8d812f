/*
 * Transaction controller that hands the base class's steps to EmvModuleImpl. Every device call
 * goes through emvModule(), which takes the device's COMMON_EMV module and pushes this
 * controller's working mode into it before the call. prepareTransCommand adds an encoded
 * online-PIN config when one exists, plus the list of tags the device should return, chosen by
 * flow type. encodePinConfig lays out that PIN payload in a fixed field order.
 */
package com.newland.me.module.emv;

import com.newland.me.command.codec.PinManageTypeEncoder;
import com.newland.me.command.codec.TlvIntEncoder;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.EmvTransferException;
import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.emv.level3.EmvLevel3Params;
import com.newland.mtype.module.common.pin.KeyManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class EmvTransControllerImpl extends EmvTransControllerBase implements EmvTransController
{

	private static DeviceLogger logger = DeviceLoggerFactory.getLogger(EmvTransControllerImpl.class);

	/**
	 * Static and shared by all controllers. Only flow type 1 uses it; other flow types build their
	 * own list without 0x9F5D.
	 */
	private static byte[] tagBytes;
	static{
		// Runs once at class load, so the tag list reflects EmvTransInfo's declared tags at that
		// moment.
		Set<Integer> r = AbstractEmvPackage.getRelativeTags(EmvTransInfo.class);
		tagBytes =EmvModuleImpl.toTagBytes(r);
		logger.debug("[static]:trans context:"+Dump.getHexDump(tagBytes));
	}

	/**
	 * Stays GENERAL unless the four-argument constructor supplies a mode.
	 */
	private EmvWorkingMode workingMode = EmvWorkingMode.GENERAL;


	public EmvTransControllerImpl(Device d, EmvControllerListener listener) {
		super(d, listener);
	}

	@Override
	protected void onFallbackSwitch(boolean cancelSwitchOnFanllback) {
	}

	/**
	 * The cast expects the device to register an EmvModuleBase under COMMON_EMV.
	 */
	@Override
	protected EmvModuleBase getEmvModule() {
		return (EmvModuleBase) getDevice().getStandardModule(
				ModuleType.COMMON_EMV);
	}

	
	@Override
	public EmvTransInfo executeTrans(TransCommand startTransRequest, EmvTransInfo emvTransInfo) {
		return emvModule().runTransaction(startTransRequest,emvTransInfo);
	}

	@Override
	protected EmvTransInfo executeSecondIssuance(TransCommand command, SecondIssuanceRequest
					secondIssuanceRequest, EmvTransInfo context) {
		return emvModule().runSecondIssuance(secondIssuanceRequest,context);
	}


	/**
	 * Flow type 1 reuses the static tag list; any other flow type recomputes the list on every
	 * call and drops 0x9F5D. The PIN config is added only when getPinConfig returns one.
	 */
	@Override
	protected void prepareTransCommand(TransCommand command){
		byte[] pinConfigBytes;
		OnlinePinConfig pinConfig = getPinConfig();
		if (pinConfig != null) {
			pinConfigBytes = encodePinConfig(pinConfig);
			command.setPinConfig(pinConfigBytes);
		}
		if(command.getFlowType()==1){
			command.setRequiredTags(tagBytes);
		}else{
			Set<Integer> r = AbstractEmvPackage.getRelativeTags(EmvTransInfo.class);
			if(r.contains(0x9F5D)){
				r.remove(0x9F5D);
			}
			command.setRequiredTags(EmvModuleImpl.toTagBytes(r));
		}
	}

	@Override
	protected void applySwitch(TransCommand command,boolean isNeedPIN){
		emvModule().sendSwitch(isNeedPIN);
	}

	public EmvTransControllerImpl(Device d,EmvControllerListener listener, List< TransEventHandler > handlers)
	{
		super(d,listener,handlers);
	}

	/**
	 * Only this constructor changes workingMode; the others keep GENERAL.
	 */
	public EmvTransControllerImpl(Device d,EmvControllerListener listener, List< TransEventHandler > handlers,EmvWorkingMode workingMode)
	{
		super(d,listener,handlers);
		this.workingMode = workingMode;
	}

	@Override
	public void writeIcc(int indexOfIcc, byte[] data) {

	}

	@Override
	public void writeIccWithLength(int indexOfIcc, byte[] data, int len) {

	}

	@Override
	public byte[] readIcc(int indexOfIcc) {
		return null;
	}

	/**
	 * Writes, in this order: key index, manage type, one zero byte, 20 bytes of 0x46, key length
	 * as BCD, key bytes, max input, 10 padding bytes, bypass flag, timeout, display length as BCD,
	 * then the display bytes. Any failure, such as a null working key, a wrong padding length or
	 * null display content, is rethrown as EmvTransferException with the original as its cause.
	 */
	private byte[] encodePinConfig(OnlinePinConfig pinConfig) {
		byte[] pinConfigBytes = null;
		try {
			if(null != pinConfig) {
				ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
				WorkingKey mmk = pinConfig.getWorkingKey();
				int mmkIndex;
				byte[] wk = null;
				int wkLen;
				if(null == mmk) {
					throw new IllegalArgumentException("wk should not be null!");
				}
				// Both branches send the index. Only an outside working key sends its bytes;
				// otherwise an empty key with length 0 goes out.
				if(mmk.isUsingOutWK()){
					mmkIndex = mmk.getIndex();
					wk = mmk.getWk();
					wkLen=wk.length;
				}else{
					mmkIndex = mmk.getIndex();
					wk = new byte[0];
					wkLen=wk.length;
				}

				//参数解析
				KeyManageType manageType = pinConfig.getPinManageType();
				int maxInput = pinConfig.getInputMaxLen();
				int timeout = pinConfig.getTimeout();
				String displayContent = pinConfig.getDisplayContent();
				byte[] pinPadding = pinConfig.getPinPadding();
				boolean enableBypass = pinConfig.isEnterEnabled();

				//payload编码
				TlvIntEncoder intEncoder = new TlvIntEncoder();
				//密钥索引
				bOutput.write(intEncoder.encode(mmkIndex));

				//工作密钥的管理方式
				bOutput.write(new PinManageTypeEncoder().encode(manageType));

				bOutput.write(0x00);

				//固定20字节的0x46填充
				byte[] buff = new byte[20];
				Arrays.fill(buff, (byte) 0x46);
				bOutput.write(buff);

				//工作密钥长度
				bOutput.write(ISOUtils.intToBCD(wkLen, 4, true));

				//工作密钥
				bOutput.write(wk);

				//最大输入长度
				bOutput.write(intEncoder.encode(maxInput));

				//pinblock填充数据
				if (null == pinPadding) {
					pinPadding = new byte[10];
					Arrays.fill(pinPadding, (byte) 0x00);
				}
				// A null padding has just become 10 zero bytes; a supplied 8-byte padding, for
				// example, fails here.
				if (pinPadding.length != 10) {
					throw new EmvTransferException("pin padding length should be 10!");
				}
				bOutput.write(pinPadding);

				//是否允许直接确认，0：禁用，1：启用
				if (enableBypass) {
					// The bypass flag is sent as 1 when enabled and 0 when disabled.
					bOutput.write(intEncoder.encode(1));
				} else {
					bOutput.write(intEncoder.encode(0));
				}

				//超时时间
				bOutput.write(intEncoder.encode(timeout));

				//显示内容
				byte[] displayBytes = displayContent.getBytes("GBK");
				// The length counts GBK-encoded bytes, not characters; two Chinese characters give
				// 4.
				bOutput.write(ISOUtils.intToBCD(displayBytes.length, 4, true));
				bOutput.write(displayBytes);


				pinConfigBytes = bOutput.toByteArray();
				logger.debug("[parseOnlinePinConfig]:pin config payload:" + Dump.getHexDump(pinConfigBytes));
			}else{
				pinConfigBytes = null;
			}
		}catch(Exception e){
			throw new EmvTransferException("failed to create pinconfg payload:" + e.getMessage(), e);
		}
		return pinConfigBytes;
	}

	/**
	 * Sets the working mode on every call, because the module is fetched from the device and may
	 * be shared; it carries the mode of whichever controller called last.
	 */
	private EmvModuleImpl emvModule() {
		EmvModuleImpl emm =  (EmvModuleImpl)this
				.getEmvModule();
		emm.setWorkingMode(workingMode);
		return emm;
	}

	@Override
	public EmvCardInfo getCardInfo(Set<Integer> tags) {
		return emvModule().readCardInfo(tags);
	}

	/**
	 * Passes the controller's current transaction info as the context that the read result is
	 * merged into.
	 */
	@Override
	public EmvTransInfo getTransferInfo(Set<Integer> tags) {
		return emvModule().runTransferInfo(tags, getTransInfo());
	}

	@Override
	public void sendIccResult(byte[] data) {
	}

	@Override
	public void startEmv(int transType, int processCode, BigDecimal random, BigDecimal authamt,
			boolean isNeedPin, boolean forceOnline) {
		// Hands all six arguments unchanged to the base class.
		super.startEmv(transType, processCode, random, authamt, isNeedPin, forceOnline);
	}

	@Override
	public void startEmvLevel3(EmvLevel3Params params) {

	}


}
