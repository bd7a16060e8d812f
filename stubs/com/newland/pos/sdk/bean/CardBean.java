// Stand-in for the POS SDK CardBean (not in the first commit): plain card-reading request/result data (what to accept, what was read).
package com.newland.pos.sdk.bean;

public class CardBean {
    private boolean isComfrim;
    private int inputMode;
    private int timeOut;
    private Integer clssMark;
    private int trueInput;
    private String tk1;
    private String tk2;
    private String tk3;
    private String pan;
    private boolean isCheckIcc;
    private boolean isIcCard;
    private boolean isPosSupportIc;

    public CardBean() {
    }

    public boolean getIsComfrim() {
        return isComfrim;
    }

    public void setIsComfrim(boolean isComfrim) {
        this.isComfrim = isComfrim;
    }

    public int getInputMode() {
        return inputMode;
    }

    public void setInputMode(int inputMode) {
        this.inputMode = inputMode;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public Integer getClssMark() {
        return clssMark;
    }

    public void setClssMark(Integer clssMark) {
        this.clssMark = clssMark;
    }

    public int getTrueInput() {
        return trueInput;
    }

    public void setTrueInput(int trueInput) {
        this.trueInput = trueInput;
    }

    public String getTk1() {
        return tk1;
    }

    public void setTk1(String tk1) {
        this.tk1 = tk1;
    }

    public String getTk2() {
        return tk2;
    }

    public void setTk2(String tk2) {
        this.tk2 = tk2;
    }

    public String getTk3() {
        return tk3;
    }

    public void setTk3(String tk3) {
        this.tk3 = tk3;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public boolean getIsCheckIcc() {
        return isCheckIcc;
    }

    public void setIsCheckIcc(boolean isCheckIcc) {
        this.isCheckIcc = isCheckIcc;
    }

    public boolean getIsIcCard() {
        return isIcCard;
    }

    public void setIsIcCard(boolean isIcCard) {
        this.isIcCard = isIcCard;
    }

    public boolean getIsPosSupportIc() {
        return isPosSupportIc;
    }

    public void setIsPosSupportIc(boolean isPosSupportIc) {
        this.isPosSupportIc = isPosSupportIc;
    }
}
