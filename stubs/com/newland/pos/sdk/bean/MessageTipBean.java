// Stand-in for the POS SDK MessageTipBean (not in the first commit): plain message/confirmation request/result data filled by the UI.
package com.newland.pos.sdk.bean;

import com.newland.pos.sdk.common.TransConst;

public class MessageTipBean {
    private String title;
    private String content;
    private boolean cancelable;
    private int timeOut;
    private TransConst.StepResult stepResult = TransConst.StepResult.SUCCESS;
    private boolean result;

    public MessageTipBean() {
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

    public boolean getCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public TransConst.StepResult getStepResult() {
        return stepResult;
    }

    public void setStepResult(TransConst.StepResult stepResult) {
        this.stepResult = stepResult;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
