// Stand-in for the Newland SDK's EMV dialog texts (plain English labels).
package com.newland.me.module.emv.ui;

public class DialogStrings {
    public String getAidTitle() { return "Select application"; }
    public String getAidSelectTitle() { return "Select application"; }
    public String getAmountTitle() { return "Amount"; }
    public String getAmountInputTitle() { return "Enter amount"; }
    public String getCancelText() { return "Cancel"; }
    public String getConfirmText() { return "Confirm"; }
    public String getConfirmTitle() { return "Confirm card number"; }
    public String getNegativeText() { return "Cancel"; }
    public String getPositiveText() { return "OK"; }
    public String getOkText() { return "OK"; }
    public String getTransferConfirmTitle() { return "Confirm transaction"; }
    public String getTransferCancelText() { return "Cancel"; }
    public String getTransferAcceptText() { return "Accept"; }
}
