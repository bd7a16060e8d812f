/*
 * Gives the library's EMV parameter type a copying clone(). clone() builds a second EmvParam
 * through the private constructor, which hands both objects to copy(). copy() writes each field it
 * lists from the source onto the new object: the first group goes through each field's own
 * clone(), and the later scalar group is assigned directly. Nothing is shared between calls, and
 * no call order is needed beyond constructing the object first.
 */
package br.com.dranomex.bc;

import com.newland.emv.jni.type.emvparam;

/**
 * Cloneable is declared, yet clone() never calls Object.clone(), so the copy is built field by
 * field rather than by the JVM's shallow copy.
 */
public class EmvParam extends emvparam implements Cloneable {

    public EmvParam() {
        super();
    }

    /**
     * Returns a new EmvParam filled from this one, and the narrowed return type spares callers a
     * cast. If any cloned field listed in copy() is null on this object, copy() throws
     * NullPointerException.
     */
    @Override
    public EmvParam clone() {
        return new EmvParam(this);
    }

    /**
     * The superclass no-argument constructor runs implicitly first, then the listed fields are
     * overwritten from param, so any field copy() does not list keeps the value that constructor
     * gave it.
     */
    private EmvParam(emvparam param) {
        copy(this, param);
    }


    /**
     * Static, so it can take any emvparam as the source. The target must already exist, since
     * every line is an assignment onto copy.
     */
    private static void copy(EmvParam copy, emvparam param) {
        // These fields go through clone(), so the new object receives whatever clone() returns
        // rather than the source's own reference. The order of the lines does not matter because
        // each writes a different field.
        copy._tac_default = param._tac_default.clone();
        copy._tac_denial = param._tac_denial.clone();
        copy._tac_online = param._tac_online.clone();
        copy._threshold_value = param._threshold_value.clone();
        copy._trans_ref_conv = param._trans_ref_conv.clone();
        copy._ics = param._ics.clone();
        copy._cap = param._cap.clone();
        copy._add_cap = param._add_cap.clone();
        copy._aid = param._aid.clone();
        copy._app_ver = param._app_ver.clone();
        copy._floorlimit = param._floorlimit.clone();
        copy._acq_id = param._acq_id.clone();
        copy._mer_category_code = param._mer_category_code.clone();
        copy._merchant_id = param._merchant_id.clone();
        copy._trans_curr_code = param._trans_curr_code.clone();
        copy._trans_ref_curr_code = param._trans_ref_curr_code.clone();
        copy._term_country_code = param._term_country_code.clone();
        copy._ifd_serial_num = param._ifd_serial_num.clone();
        copy._terminal_id = param._terminal_id.clone();
        copy._default_ddol = param._default_ddol.clone();
        copy._default_tdol = param._default_tdol.clone();
        copy._riskmana_data = param._riskmana_data.clone();
        copy._merchant_name = param._merchant_name.clone();
        copy._ec_limit = param._ec_limit.clone();
        copy._cl_limit = param._cl_limit.clone();
        copy._cl_offline_limit = param._cl_offline_limit.clone();
        copy._cvm_limit = param._cvm_limit.clone();
        copy._trans_prop = param._trans_prop.clone();
        copy._resv_old = param._resv_old.clone();
        copy.PPTlv = param.PPTlv.clone();
        copy.DefaultUdol = param.DefaultUdol.clone();
        copy.MagAppVer = param.MagAppVer.clone();
        copy.PwConfig = param.PwConfig.clone();
        copy.ResvPw = param.ResvPw.clone();
        copy.KernelId = param.KernelId.clone();
        copy.DrlData = param.DrlData.clone();
        copy.MaxLifetimeTornLog = param.MaxLifetimeTornLog.clone();
        copy.CombinationOP = param.CombinationOP.clone();
        copy.TIP = param.TIP.clone();
        copy.Resv = param.Resv.clone();
        // From here on each field is assigned directly, which copies the value for primitives and
        // shares the reference for any object type.
        copy._target_percent = param._target_percent;
        copy._max_target_percent = param._max_target_percent;
        copy._script_dev_limit = param._script_dev_limit;
        copy._status = param._status;
        copy._ec_indicator = param._ec_indicator;
        copy._type = param._type;
        copy._aid_len = param._aid_len;
        copy._pos_entry = param._pos_entry;
        copy._trans_curr_exp = param._trans_curr_exp;
        copy._trans_ref_curr_exp = param._trans_ref_curr_exp;
        copy._default_ddol_len = param._default_ddol_len;
        copy._default_tdol_len = param._default_tdol_len;
        copy._riskmana_data_len = param._riskmana_data_len;
        copy._app_sel_indicator = param._app_sel_indicator;
        copy._fallback_posentry = param._fallback_posentry;
        copy._limit_exist = param._limit_exist;
        copy._status_check = param._status_check;
        copy._appid = param._appid;
        copy.PPTlvLen = param.PPTlvLen;
        copy.DefaultUdolLen = param.DefaultUdolLen;
        copy.MagStripeIndicator = param.MagStripeIndicator;
        copy.DataExchangeSupport = param.DataExchangeSupport;
        copy.KernelConfig = param.KernelConfig;
        copy.MaxNumTornLog = param.MaxNumTornLog;
        copy.BalanceReadFlag = param.BalanceReadFlag;
        copy.CvmReq = param.CvmReq;
        copy.DdaVer = param.DdaVer;
        copy.VisaTtqPresent = param.VisaTtqPresent;
        copy.StatusCheckSupport = param.StatusCheckSupport;
        copy.ZeroAmountAllow = param.ZeroAmountAllow;
        copy.ExtendAidSupport = param.ExtendAidSupport;
        copy.ClssCardholderVerifyAllow = param.ClssCardholderVerifyAllow;
        copy.DrlStatus = param.DrlStatus;
        copy.MagStripeCvm = param.MagStripeCvm;
        copy.MobileSupportIndicator = param.MobileSupportIndicator;
        copy.MagStripeNoCvm = param.MagStripeNoCvm;
        copy.CapNoCvm = param.CapNoCvm;
        copy.EXTerminalCap = param.EXTerminalCap;
        copy.EXRandomScope = param.EXRandomScope;
        copy.EXTimeExpire = param.EXTimeExpire;
        copy.TerminalPriority = param.TerminalPriority;
        copy.TransType = param.TransType;
        copy.TransTypeCheckFlag = param.TransTypeCheckFlag;
    }
}
