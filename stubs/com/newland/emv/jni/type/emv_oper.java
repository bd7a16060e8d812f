// Stand-in for the native EMV kernel's callback interface (no device here): the kernel would call these during a transaction; EmvCoreOperator implements them.
package com.newland.emv.jni.type;

public interface emv_oper {
    int acctype_sel();

    int after_final_select(byte[] pin_left, int ref_1, byte[] ef1_data, int[] ef1_len);

    int candidate_sel(candidate[] candidate_list, int candidate_list_len, int times);

    int cert_confirm(byte cert_type, byte[] cert_no, int cert_no_len);

    int dek_det(byte i, byte[] j, int[] k);

    int emv_debug(byte[] smsg, int len);

    int emv_ec_switch();

    int emv_get_bcdamt(byte type, byte[] amount_a, byte[] amount_o);

    int emv_get_pinentry(int type, publickey pinPK, byte[] pin);

    int emv_icc_powerup(int[] cmd_status);

    int emv_icc_rw(int commandCode, byte[] commandDataIn, int commandLenIn, byte[] commandDataOut, int commandLenOut);

    int emv_rf_powerdown(int reset_type);

    int inc_tsc();

    int iss_ref(byte[] pin_left, int ref_1);

    int language_select(byte[] selValue, int selValueLen, int selFlag, int timeoutS);

    int lcd_msg(String batcno, byte[] msg_, int language_flag, int type, int timeoutMs);

    int lcd_msg_new(int language_flag, int type, int timeoutS);

    int outcome_msg(ui_request_data data);

    int send_msg(ep_opt lcd);
}
