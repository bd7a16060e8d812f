// Stand-in for BC's wrapper around the terminal's EMV/contactless kernels (no device here): keeps the tables, tags and settings it is given; anything that needs a card answers BC_NOCARD, kernel versions are "".
package br.com.dranomex.bc.card;

import android.content.Context;

import br.com.dranomex.bc.BC;
import br.com.dranomex.bc.Callbacks;
import br.com.dranomex.bc.parser.BerTLV;
import br.com.dranomex.bc.parser.FncParser;
import br.com.dranomex.bc.parser.GcrParser;
import br.com.dranomex.bc.parser.GocParser;
import br.com.dranomex.bc.tables.TableAID;
import br.com.dranomex.bc.tables.TableCAPK;

import com.newland.emv.jni.type.ep_opt;
import com.newland.emv.jni.type.rf_transdata;
import com.newland.pos.sdk.bean.PasswordBean;
import com.newland.pos.sdk.common.TransConst;
import com.newland.pos.sdk.util.BytesUtils;
import com.newland.pos.sdk.util.TLVUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMV {
    private final Context context;
    private Callbacks callbacks;

    private final List<TableAID> aids = new ArrayList<>();
    private final List<TableCAPK> capks = new ArrayList<>();
    private final Map<Integer, byte[]> tags = new HashMap<>();
    private final Map<Integer, byte[]> nlData = new HashMap<>();

    private final rf_transdata transactionData = new rf_transdata();
    private final ep_opt rfOptions = new ep_opt();

    private boolean abortPin;
    private boolean pinBypassEnable;
    private boolean firstPinTry;
    private byte dukptKeyIndex;
    private byte dukptMethod;

    public EMV(Context context, Callbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /* ---- settings kept as given ---- */

    public void setAbort_pin(boolean abort) {
        this.abortPin = abort;
    }

    public void setPinBypassEnable(boolean enable) {
        this.pinBypassEnable = enable;
    }

    public void setFirstPinTry(boolean first) {
        this.firstPinTry = first;
    }

    public void setDukptKeyIndex(byte index) {
        this.dukptKeyIndex = index;
    }

    public void setDukptMethod(byte method) {
        this.dukptMethod = method;
    }

    /* ---- tables ---- */

    public synchronized void clearAID() {
        aids.clear();
    }

    /** Adds the AIDs (a raw list from BC holds TableAID records). */
    @SuppressWarnings("unchecked")
    public synchronized void setAID(ArrayList aidList) {
        if (aidList != null) aids.addAll((List<TableAID>) aidList);
    }

    public synchronized void clearCAPK() {
        capks.clear();
    }

    /** Adds the CA public keys (a raw list from BC holds TableCAPK records). */
    @SuppressWarnings("unchecked")
    public synchronized void setCAPK(ArrayList capkList) {
        if (capkList != null) capks.addAll((List<TableCAPK>) capkList);
    }

    /** AIDs currently loaded (a copy). */
    public synchronized List<TableAID> getAIDs() {
        return new ArrayList<>(aids);
    }

    /** CA public keys currently loaded (a copy). */
    public synchronized List<TableCAPK> getCAPKs() {
        return new ArrayList<>(capks);
    }

    /* ---- tag store: terminal data set by BC; no card data without a card ---- */

    public synchronized void setTag(int tag, byte[] value) {
        if (value == null) tags.remove(tag);
        else tags.put(tag, value.clone());
    }

    /** The value last set for this tag, or null. */
    public synchronized byte[] getTag(int tag) {
        byte[] v = tags.get(tag);
        return v == null ? null : v.clone();
    }

    /** Hex of the BER-TLV elements of the requested tags that have a value, in request order. */
    public synchronized String getTags(ArrayList<BerTLV.TAG> requested) {
        TLVUtils.PackTLV pack = TLVUtils.newPackTLV();
        if (requested != null) {
            for (BerTLV.TAG t : requested) {
                byte[] v = tags.get(t.id);
                if (v != null) pack.append(t.id, v);
            }
        }
        return BytesUtils.bytesToHex(pack.pack());
    }

    /** Newland-specific kernel option, kept as given. */
    public synchronized void setEmvNLData(int id, byte[] value) {
        if (value == null) nlData.remove(id);
        else nlData.put(id, value.clone());
    }

    /* ---- transaction steps: they all need a card ---- */

    public void suspend() {
    }

    public void clssSuspend(int type) {
    }

    /** Negative: the contactless reader could not be prepared (there is none). */
    public int prePocessContactless(GcrParser parser, long cashback) {
        return -1;
    }

    public int runContactless(GcrParser parser) {
        return BC.BC_NOCARD;
    }

    public int chooseApp(GcrParser parser) {
        return BC.BC_NOCARD;
    }

    public int resumePayment(FncParser parser) {
        return BC.BC_NOCARD;
    }

    public void contactlessFnc(FncParser parser) {
    }

    public int contactlessGoc(GcrParser cardParser, GocParser gocParser) {
        return BC.BC_NOCARD;
    }

    public int getAproval(GcrParser cardParser, GocParser gocParser) {
        return BC.BC_NOCARD;
    }

    /** No PIN pad: the step fails (BC maps FAIL to BC_INTERR). */
    public void showUIPinInput(boolean offline, PasswordBean bean, String message) {
        if (bean != null) bean.setStepResult(TransConst.StepResult.FAIL);
    }

    /** Contactless transaction data as the kernel left it: nothing was read. */
    public rf_transdata getTransaction_data() {
        return transactionData;
    }

    /** Contactless outcome options as the kernel left them: nothing was run. */
    public ep_opt getRf_options() {
        return rfOptions;
    }

    /** Label of the selected application: none selected. */
    public String getPreferedLabel() {
        return "";
    }

    /* ---- kernel versions: no kernel ---- */

    public String getEmvVersion() {
        return "";
    }

    public String getEntryPointVersion() {
        return "";
    }

    public String getPayWaveVersion() {
        return "";
    }

    public String getPayPassVersion() {
        return "";
    }

    public String getExpressVersion() {
        return "";
    }

    public String getDiscoverVersion() {
        return "";
    }

    public String getJCBVersion() {
        return "";
    }

    public String getPureVersion() {
        return "";
    }
}
