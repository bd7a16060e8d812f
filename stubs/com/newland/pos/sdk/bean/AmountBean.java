// Stand-in for the POS SDK AmountBean (not in the first commit): plain amount-entry request/result data filled by the UI.
package com.newland.pos.sdk.bean;

import com.newland.pos.sdk.common.TransConst;

public class AmountBean {
    private String title;
    private String content;
    private TransConst.StepResult stepResult = TransConst.StepResult.SUCCESS;
    private Long amount;

    public AmountBean() {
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

    public TransConst.StepResult getStepResult() {
        return stepResult;
    }

    public void setStepResult(TransConst.StepResult stepResult) {
        this.stepResult = stepResult;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }
}
