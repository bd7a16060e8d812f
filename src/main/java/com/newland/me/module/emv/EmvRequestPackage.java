/*
 * Holds the fields of a QPBOC request. Each field carries an @EmvTagDefined tag, so code built on
 * AbstractEmvPackage can map it to an EMV tag. QpbocModuleImpl fills it through the setters and
 * wraps it in a QpbocRequest.
 */
package com.newland.me.module.emv;

import com.newland.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.mtype.module.common.emv.EmvTagDefined;

public class EmvRequestPackage extends AbstractEmvPackage{
	
	@EmvTagDefined(tag = 0x9C)
	private int transType;
	
	@EmvTagDefined(tag = 0xDF7C)
	private int processingMode;
	
	@EmvTagDefined(tag = 0x9F02)
	private String amountText;
	
	/**
	 * QpbocModuleImpl sets a fixed 4-byte value here only when a PIN is needed.
	 */
	@EmvTagDefined(tag = 0x9F66)
	private byte[] pinBlock;

	/**
	 * QpbocModuleImpl puts the encoded list of required tags here.
	 */
	@EmvTagDefined(tag = 0xDF35)
	private byte[] icData;
	
	public String getAmountText() {
		return amountText;
	}

	public int getTransType() {
		return transType;
	}

	public void setTransType(int transType) {
		this.transType = transType;
	}

	public void setProcessingMode(int processingMode) {
		this.processingMode = processingMode;
	}

	public void setAmountText(String amountText) {
		this.amountText = amountText;
	}

	public void setPinBlock(byte[] pinBlock) {
		this.pinBlock = pinBlock;
	}

	public void setIcData(byte[] icData) {
		this.icData = icData;
	}

	public byte[] getIcData() {
		return this.icData;
	}

	public int getProcessingMode() {
		return processingMode;
	}

	public byte[] getPinBlock() {
		return this.pinBlock;
	}
}
