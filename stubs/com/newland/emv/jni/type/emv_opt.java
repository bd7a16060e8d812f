// Stand-in for the native EMV kernel's contact-transaction option record (no device here): plain fields, arrays pre-allocated.
package com.newland.emv.jni.type;

public class emv_opt {
    public int _request_amt;
    public int _seq_to;
    public byte _trans_type;
    public byte[] _field55 = new byte[512];
    public int _field55_len;
    public byte[] _auth_resp_code = new byte[2];
    public int _online_result;
    public int _advice_req;
    public int _iss_sres_len;
    public int _signature_req;

    public emv_opt() {
    }
}
