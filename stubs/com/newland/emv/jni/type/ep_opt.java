// Stand-in for the native entry-point kernel's option/outcome record (no device here): plain fields the caller sets and the kernel would fill.
package com.newland.emv.jni.type;

public class ep_opt {
    public byte ucRestart;
    public int nRequestAmt;
    public byte ucTransType;
    public byte emSeqTo;
    public byte ucCardNo;
    public byte emSeqStart;
    public int nForceOnlineEnable;
    public byte _UI_message_id;
    public byte _UI_status;
    public byte _OP_status;
    public byte _OP_start;
    public byte _OP_cvm;
    public int _OP_ui_request_on_outcome_present;
    public int _OP_data_record_present;
    public int _OP_discretionary_data_present;
    public int _OP_receipt;
    public byte _OP_alternate_interface_preference;
    public byte _OP_field_off_request;
    public byte _OP_online_response_data;
    /** Result code of the contactless transaction, as the kernel would report it. */
    public int nTransRet;

    public ep_opt() {
    }
}
