// Stand-in for the POS SDK transaction constants (not in the first commit): the outcome of a UI step.
package com.newland.pos.sdk.common;

public class TransConst {
    /** Outcome of one user-interface step (EmvCoreOperator switches on it). */
    public enum StepResult {
        SUCCESS,
        CANCEL,
        FAIL,
        BYPASS,
        BACK,
        TIME_OUT
    }
}
