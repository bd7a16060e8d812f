// Stand-in for the POS SDK MenuSelectBean (not in the first commit): plain menu-selection request/result data filled by the UI.
package com.newland.pos.sdk.bean;

import com.newland.emv.jni.type.candidate;
import com.newland.pos.sdk.common.TransConst;

public class MenuSelectBean {
    private String title;
    private String[] items;
    private candidate[] candidates;
    private TransConst.StepResult stepResult = TransConst.StepResult.SUCCESS;
    private int itemIndex;

    public MenuSelectBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getItems() {
        return items;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public candidate[] getCandidates() {
        return candidates;
    }

    public void setCandidates(candidate[] candidates) {
        this.candidates = candidates;
    }

    public TransConst.StepResult getStepResult() {
        return stepResult;
    }

    public void setStepResult(TransConst.StepResult stepResult) {
        this.stepResult = stepResult;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }
}
