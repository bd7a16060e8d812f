// Stand-in for the POS SDK EmvBean (not in the first commit): plain EMV transaction input/result data.
package com.newland.pos.sdk.bean;

public class EmvBean {
    private String transName;
    private Long amount = 0L;
    private long amountOther;
    private int emvTransType;
    private boolean isTryAgain;
    private String isoField55;
    private String responseCode;
    private byte l2_9CTransType;
    private String inputMode;
    private boolean isOnlinePin;
    private String pan;
    private String trackData2;
    private String cardSerialNo;
    private String expDate;
    private int emvResult;
    private boolean TSIComleted;
    private boolean isSignature;
    private String pinBlock;

    public EmvBean() {
    }

    public String getTransName() {
        return transName;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public long getAmountOther() {
        return amountOther;
    }

    public void setAmountOther(long amountOther) {
        this.amountOther = amountOther;
    }

    public int getEmvTransType() {
        return emvTransType;
    }

    public void setEmvTransType(int emvTransType) {
        this.emvTransType = emvTransType;
    }

    public boolean getIsTryAgain() {
        return isTryAgain;
    }

    public void setIsTryAgain(boolean isTryAgain) {
        this.isTryAgain = isTryAgain;
    }

    public String getIsoField55() {
        return isoField55;
    }

    public void setIsoField55(String isoField55) {
        this.isoField55 = isoField55;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public byte getL2_9CTransType() {
        return l2_9CTransType;
    }

    public void setL2_9CTransType(byte l2_9CTransType) {
        this.l2_9CTransType = l2_9CTransType;
    }

    public String getInputMode() {
        return inputMode;
    }

    public void setInputMode(String inputMode) {
        this.inputMode = inputMode;
    }

    public boolean getIsOnlinePin() {
        return isOnlinePin;
    }

    public void setIsOnlinePin(boolean isOnlinePin) {
        this.isOnlinePin = isOnlinePin;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getTrackData2() {
        return trackData2;
    }

    public void setTrackData2(String trackData2) {
        this.trackData2 = trackData2;
    }

    public String getCardSerialNo() {
        return cardSerialNo;
    }

    public void setCardSerialNo(String cardSerialNo) {
        this.cardSerialNo = cardSerialNo;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public int getEmvResult() {
        return emvResult;
    }

    public void setEmvResult(int emvResult) {
        this.emvResult = emvResult;
    }

    public boolean getTSIComleted() {
        return TSIComleted;
    }

    public void setTSIComleted(boolean TSIComleted) {
        this.TSIComleted = TSIComleted;
    }

    public boolean getIsSignature() {
        return isSignature;
    }

    public void setIsSignature(boolean isSignature) {
        this.isSignature = isSignature;
    }

    public String getPinBlock() {
        return pinBlock;
    }

    public void setPinBlock(String pinBlock) {
        this.pinBlock = pinBlock;
    }
}
