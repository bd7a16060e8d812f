/*
 * QPBOC module: each startQPBOC call builds a fresh EmvRequestPackage in the request field, wraps
 * it in a QpbocRequest, runs it with the caller's timeout, and converts the response into an
 * EmvTransInfo. The request lives in a field between prepareRequest and the send, so
 * prepareRequest has to run just before wrapping.
 */
package com.newland.me.module.emv;

import com.newland.me.command.emv.QpbocRequest;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.util.Dump;
import com.newland.mtypex.BaseDevice;
import com.newland.mtypex.BaseModule;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class QpbocModuleImpl extends BaseModule implements QPBOCModule 
{

	
	
	private static DeviceLogger logger = DeviceLoggerFactory.getLogger(QpbocModuleImpl.class);
	
	/**
	 * Computed once at class load and sent as icData in every request.
	 */
	protected static byte[] relativeTagBytes ;
	static{
		Set<Integer> r = AbstractEmvPackage.getRelativeTags(EmvTransInfo.class);
		relativeTagBytes =EmvModuleImpl.toTagBytes(r);
		logger.debug("[static]:trans context:"+Dump.getHexDump(relativeTagBytes));
	}

	protected EmvRequestPackage request;

	/**
	 * Replaces the previous request. The PIN block is set only when needPin is true, and a null
	 * amount leaves the amount unset.
	 */
	protected void prepareRequest(int transType,int processingMode, BigDecimal amount,boolean needPin) {
		request = new EmvRequestPackage();
		request.setTransType(transType);
		request.setProcessingMode(processingMode);
		if(needPin){
			request.setPinBlock(new byte[]{0x36,(byte) 0x80,0x00,(byte) 0x80});
		}
		if (amount != null) {
			request.setAmountText(formatAmount(amount));
		}
		request.setIcData(relativeTagBytes);
	}


	@Override
	public EmvTransInfo startQPBOC(int transType,int processingMode, BigDecimal amount,
			long timeout, TimeUnit unit) {
		return startQPBOC(transType,processingMode, amount, timeout, unit, false);
	}

	@Override
	public EmvTransInfo startQPBOC(int transType,int processingMode, BigDecimal amount, long timeout,
			TimeUnit unit, boolean isReadCardWithPin) {
		// The PIN flag decides whether prepareRequest adds the PIN block.
		prepareRequest(transType,processingMode, amount,isReadCardWithPin);
		QpbocRequest req = new QpbocRequest(request);
		QpbocRequest.QpbocResponse response = (QpbocRequest.QpbocResponse) execute(req, timeout, unit);
		return response.toTransInfo();
	}

	@Override
	public EmvTransInfo startQPBOC(BigDecimal authAmt, long timeout,
			TimeUnit unit) {

		// Uses fixed values of transType 0 and processing mode 0x0B, with no PIN.
		prepareRequest(0,0x0B, authAmt,false);
		QpbocRequest req = new QpbocRequest(request);
		QpbocRequest.QpbocResponse response = (QpbocRequest.QpbocResponse) execute(req, timeout, unit);
		return response.toTransInfo();
	}


	public QpbocModuleImpl(BaseDevice device) {
		super(device);
	}

	/**
	 * Rounds half-up to 2 decimals and scales to hundredths. For example, 12.345 becomes 12.35,
	 * then 1235, then the string "1235". Results above 999999999999 throw
	 * IllegalArgumentException.
	 */
	private String formatAmount(BigDecimal amt) {
		amt = amt.setScale(2, RoundingMode.HALF_UP);
		amt = amt.multiply(new BigDecimal("100"));
		long v = amt.toBigInteger().longValue();
		if (v > 999999999999L) {
			throw new IllegalArgumentException(
					"amt out of range:" + v);
		}
		return Long.toString(v);
	}



	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}


	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_QPBOC;
	}



	@Override
	public void setWorkingMode(EmvWorkingMode workingMode) {
		// Sets the workingMode field inherited from BaseModule.
		this.workingMode = workingMode;
	}

}
