// Stand-in for the POS SDK PasswordBean (not in the first commit): plain PIN-entry request/result data filled by the UI.
package com.newland.pos.sdk.bean;

import com.newland.emv.jni.type.publickey;
import com.newland.pos.sdk.common.TransConst;

public class PasswordBean {
    private String title;
    private String content;
    private Long amountContent;
    private String pan;
    private publickey PINPK;
    private int pinMaxLen;
    private int pinMinLen;
    private TransConst.StepResult stepResult = TransConst.StepResult.SUCCESS;
    private String pin;

    public PasswordBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getAmountContent() {
        return amountContent;
    }

    public void setAmountContent(Long amountContent) {
        this.amountContent = amountContent;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public publickey getPINPK() {
        return PINPK;
    }

    public void setPINPK(publickey PINPK) {
        this.PINPK = PINPK;
    }

    public int getPinMaxLen() {
        return pinMaxLen;
    }

    public void setPinMaxLen(int pinMaxLen) {
        this.pinMaxLen = pinMaxLen;
    }

    public int getPinMinLen() {
        return pinMinLen;
    }

    public void setPinMinLen(int pinMinLen) {
        this.pinMinLen = pinMinLen;
    }

    public TransConst.StepResult getStepResult() {
        return stepResult;
    }

    public void setStepResult(TransConst.StepResult stepResult) {
        this.stepResult = stepResult;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /** Key serial number of the PIN block (DUKPT), written by the PIN-entry UI. */
    public byte[] ksn;
}
