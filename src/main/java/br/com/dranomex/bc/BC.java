/*
 * Turns fixed-format text commands into calls on the EMV kernel wrapper, the card reader manager,
 * the table store and the secure key module, and turns their results back into BCResponse strings
 * or int status codes. One instance is built by build(), made ready by open(), loaded with
 * tableLoadInit, tableLoadRec and tableLoadEnd, and then driven through getCard, optionally
 * getPIN, goOnChip and finishChip. Those steps share the GcrParser kept in the Transaction object,
 * so they must run in that order. Long operations run on new threads and report through a
 * BcOutputCallback; the public method itself only says whether the work was started. abort() is
 * the common reset, and a small file in app storage carries the last chip status from one card
 * read into the next.
 */
package br.com.dranomex.bc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import br.com.dranomex.bc.card.CardManager;
import br.com.dranomex.bc.card.EMV;
import br.com.dranomex.bc.parser.BerTLV;
import br.com.dranomex.bc.parser.ChpParser;
import br.com.dranomex.bc.parser.CkeParser;
import br.com.dranomex.bc.parser.CngParser;
import br.com.dranomex.bc.parser.CommandParser;
import br.com.dranomex.bc.parser.EnbParser;
import br.com.dranomex.bc.parser.FncParser;
import br.com.dranomex.bc.parser.GcrParser;
import br.com.dranomex.bc.parser.GenCmd;
import br.com.dranomex.bc.parser.GinParser;
import br.com.dranomex.bc.parser.GocParser;
import br.com.dranomex.bc.parser.GpmParser;
import br.com.dranomex.bc.parser.GpnParser;
import br.com.dranomex.bc.parser.LikParser;
import br.com.dranomex.bc.pin.KeyManagement;
import br.com.dranomex.bc.printer.MEPrinter;
import br.com.dranomex.bc.tables.TableAID;
import br.com.dranomex.bc.tables.TableCAPK;
import br.com.dranomex.bc.tables.TableManagement;

import com.newland.emv.jni.service.EmvJNIService;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.printer.PrintListener;
import com.newland.ndk.NdkApiManager;
import com.newland.ndk.h.EM_SYS_HWINFO;
import com.newland.ndk.h.ST_SEC_KCV_INFO;
import com.newland.ndk.h.ST_SEC_KEY_INFO;
import com.newland.pos.sdk.bean.PasswordBean;
import com.newland.pos.sdk.common.TransConst;
import com.newland.pos.sdk.device.Device;
import com.newland.pos.sdk.util.BytesUtils;
import com.newland.pos.sdk.util.LoggerUtils;
import com.newland.pos.sdk.util.PublicLibJNIService;
import com.newland.pos.sdk.util.SoundUtils;
import com.newland.pos.sdk.util.StringUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that holds the public Business Class API.
 *
 * <p>
 * Public API:
 * <ul>
 * <li>open();
 * <li>configEmvLog(boolean enable);
 * <li>configPrintLog(boolean enable);
 * <li>updateCallbacks(Callbacks app_callbacks);
 * <li>enableVisaVEPS(boolean is_visa_veps_enable);
 * <li>setCashbackValue(long cta_val_int);
 * <li>setIsRefound(boolean isRef);
 * <li>setPinBypassEnable(boolean is_enabled);
 * <li>tableLoadInit(String input);
 * <li>tableLoadRec(String input);
 * <li>tableLoadEnd();
 * <li>chipDirect(String input, BcOutputCallback callback);
 * <li>checkEvent(String input, BcOutputCallback callback);
 * <li>getTimeStamp(String type);
 * <li>getInfo(String getinfo_type);
 * <li>getParameter(String tags_num)
 * <li>changeParameter(String tlv_data);
 * <li>encryptBuffer(String enb_input);
 * <li>encryptBufferX(int keyIndex, byte[] data);
 * <li>encryptBufferX(boolean encrypt, int keyIndex, byte[] data);
 * <li>getDukpt(String keyIndex);
 * <li>getCtlsVersion();
 * <li>genTKCertificate();
 * <li>genericCmd(String generic_input, BcOutputCallback callback);
 * <li>getPIN(String gpn_input, BcOutputCallback callback);
 * <li>getCard(String gcr_input, BcOutputCallback callback);
 * <li>resumeGetCard();
 * <li>abort();
 * <li>removeCard(String rmc_input, BcOutputCallback callback);
 * <li>goOnChip(String goc_input, BcOutputCallback callback);
 * <li>finishChip(String input);
 * <li>print(Bitmap bitmap, PrintListener listener);
 * <li>close();
 * </ul>
 */

public class BC {

    // NL EMV API
    private EMV emv;

    /**
     * Values kept in the LastStatchip file and reported on the next card read as GCR_STATCHIP. OK
     * is written at the start of every read. FALLBACK is written after chip or fallback errors,
     * and NOAPP when no application could be selected.
     */
    private final int STATCHIP_OK = 0;
    private final int STATCHIP_FALLBACK = 1;
    private final int STATCHIP_NOAPP = 2;

    /**
     * Callback of the card read in progress. It is set by the public getCard and reused by
     * resumeGetCard, which receives no callback of its own and so answers through the previous
     * one.
     */
    BcOutputCallback outputCallback = null;
    private DeviceLogger deviceLogger;
    private NdkApiManager ndkApiManager;

    /**
     * File name under the app's private storage. It holds one serialized Integer, which is read
     * and then reset to STATCHIP_OK at the start of each card read.
     */
    private final static String lastStatChipFile = "LastStatchip";
    private Context app_contex;
    /**
     * Amount from the last card read, kept so that getPIN can show it on the PIN screen. It is
     * only set once a card has actually been read.
     */
    private long last_getCard_amount = 0;
    private Transaction transaction;
    /**
     * isRefound, isCashback and cashBackValue change how getCard configures the contactless AID
     * copies and kernel tags. Both modes are reset right after application selection, so each
     * setting applies to a single read.
     */
    private boolean isRefound = false;
    private boolean isCashback = false;
    private long cashBackValue = 0;
    private MEPrinter printer;
    /**
     * Set by open() and cleared by close(). While it is false, most public commands return
     * BC_NOTOPEN or a BCResponse carrying it.
     */
    boolean open;

    /**
     * Static caches of the AIDs and CAPKs last pushed into the kernel. updateAidTables and
     * updateCapkTables compare each new list against them with containsAll and removeAll, which
     * rely on the element classes' equals, so that entries already loaded are not loaded again.
     */
    static ArrayList lastAidList = new ArrayList();
    static ArrayList lastCapkList = new ArrayList();

    private TableManagement table_mgm;
    /**
     * Set by removeCard just before it starts a BCRemoveCard worker, and cleared by abort().
     */
    boolean removeCardPending;
    /**
     * Only stored by enableVisaVEPS. When true, goOnChip may rewrite the selected AID's capability
     * bytes before asking for approval, as decided by isVEPSComply.
     */
    private boolean is_visa_veps_enable = false;

    CardManager cardManager;
    Callbacks app_callbacks;
    private String table_timestamp;

    /**
     * Created on the first call to build() and returned as is on later calls. The Context and
     * Callbacks passed to later calls are ignored; use updateCallbacks to replace the callbacks.
     */
    private static BC instance;

    /**
     * Loaded once in build(). getCard plays tone 2 after a successful contactless run and tone 1
     * otherwise; any failure to play is ignored.
     */
    private static SoundUtils soundUtils;

    /**
     * Per-transaction state shared by getCard, goOnChip, finishChip and abort. cardParser holds
     * both the getCard request (in data) and the response built so far (out data). goOnChip and
     * finishChip read GCR_CARDTYPE and GCR_ACQIDX from that out data, so once abort() or
     * finishChip clears it, goOnChip returns BC_INVCALL. selectedAid is the table record matched
     * to the application the kernel chose.
     */
    private class Transaction {
        GcrParser cardParser;
        boolean active = false;
        TableAID selectedAid;
    }

    /**
     * Result codes, either returned as an int or carried in a BCResponse. BC_PROCESSING is also
     * passed to onShowMessage as a message id while a card is being processed.
     */
    public static final int BC_OK = 0;
    public static final int BC_PROCESSING = 1;
    public static final int BC_NOTIFY = 2;
    public static final int BC_CANCEL = 13;
    public static final int BC_BACKSP = 8;
    public static final int BC_PINBUSY = 44;
    public static final int BC_ERRFALLBACK = 76;

    public static final int BC_PORTERR = 30;
    public static final int BC_COMMERR = 31;

    public static final int BC_TIMEOUT = 12;

    public static final int BC_NOTOPEN = 15;
    public static final int BC_INVCALL = 10;
    public static final int BC_INVPARM = 11;
    public static final int BC_EXECERR = 16;
    public static final int BC_INVMODEL = 17;
    public static final int BC_NOFUNC = 18;
    public static final int BC_TABEXP = 20;
    public static final int BC_TABERR = 21;

    public static final int BC_NOAPPLIC = 22;
    public static final int BC_UNKNOWNSTAT = 32;
    public static final int BC_INTERR = 40;
    public static final int BC_MCDATAERR = 41;
    public static final int BC_ERRPIN = 42;
    public static final int BC_NOCARD = 43;
    public static final int BC_COMMTOUT = 34;
    public static final int BC_RSPERR = 33;

    public static final int BC_SAMERR = 50;
    public static final int BC_NOSAM = 51;
    public static final int BC_SAMINV = 52;

    public static final int BC_DUMBCARD = 60;
    public static final int BC_ERRCARD = 61;

    public static final int BC_CARDINV = 62;
    public static final int BC_CARDBLOCKED = 63;
    public static final int BC_CARDNAUTH = 64;
    public static final int BC_CARDEXPIRED = 65;
    public static final int BC_CARDERRSTRUCT = 66;

    public static final int BC_CARDINVALIDAT = 67;
    public static final int BC_CARDPROBLEMS = 68;
    public static final int BC_CARDINVDATA = 69;

    public static final int BC_CARDAPPNAV = 70;
    public static final int BC_CARDAPPNAUT = 71;

    public static final int BC_NOBALANCE = 72;
    public static final int BC_LIMITEXC = 73;

    public static final int BC_CARDNOTEFFECT = 74;

    public static final int BC_VCINVCURR = 75;

    public static final int BC_CTLSSMULTIPLE = 80;
    public static final int BC_CTLSSCOMMERR = 81;
    public static final int BC_CTLSSINVALIDAT = 82;
    public static final int BC_CTLSSPROBLEMS = 83;
    public static final int BC_CTLSSAPPNAV = 84;
    public static final int BC_CTLSSAPPNAUT = 85;
    public static final int BC_CTLSSEXTCVM = 86;
    public static final int BC_CTLSFALLBACK = 87;

    private static final int BC_F1 = 0x04;
    private static final int BC_F2 = 0x05;
    private static final int BC_F3 = 0x06;
    private static final int BC_F4 = 0x07;

    /**
     * Returns the status written by setLastStatchip. Any failure, including a missing file on
     * first use, gives 0, which is STATCHIP_OK.
     */
    private int getLastStatchip() {
        int statchip = 0;
        try {
            FileInputStream inputStream = app_contex.openFileInput(lastStatChipFile);
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
            // The stored object is cast and unboxed to int. A file holding anything other than an
            // Integer throws ClassCastException, which the catch below also turns into 0.
            statchip = (int) objectInputStream.readObject();
        } catch (Exception e) {
            Log.d("last statchip not found", "");
        }
        return statchip;
    }

    /**
     * Replaces the file's contents with one serialized Integer in MODE_PRIVATE. Exceptions are
     * swallowed, so callers never learn whether the status was stored.
     */
    private void setLastStatchip(int statchip) {
        try {
            FileOutputStream outputStream = app_contex.openFileOutput(lastStatChipFile, Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(statchip);
            outputStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * Get the unique instance of this class.
     *
     * <p>
     * Should be called before open();
     */
    public static BC build(Context app_contex, Callbacks app_callbacks) {
        // Sound loading happens only when the instance is first created. A failure there is
        // ignored, so the instance is still returned without sound support.
        if (instance == null) {
            Log.d("build", "new instace");
            instance = new BC(app_contex, app_callbacks);
            try {
                soundUtils = SoundUtils.getInstance();
                soundUtils.load(app_contex);
            } catch (Exception e) {
            }
        }
        return instance;
    }

    /**
     * Initialize the EMV module and the Card Manager.
     */
    public int open() {
        // A second call after a successful open returns BC_OK without creating a new kernel
        // wrapper or card manager.
        if (!open) {
            try {
                LoggerUtils.configPrint(false);
                open = true;
                emv = new EMV(app_contex, app_callbacks);
                // The kernel wrapper starts in the same suspended, PIN-abort state that abort()
                // leaves it in, so nothing runs until a card read begins.
                emv.suspend();
                emv.setAbort_pin(true);
                cardManager = new CardManager();
                Log.d("", "Paypass: " + emv.getPayPassVersion());

            } catch (Exception e) {
                Log.d("open Exception:", e.getMessage());
                // deviceLogger is created in the constructor, so it is already set when this
                // handler runs.
                if (deviceLogger.isDebugEnabled()) {
                    deviceLogger.debug(e.getMessage() + "");
                }
                return BC_EXECERR;
            }
        }
        return BC_OK;
    }

    /* Public BC methods */

    /**
     * Turns the lights off and aborts any running transaction.
     */
    public void close() {
        // All lights are switched off with the same call used at the end of a card read. Clearing
        // open then makes later commands return BC_NOTOPEN, and abort() stops any card wait or
        // kernel activity still running.
        Device.lightTurnOff(1, 1, 1, 1);
        open = false;
        abort();
    }

    /**
     * Validates a card-read request and starts the worker thread. BC_OK means only that the read
     * has started; its result arrives later on the callback. Empty input resumes the previous
     * request instead of starting a new one.
     */
    public int getCard(String gcr_input, final BcOutputCallback callback) {
        Log.d("getCard in", gcr_input);

        if (!open) {
            return BC_NOTOPEN;
        }

        try {
            // A null input throws NullPointerException on length(); the catch below treats that
            // the same way as empty input and resumes the previous request.
            if (gcr_input.length() == 0) {
                resumeGetCard();
                return BC_OK;
            }
        } catch (Exception e) {
            resumeGetCard();
            return BC_OK;
        }
        String timeStamp_request;
        Log.d("getCard", "is active: " + transaction.active);
        // A transaction that is still running is aborted before its parser is replaced by the new
        // request.
        if (transaction.active)
            abort();
        try {
            // A parse failure is only logged. Any exception raised by the steps below, such as a
            // missing GCR_TABVER field, ends the call with BC_ERRFALLBACK.
            transaction.cardParser = new GcrParser(gcr_input);
            outputCallback = callback;
        } catch (Exception e) {
            if (deviceLogger.isDebugEnabled()) {
                deviceLogger.error("" + e.getMessage());
            }
        }

        try {
            timeStamp_request = (String) transaction.cardParser.getInData().get("GCR_TABVER");
            // The first two characters of the request pick the acquirer whose stored table
            // timestamp is read. getTimeStamp answers with result code 0 whenever the module is
            // open, so the version check below runs on every call. Example: request version
            // "1234567890" against stored "1234567890" passes, while against the default
            // "0000000000" it fails with BC_TABEXP.
            BCResponse response = getTimeStamp(gcr_input.substring(0, 2));
            String stored_time_stamp = response.data;
            Log.d("getCard",
                    "Versao das tabelas: Getcard: [" + timeStamp_request + "] TableManagement: [" + stored_time_stamp
                            + "]");
            // Table versions are only checked when a version was requested or a stored one exists
            if ((!timeStamp_request.equals("0000000000") && timeStamp_request.trim().length() != 0)
                    || (response.getResultCode() == 0)) {
                if (stored_time_stamp == null)
                    return BC_TABERR;

                if (!stored_time_stamp.equals(timeStamp_request)) {
                    // A version mismatch is reported twice, once through the callback and once
                    // through the return value, so callers that handle both will see it twice.
                    outputCallback.onResult(new BCResponse("", "", BC_TABEXP));
                    return BC_TABEXP;
                }
            }
            getCard();
            return BC_OK;
        } catch (Exception e) {
            return BC_ERRFALLBACK;
        }
    }

    /**
     * Runs the whole card read on a new thread. It reports the previous chip status, builds the
     * candidate AID list, waits for a card, and then either returns magnetic track data directly
     * or runs application selection and fills the GCR response from kernel tags. Results go out
     * through outputCallback.
     */
    private void getCard() {
        // active is set before the thread starts, so a getCard call that arrives in the meantime
        // will abort this one.
        transaction.active = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Resets the kernel and the card wait, and clears whatever out data the previous
                // transaction left, before new response fields are added. It also sets
                // transaction.active back to false.
                abort();
                Log.d("getCard", "start =============");
                String card_exp = "";
                Log.d("getCard", "" + (System.currentTimeMillis() / 1000));
                // The previous run's status is read and then replaced by STATCHIP_OK before
                // anything else, so each stored value is reported only once. Example: a run that
                // ended in fallback wrote 1. This run reports GCR_STATCHIP "1", and the file then
                // holds 0 unless this run stores a new status.
                int last_statchip = getLastStatchip();
                setLastStatchip(STATCHIP_OK);
                Map<String, String> out = new HashMap<>();
                out.put(GcrParser.GCR_RESPONSE.GCR_STATCHIP.getName(), Integer.toString(last_statchip));
                transaction.cardParser.addToResponse(out);
                emv.setTag(40826, new byte[]{1});
                emv.setEmvNLData(19, new byte[]{1});

                // Select the candidate AIDs, either the whole acquirer table or the requested records
                ArrayList<TableAID> aid_list;
                if (Integer.parseInt((String) transaction.cardParser.getInData().get("")) == 0) {
                    aid_list = table_mgm.getAIDs(Integer.parseInt((String) transaction.cardParser.getInData().get("")));
                } else {
                    aid_list = new ArrayList<>();
                    int num_apps = Integer.parseInt((String) transaction.cardParser.getInData().get(""));
                    for (int i = 1; i <= num_apps; i++) {
                        String app_id = (String) transaction.cardParser.getInData().get("GCR_IDAPP" + i);
                        // Each GCR_IDAPPn entry names one record: two digits of acquirer, then two
                        // digits of record index. Example: "0205" selects record 5 of acquirer 2.
                        // An entry with no matching record is skipped without error.
                        int acq = Integer.parseInt(app_id.substring(0, 2));
                        int rec_idx = Integer.parseInt(app_id.substring(2, 4));
                        for (TableAID aid : table_mgm.getAIDs(acq)) {
                            if (rec_idx == aid.getIndex()) {
                                aid_list.add(aid);
                                break;
                            }
                        }
                    }
                }

                // The application-type filter keeps all AIDs for 0 and 99. Any other value keeps
                // only AIDs whose getAppType equals it. Example: GCR_APPTYPREQ "01" removes every
                // AID of type 2.
                int app_type = Integer.parseInt((String) transaction.cardParser.getInData().get("GCR_APPTYPREQ"));
                if (app_type != 99 && app_type != 0) {
                    Iterator<TableAID> iterator = aid_list.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getAppType() != app_type) {
                            iterator.remove();
                        }
                    }
                }

                // These entries are tried first during contact-chip selection. The full candidate
                // list is used only when that first attempt fails to select an application.
                ArrayList<TableAID> maestro_list = containsMaestroNewDebit(aid_list);
                if (!maestro_list.isEmpty()) {
                    Log.d("getCard", "Master new AIDs: " + maestro_list);
                }

                // The amount is parsed outside any try block, so a non-numeric GCR_AMOUNT throws
                // here and ends the worker thread.
                long amount = Long.parseLong((String) transaction.cardParser.getInData().get("GCR_AMOUNT"));
                // Contactless is accepted when some contactless AID has a limit covering the amount
                boolean accept_ctls = false;
                if (amount <= Long.MAX_VALUE) {
                    for (TableAID aid : aid_list) {
                        // bcdBytesToLong reads each nibble as one decimal digit, so limit bytes 00
                        // 00 00 01 00 00 give 10000. With that limit, an amount of 5000 makes
                        // contactless acceptable and 15000 does not. The kernel-id check skips
                        // AIDs whose first kernel id byte is 0.
                        long ctls_limit = BytesUtils.bcdBytesToLong(aid.getEmv_param()._cl_limit);
                        if (aid.getEmv_param().KernelId[0] != 0 && ctls_limit >= amount) {
                            accept_ctls = true;
                            break;
                        }
                    }
                }
                try {
                    // GCR_CTLSON equal to 0 forces a contact-only read whatever the limits say. If
                    // the field is missing or not numeric, the decision based on limits is kept.
                    if (Integer.parseInt((String) transaction.cardParser.getInData().get("GCR_CTLSON")) == 0) {
                        accept_ctls = false;
                    }
                } catch (Exception e) {
                }
                Log.d("getCard", "Accept cless=" + accept_ctls);
                Log.d("getCard", "Loaded " + aid_list.size() + "");

                // CAPKs are loaded only when at least one AID is a candidate. If reading them
                // fails, the error is reported as BC_TABERR and the transaction is aborted.
                if (aid_list.size() > 0) {
                    ArrayList<TableCAPK> capk_list;
                    try {
                        capk_list = table_mgm.getCAPKs(Integer.parseInt((String) transaction.cardParser.getInData().get("")));
                    } catch (Exception e) {
                        outputCallback.onResult(new BCResponse("", "", BC_TABERR));
                        abort();
                        return;
                    }
                    Log.d("getCard", "CAPK lis size: " + capk_list.size());
                    for (TableCAPK capk : capk_list) {
                        Log.d("getCard", "Loaded capk: " + capk);
                    }
                    updateCapkTables(capk_list);
                }

                // Message 3 is shown, and the light call made, only when contactless is accepted;
                // otherwise message 2 is shown.
                if (accept_ctls) {
                    app_callbacks.onShowMessage(3, "");
                    Device.lightTurnOn(1, 0, 0, 0);
                } else {
                    app_callbacks.onShowMessage(2, "");
                }
                Log.d("getCard", "Wait for card input");
                // The wait is 60 when contactless is accepted and 180 otherwise. The returned
                // resultCode and type decide every branch below.
                CardManager.ReceivedCard card = cardManager.waitCard(accept_ctls, accept_ctls ? 60 : 180);
                int resultCode = card.resultCode;
                Log.d("getCard", "cardWait Result " + card.resultCode);
                Log.d("getCard", "cardWait Type " + card.type);
                // The light stays on only when a contactless card was read; in that case it is
                // switched off at the end of the run.
                if (card.type != CardManager.CardType.RFCARD) {
                    Device.lightTurnOff(1, 0, 0, 0);
                }
                // On cancel, only BC_CANCEL is reported and abort() is not called. The status file
                // keeps the STATCHIP_OK written at the start.
                if (resultCode == BC_CANCEL) {
                    Device.lightTurnOff(1, 1, 1, 1);
                    outputCallback.onResult(new BCResponse("", "", resultCode));
                    return;
                }
                // Any other failed wait records GCR_STATCHIP "1" in the parser's out data, but the
                // callback carries only the result code.
                if (resultCode != BC_OK) {
                    out.put(GcrParser.GCR_RESPONSE.GCR_STATCHIP.name(), "1");
                    transaction.cardParser.addToResponse(out);
                    outputCallback.onResult(new BCResponse("", "", resultCode));
                    Device.lightTurnOff(1, 1, 1, 1);
                    abort();
                    return;
                }
                app_callbacks.onShowMessage(BC_PROCESSING, null);
                try {
                    // This parses the same field that already parsed successfully in the amount
                    // step. The stored value is what getPIN later shows on the PIN screen.
                    last_getCard_amount = Long.parseLong((String) transaction.cardParser.getInData().get("GCR_AMOUNT"));
                } catch (Exception e) {
                    Log.d("getCard", "GCR_AMOUNT parse failed");
                    outputCallback.onResult(new BCResponse("", "", BC_INVPARM));
                }

                // A magnetic-stripe card is answered from its track data alone, with card type
                // "00", and the method returns BC_OK. No kernel step or AID check happens, and the
                // candidate list does not need to be non-empty.
                switch (card.type) {
                    case SWIPE: {
                        try {
                            // A null pan or track throws inside its own try block. The exception
                            // is printed and only that group of fields is left out, so the other
                            // tracks are still reported.
                            if (card.pan.length() > 0) {
                                out.put(GcrParser.GCR_RESPONSE.GCR_PANLEN.name(), Integer.toString(card.pan.length()));
                                out.put(GcrParser.GCR_RESPONSE.GCR_PAN.name(), card.pan);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        out.put(GcrParser.GCR_RESPONSE.GCR_CARDTYPE.name(), "00");
                        try {
                            String track1 = card.track1;
                            if (track1.length() > 0) {
                                out.put(GcrParser.GCR_RESPONSE.GCR_TRK1LEN.name(), Integer.toString(track1.length()));
                                out.put(GcrParser.GCR_RESPONSE.GCR_TRK1.name(), track1);
                                // Example: track 1 "B1234^DOE/J^2512101" splits into three fields.
                                // The cardholder name becomes "DOE/J", and the first four
                                // characters of the third field give card_exp "2512" plus "01",
                                // that is "251201".
                                if (track1.contains("^")) {
                                    String[] fields = track1.split("\\^");
                                    if (fields.length >= 3) {
                                        out.put(GcrParser.GCR_RESPONSE.GCR_CHNAME.name(), fields[1]);
                                        String exp_field = fields[2];
                                        if (exp_field.length() >= 4) {
                                            card_exp = exp_field.substring(0, 4) + "01";
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The track 2 length is always written, "0" for an empty track, but
                            // the value only when it is non-empty. A null track 2 throws before
                            // either is written.
                            out.put(GcrParser.GCR_RESPONSE.GCR_TRK2LEN.name(), Integer.toString(card.track2.length()));
                            if (card.track2.length() > 0) {
                                out.put(GcrParser.GCR_RESPONSE.GCR_TRK2.name(), card.track2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String track2 = card.track2;
                            if (track2 != null) {
                                // Example: track 2 "1234=25121015" has its separator at index 4.
                                // If track 1 gave no expiry, card_exp becomes "2512" plus "01".
                                // The character at index 5 is not '=', so the service code starts
                                // at index 9 and is "101". If a second '=' follows the separator
                                // directly, the service code is read from two characters after the
                                // first one.
                                int separator = track2.indexOf('=');
                                int exp_start = separator + 1;
                                if (StringUtils.isNullOrEmpty(card_exp)) {
                                    card_exp = card.track2.substring(exp_start, separator + 5) + "01";
                                }
                                int srv_start = separator + (card.track2.charAt(exp_start) == '=' ? 2 : 5);
                                if (card.track2.charAt(srv_start) != '=') {
                                    out.put(GcrParser.GCR_RESPONSE.GCR_SRVCODE.name(), card.track2.substring(srv_start, srv_start + 3));
                                }
                            } else {
                                // This path is used only when track 2 is null. Example with
                                // "B1234^DOE/J^2512101": the first '^' is at 5 and the next one is
                                // 5 characters further on, so srv_start is 10. Index 12 is not
                                // '^', so 6 is added and the service code is read from index 16 as
                                // "101".
                                String track1 = card.track1;
                                if (track1 != null) {
                                    int separator = track1.indexOf('^');
                                    int srv_start = separator + card.track1.substring(card.track1.indexOf('^') + 1).indexOf('^');
                                    if (card.track1.charAt(srv_start + 2) == '^') {
                                        srv_start += 3;
                                    } else {
                                        srv_start += 6;
                                    }
                                    if (card.track1.charAt(srv_start) != '^') {
                                        out.put(GcrParser.GCR_RESPONSE.GCR_SRVCODE.name(), card.track1.substring(srv_start, srv_start + 3));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An expiry is reported only when one of the two tracks produced it.
                        if (!StringUtils.isNullOrEmpty(card_exp)) {
                            out.put(GcrParser.GCR_RESPONSE.GCR_CARDEXP.name(), card_exp);
                        }
                        try {
                            String track3 = card.track3;
                            if (track3.length() > 0) {
                                out.put(GcrParser.GCR_RESPONSE.GCR_TRK3LEN.name(), Integer.toString(track3.length()));
                                out.put(GcrParser.GCR_RESPONSE.GCR_TRK3.name(), track3);
                                // Example: track 3 "99=0761" splits on '='. The first three
                                // characters of the second part, "076", become GCR_ISSCNTRY.
                                if (track3.contains("=")) {
                                    String[] fields = track3.split("=");
                                    if (fields.length >= 2) {
                                        out.put(GcrParser.GCR_RESPONSE.GCR_ISSCNTRY.name(), fields[1].substring(0, 3));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The magnetic read ends here with BC_OK and all lights off. The status
                        // file keeps STATCHIP_OK.
                        transaction.cardParser.addToResponse(out);
                        Log.d("getCard", "" + resultCode);
                        outputCallback.onResult(new BCResponse("", transaction.cardParser.generateResponse(), BC_OK));
                        Device.lightTurnOff(1, 1, 1, 1);
                        return;
                    }
                    // A contact chip is marked "03" now. Other card types get their type later,
                    // after contactless processing.
                    case ICCARD:
                        out.put(GcrParser.GCR_RESPONSE.GCR_CARDTYPE.name(), "03");
                        break;
                    default:
                        break;
                }

                // This is reached only for chip and contactless cards. Having no candidate AID
                // stores STATCHIP_NOAPP and reports BC_NOAPPLIC.
                if (aid_list.size() == 0) {
                    setLastStatchip(STATCHIP_NOAPP);
                    outputCallback.onResult(new BCResponse("", "", BC_NOAPPLIC));
                    abort();
                    return;
                }
                try {
                    // Transaction type "20" turns refund mode on for this selection only.
                    // setIsRefound(false) below turns it off again whatever the outcome.
                    if (((String) transaction.cardParser.getInData().get("GCR_TRNTYPE")).equals("20")) {
                        setIsRefound(true);
                    }
                } catch (Exception e) {
                }

                int status;
                // The contactless path builds its own list of candidates. Only AIDs with a
                // non-zero first kernel id and a contactless limit of at least the amount are
                // copied into new TableAID objects. Their contactless TAC and capability fields
                // are installed, and the list is pushed to the kernel.
                if (card.type == CardManager.CardType.RFCARD) {
                    // Build contactless copies of the AIDs whose limit covers the amount
                    ArrayList<TableAID> ctls_list = new ArrayList<>();
                    for (TableAID aid : aid_list) {
                        if (aid.getEmv_param().KernelId[0] != 0) {
                            if (amount > BytesUtils.bcdBytesToLong(aid.getEmv_param()._cl_limit)) {
                                continue;
                            }
                            TableAID ctls_aid = new TableAID(aid);
                            ctls_aid.getEmv_param()._tac_default = ctls_aid.ctless_tac_default;
                            // In refund mode, for first kernel id 2, the denial action code is set
                            // to all 0xFF bytes, the default and online codes to zeros, and a
                            // two-byte value is written to tag 156.
                            if (isRefound && ctls_aid.getEmv_param().KernelId[0] == 2) {
                                ctls_aid.getEmv_param()._tac_denial = new byte[]{-1, -1, -1, -1, -1};
                                ctls_aid.getEmv_param()._tac_default = new byte[]{0, 0, 0, 0, 0};
                                ctls_aid.getEmv_param()._tac_online = new byte[]{0, 0, 0, 0, 0};
                                emv.setTag(156, new byte[]{1, 32});
                            } else {
                                ctls_aid.getEmv_param()._tac_denial = ctls_aid.ctless_tac_denial;
                            }
                            // With cashback active, CapNoCvm is set to 64 on each contactless
                            // copy.
                            if (isCashback) {
                                ctls_aid.getEmv_param().CapNoCvm = 64;
                            }
                            ctls_aid.getEmv_param()._tac_online = ctls_aid.ctless_tac_online;
                            // Only records of length 340 or more carry the contactless capability
                            // fields. Shorter records keep their contact capability values.
                            if (ctls_aid.getRegisterLen() >= 340) {
                                ctls_aid.getEmv_param()._cap = ctls_aid.ctless_cap;
                                ctls_aid.getEmv_param()._add_cap = ctls_aid.ctless_add_cap;
                            }
                            // Above the CVM limit, for first kernel id 2, bit 0x08 of byte 1 is
                            // cleared in three parameter arrays. Example: 0x68 & 0xF7 = 0x60.
                            if (amount > BytesUtils.bcdBytesToLong(ctls_aid.getEmv_param()._cvm_limit)
                                    && ctls_aid.getEmv_param().KernelId[0] == 2) {
                                ctls_aid.getEmv_param()._riskmana_data[1] &= 0xf7;
                                ctls_aid.getEmv_param()._trans_prop[1] &= 0xf7;
                                ctls_aid.getEmv_param()._cap[1] &= 0xf7;
                                Log.d("getCard", "" + ctls_list);
                            }
                            ctls_list.add(ctls_aid);
                        }
                    }
                    Log.d("getCard", "pre AID candidates: " + ctls_list);
                    Log.d("getCard", "" + ctls_list.size());
                    updateAidTables(ctls_list);
                    // Emptying the cache makes the next updateAidTables call clear the kernel and
                    // load its whole list, so the contactless copies do not linger as if they were
                    // table entries.
                    lastAidList.clear();
                    // Tag 156 is written again with one byte: 32 in refund mode and 9 in cashback
                    // mode. In refund mode it replaces the two-byte value written above.
                    if (isRefound) {
                        emv.setTag(156, new byte[]{32});
                    } else if (isCashback) {
                        emv.setTag(156, new byte[]{9});
                    }
                    // A negative pre-processing result aborts the transaction and reports
                    // BC_ERRFALLBACK. It does not start the contactless kernel run.
                    if (emv.prePocessContactless(transaction.cardParser, cashBackValue) < 0) {
                        out.put(GcrParser.GCR_RESPONSE.GCR_STATCHIP.name(), "1");
                        out.put(GcrParser.GCR_RESPONSE.GCR_CARDTYPE.name(), "06");
                        abort();
                        status = BC_ERRFALLBACK;
                    } else {
                        status = emv.runContactless(transaction.cardParser);
                        try {
                            if (status == BC_OK) {
                                soundUtils.play(2);
                            } else {
                                soundUtils.play(1);
                            }
                        } catch (Exception e) {
                        }
                        // Card type "06" is added only when the kernel run did not already put a
                        // card type into the parser's out data.
                        if (!transaction.cardParser.getOutData().containsKey(GcrParser.GCR_RESPONSE.GCR_CARDTYPE.name())) {
                            out.put(GcrParser.GCR_RESPONSE.GCR_CARDTYPE.name(), "06");
                        }
                    }
                } else {
                    // For a contact chip, PIN bypass is enabled and selection is first tried with
                    // the entries from containsMaestroNewDebit. If there are none, or that attempt
                    // returns BC_CARDAPPNAUT or BC_CARDAPPNAV, selection runs again over the whole
                    // candidate list.
                    emv.setPinBypassEnable(true);
                    if (!maestro_list.isEmpty()) {
                        emv.clearAID();
                        Log.d("getCard", "pre AID candidates: " + maestro_list);
                        emv.setAID(maestro_list);
                        status = emv.chooseApp(transaction.cardParser);
                        lastAidList = maestro_list;
                    } else {
                        status = BC_CARDAPPNAUT;
                    }
                    if (status == BC_CARDAPPNAUT || status == BC_CARDAPPNAV) {
                        long start = System.currentTimeMillis();
                        // Duplicate AIDs are reduced so the kernel sees a single entry per AID
                        // when both a contact and a contactless record exist.
                        aid_list = removeCtlessDuplicates(aid_list);
                        Log.d("removeCtlessDuplicates", System.currentTimeMillis() - start + " milliseconds");
                        Log.d("getCard", "pre AID candidates: " + aid_list);
                        Log.d("getCard", "pre AID candidates size: " + aid_list.size());
                        long start_update = System.currentTimeMillis();
                        updateAidTables(aid_list);
                        Log.d("updateInternalAIDTables", System.currentTimeMillis() - start_update + " milliseconds");
                        status = emv.chooseApp(transaction.cardParser);
                    }
                    // Any failed selection with the card no longer present is reported as
                    // BC_NOCARD instead.
                    if (status != BC_OK && !cardManager.isCardPresent()) {
                        status = BC_NOCARD;
                    }
                }
                // Refund and cashback modes are reset on both paths, before the status is checked,
                // so they never carry into the next read.
                setIsRefound(false);
                setCashbackValue(0L);
                // BC_CARDAPPNAUT stores NOAPP. Fallback, dumb card, card error and SAM error store
                // FALLBACK. Any other failure leaves the STATCHIP_OK written at the start.
                if (status != BC_OK) {
                    if (status == BC_CARDAPPNAUT) {
                        setLastStatchip(STATCHIP_NOAPP);
                    } else if (status == BC_ERRFALLBACK || status == BC_DUMBCARD || status == BC_ERRCARD
                            || status == BC_SAMERR) {
                        setLastStatchip(STATCHIP_FALLBACK);
                    }
                    abort();
                    Log.d("getCard", "" + status);
                    outputCallback.onResult(new BCResponse("", "", status));
                    return;
                }

                byte[] aid_id;
                // A contactless run takes the chosen AID from the kernel's transaction data, and a
                // contact run reads it from a tag. Either way it is looked up in aid_list, which
                // holds the table records and not the contactless copies.
                if (card.type == CardManager.CardType.RFCARD) {
                    aid_id = emv.getTransaction_data().usAid;
                    Log.d("getCard", "AID from data: " + BytesUtils.bytesToHex(aid_id));
                } else {
                    aid_id = emv.getTag(40710);
                    Log.d("getCard", "" + BytesUtils.bytesToHex(aid_id));
                }
                // The lookup is tried with false and then with true. If both fail, selected_aid
                // stays null; the block below then throws on its first use and reports
                // GCR_ACQRDLEN "000" without the application fields.
                TableAID selected_aid = table_mgm.getAidById(aid_list, aid_id, false);
                if (selected_aid == null) {
                    try {
                        selected_aid = table_mgm.getAidById(aid_list, aid_id, true);
                    } catch (Exception e) {
                    }
                }
                try {
                    transaction.selectedAid = selected_aid;
                    Log.d("getCard", "selected AID: " + selected_aid);
                    out.put(GcrParser.GCR_RESPONSE.GCR_APPTYPE.name(), String.format("", selected_aid.getAppType()));
                    out.put(GcrParser.GCR_RESPONSE.GCR_ACQIDX.name(), String.format("", selected_aid.getAcq()));
                    out.put(GcrParser.GCR_RESPONSE.GCR_RECIDX.name(), String.format("", selected_aid.getIndex()));
                    // Acquirer specific data
                    if (selected_aid.getAcq() == 1) {
                        // Acquirer 1 data: the AID hex is prefixed with its length and padded to
                        // 32 characters with 'F', followed by the application label and preferred
                        // name, each padded to 16. Example: a 7-byte AID gives "14", 14 hex digits
                        // and 18 'F'. With both names present the total is 2+32+16+16 = 66, which
                        // matches the fixed "066" length.
                        out.put(GcrParser.GCR_RESPONSE.GCR_ACQRDLEN.name(), "066");
                        byte[] tag = emv.getTag(132);
                        String acq_data;
                        if (tag != null) {
                            String aid_hex = BytesUtils.bytesToHex(tag);
                            acq_data = "" + Integer.toString(aid_hex.length()) + StringUtils.padEnd(aid_hex, 32, 'F');
                        } else {
                            acq_data = "";
                        }
                        byte[] app_label = emv.getTag(80);
                        if (app_label != null) {
                            acq_data += StringUtils.padEnd(BytesUtils.getString(app_label), 16, ' ');
                        }
                        byte[] preferred_name = emv.getTag(40722);
                        if (preferred_name != null) {
                            acq_data += StringUtils.padEnd(BytesUtils.getString(preferred_name), 16, ' ');
                        }
                        out.put(GcrParser.GCR_RESPONSE.GCR_ACQRD.name(), acq_data);
                    } else if (selected_aid.getAcq() == 2) {
                        // The fixed length "010" matches the 10 hex digits that a 5-byte tag value
                        // produces.
                        byte[] tag = emv.getTag(40816);
                        if (tag != null) {
                            out.put(GcrParser.GCR_RESPONSE.GCR_ACQRD.name(), "" + BytesUtils.bytesToHex(tag));
                            out.put(GcrParser.GCR_RESPONSE.GCR_ACQRDLEN.name(), "010");
                        } else {
                            out.put(GcrParser.GCR_RESPONSE.GCR_ACQRDLEN.name(), "000");
                        }
                    } else {
                        out.put(GcrParser.GCR_RESPONSE.GCR_ACQRDLEN.name(), "000");
                    }
                    // For a contact chip, the card's version tag is compared with the AID's three
                    // configured versions in order. The first one that matches is written to the
                    // kernel.
                    if (card.type == CardManager.CardType.ICCARD) {
                        byte[] tag = emv.getTag(40712);
                        if (tag != null) {
                            for (int i = 1; i <= 3; i++) {
                                if (Arrays.equals(selected_aid.getVersion(i), tag)) {
                                    emv.setTag(40713, selected_aid.getVersion(i));
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    out.put(GcrParser.GCR_RESPONSE.GCR_ACQRDLEN.name(), "000");
                }

                // From here on, the track, PAN and name fields come from kernel tags instead of
                // the card reader.
                byte[] track1_tag = emv.getTag(86);
                if (track1_tag != null) {
                    String track1 = BytesUtils.getString(track1_tag);
                    out.put(GcrParser.GCR_RESPONSE.GCR_TRK1.name(), track1);
                    out.put(GcrParser.GCR_RESPONSE.GCR_TRK1LEN.name(), "" + track1.length());
                }
                String track2;
                // Track 2 is read as text from a tag only for a contactless run with nTransRet 14
                // and first kernel id 4. In every other case it is the hex form of one tag, or of
                // a second tag when the first is absent.
                if (card.type == CardManager.CardType.RFCARD && emv.getRf_options().nTransRet == 14
                        && emv.getTransaction_data().usKernelId[0] == 4) {
                    track2 = new String(emv.getTag(57202)).replace("", "=").replace("%", "");
                } else {
                    byte[] track2_tag = emv.getTag(87);
                    track2 = BytesUtils.bytesToHex(track2_tag == null ? emv.getTag(40811) : track2_tag).replace("", "=");
                }
                // Track 2 is cut to the GCR_TRK2 field length before it is stored. The service
                // code is then found with the same separator rule used for magnetic cards.
                if (track2 != null) {
                    track2 = track2.replace("", "");
                    GcrParser.GCR_RESPONSE trk2_field = GcrParser.GCR_RESPONSE.GCR_TRK2;
                    if (track2.length() > trk2_field.getLen()) {
                        track2 = track2.substring(0, trk2_field.getLen());
                    }
                    out.put(GcrParser.GCR_RESPONSE.GCR_TRK2LEN.name(), Integer.toString(track2.length()));
                    out.put(trk2_field.name(), track2);
                    int separator = track2.indexOf('=');
                    int srv_start = separator + (track2.charAt(separator + 1) == '=' ? 2 : 5);
                    if (track2.charAt(srv_start) != '=') {
                        out.put(GcrParser.GCR_RESPONSE.GCR_SRVCODE.name(), track2.substring(srv_start, srv_start + 3));
                    }
                }
                // The kernel's PAN is used only when no PAN was placed in the parser's out data
                // earlier in the run.
                if (!transaction.cardParser.getOutData().containsKey(GcrParser.GCR_RESPONSE.GCR_PANLEN.name())) {
                    byte[] pan_tag = emv.getTag(90);
                    if (pan_tag != null) {
                        String pan = BytesUtils.bytesToHex(pan_tag);
                        pan.replace("", "");
                        pan.replace("", "");
                        out.put(GcrParser.GCR_RESPONSE.GCR_PANLEN.name(), "" + pan.length());
                        out.put(GcrParser.GCR_RESPONSE.GCR_PAN.name(), pan);
                    }
                }
                byte[] name_tag = emv.getTag(24352);
                if (name_tag != null) {
                    out.put(GcrParser.GCR_RESPONSE.GCR_CHNAME.name(), BytesUtils.getString(name_tag));
                }
                byte[] country_tag = emv.getTag(24360);
                if (country_tag != null) {
                    // Example: country bytes 00 76 become hex "0076", and dropping the first digit
                    // reports "076".
                    out.put(GcrParser.GCR_RESPONSE.GCR_ISSCNTRY.name(), BytesUtils.bytesToHex(country_tag).substring(1));
                }
                byte[] seq_tag = emv.getTag(24372);
                if (seq_tag != null) {
                    out.put(GcrParser.GCR_RESPONSE.GCR_PANSEQNO.name(), BytesUtils.bytesToHex(seq_tag));
                }
                // The preferred name is used only when the code-table tag's first byte is 1.
                // Otherwise the application label is used, and if neither is available,
                // emv.getPreferedLabel(). The chosen label is also passed to onShowMessage as
                // message 5.
                byte[] code_table_tag = emv.getTag(40721);
                byte[] label_tag;
                if (code_table_tag != null && code_table_tag[0] == 1) {
                    label_tag = emv.getTag(40722);
                } else {
                    label_tag = null;
                }
                if (label_tag == null) {
                    label_tag = emv.getTag(80);
                }
                boolean label_set = false;
                if (label_tag != null) {
                    try {
                        out.put(GcrParser.GCR_RESPONSE.GCR_APPLABEL.name(), BytesUtils.getString(label_tag));
                        label_set = true;
                    } catch (Exception e) {
                    }
                }
                if (!label_set) {
                    out.put(GcrParser.GCR_RESPONSE.GCR_APPLABEL.name(), emv.getPreferedLabel());
                }
                Log.d("getCard", "onShowMessage[5] " + out.get(GcrParser.GCR_RESPONSE.GCR_APPLABEL.name()));
                app_callbacks.onShowMessage(5, out.get(GcrParser.GCR_RESPONSE.GCR_APPLABEL.name()));
                // The expiry tag is used as hex when it is present. Otherwise the four characters
                // after the track 2 separator are used, skipped when that position holds '='.
                byte[] exp_tag = emv.getTag(24356);
                if (exp_tag != null) {
                    out.put(GcrParser.GCR_RESPONSE.GCR_CARDEXP.name(), BytesUtils.bytesToHex(exp_tag));
                } else if (track2 != null) {
                    int separator = track2.indexOf('=');
                    int exp_start = separator + 1;
                    if (track2.charAt(exp_start) != '=') {
                        int exp_end = separator + 5;
                        // Example: "2502" starts as "250228". If the date parses, the day part is
                        // replaced by the month's last day, padded to two digits; if parsing
                        // fails, "28" stays.
                        String exp_date = track2.substring(exp_start, exp_end) + "28";
                        // Use the last day of the expiry month
                        try {
                            Date date = new SimpleDateFormat("").parse(exp_date);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            int last_day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                            exp_date = track2.substring(exp_start, exp_end) + StringUtils.padStart("" + last_day, 2, '0');
                        } catch (Exception e) {
                        }
                        out.put(GcrParser.GCR_RESPONSE.GCR_CARDEXP.name(), exp_date);
                    }
                }
                // Only successful chip and contactless reads get this far, so the callback carries
                // the full response together with the selection status.
                transaction.cardParser.addToResponse(out);
                Log.d("getCard:", "" + status);
                Device.lightTurnOff(1, 1, 1, 1);
                Log.d("getCard", "" + (System.currentTimeMillis() / 1000));
                outputCallback.onResult(new BCResponse("", transaction.cardParser.generateResponse(), status));
                Log.d("getCard", "end =============");
            }
        }).start();
    }

  /* Internal Methods */

    void updateAidTables(ArrayList aid_list) {
        // Loads AIDs into the kernel incrementally. An empty cache means clear and load
        // everything. If the new list lacks any cached entry, the kernel is cleared and the full
        // list is loaded. Otherwise only the missing entries are added, or nothing when none are
        // missing. Example: cache {A,B} and new {A,B,C} adds only C and the cache becomes {A,B,C};
        // new {A,C} clears the kernel and loads A and C.
        ArrayList aid_candidates_list = new ArrayList(aid_list);

        Log.d("updateInternalAIDTables", "aid_list contains all? " + aid_candidates_list.containsAll(lastAidList));
        Log.d("updateInternalAIDTables", "final list size: " + lastAidList.size());

        if (lastAidList.size() == 0) {
            emv.clearAID();
            emv.setAID(aid_candidates_list);
            return;
        }
        if (!aid_candidates_list.containsAll(lastAidList))
            emv.clearAID();
        else {
            aid_candidates_list.removeAll(lastAidList);
            Log.d("updateInternalAIDTables", "aid_list size " + aid_candidates_list.size());
            if (aid_candidates_list.size() <= 0)
                return;
        }
        emv.setAID(aid_candidates_list);
        lastAidList = new ArrayList(aid_list);
    }

    void updateCapkTables(ArrayList capk_list) {
        // Same comparison as updateAidTables, but the cache is updated on every path that loads.
        // In the incremental case the new entries are appended to lastCapkList. Example: cache
        // {K1} and new {K1,K2} adds only K2, and the cache becomes {K1,K2}.
        ArrayList capk_candidates_list = new ArrayList(capk_list);

        Log.d("updateInternalCAPKTable", "" + "capk_list contains all? " + capk_candidates_list.containsAll(lastCapkList));
        Log.d("updateInternalCAPKTable", "" + "final list size: " + lastCapkList.size());

        if (lastCapkList.size() == 0) {
            emv.clearCAPK();
            emv.setCAPK(capk_candidates_list);
            lastCapkList = capk_candidates_list;
        } else {
            if (!capk_candidates_list.containsAll(lastCapkList)) {
                emv.clearCAPK();
                emv.setCAPK(capk_candidates_list);
                lastCapkList = capk_candidates_list;
            } else {
                capk_candidates_list.removeAll(lastCapkList);
                Log.d("updateInternalAIDTables", "capk_list size " + capk_candidates_list.size());
                if (capk_candidates_list.size() > 0) {
                    emv.setCAPK(capk_candidates_list);
                    lastCapkList.addAll(capk_candidates_list);
                }

            }
        }
    }

    private ArrayList<TableAID> containsMaestroNewDebit(ArrayList<TableAID> aid_list) {
        // Collects AIDs with first kernel id 2 whose AID equals one of two fixed values.
        ArrayList<TableAID> maestro_list = new ArrayList<>();
        for (TableAID aid : aid_list) {
            if (aid.getEmv_param().KernelId[0] == 2
                    && (Arrays.equals(aid.getEmv_param()._aid, new byte[]{})
                    || Arrays.equals(aid.getEmv_param()._aid, new byte[]{}))) {
                maestro_list.add(aid);
            }
        }
        // Move an entry ending in 0x12 after a following entry ending in 0x13
        if (!maestro_list.isEmpty() && maestro_list.size() >= 2) {
            // Example: [X ending 0x12, Y ending 0x13] becomes [Y, X]. The loop goes on from the
            // next index, so the moved entry is compared again with its new successor. Reading
            // byte 9 requires AIDs of at least 10 bytes.
            for (int i = 0; i < maestro_list.size() - 1; i++) {
                if (maestro_list.get(i).getEmv_param()._aid[9] == 18
                        && maestro_list.get(i + 1).getEmv_param()._aid[9] == 19) {
                    TableAID aid = maestro_list.get(i);
                    maestro_list.remove(i);
                    maestro_list.add(i + 1, aid);
                }
            }
        }
        return maestro_list;
    }

    private ArrayList<TableAID> removeCtlessDuplicates(ArrayList<TableAID> aid_list) {
        // For each entry, the first other entry with an equal AID is found. The entry is dropped
        // only when it is contactless (non-zero first kernel id) and that duplicate is
        // contact-only. Example: [A with kernel 0, A with kernel 2] keeps only the first. Two
        // contactless entries with the same AID are both kept, and lists of fewer than two entries
        // are returned as the same object.
        ArrayList<TableAID> filtered_list = new ArrayList<>();
        if (aid_list.size() < 2)
            return aid_list;
        for (int i = 0; i < aid_list.size(); i++) {
            boolean keep = true;
            for (int j = 0; j < aid_list.size(); j++) {
                if (j == i || !Arrays.equals(aid_list.get(i).getEmv_param()._aid, aid_list.get(j).getEmv_param()._aid))
                    continue;
                // Drop a contactless entry whose first duplicate is a contact only entry
                keep = aid_list.get(i).getEmv_param().KernelId[0] == 0 || aid_list.get(j).getEmv_param().KernelId[0] != 0;
                break;
            }
            if (keep)
                filtered_list.add(aid_list.get(i));
        }
        return filtered_list;
    }

    // Maps an acquirer key index to the data key slot of the secure module
    private int getDataKeyIndex(int dukptIndex, int dukptMethod) {
        // Data key slot. Index 1 to 32 maps to 32 + index, plus 0x40 for method 3. Example: index
        // 5 gives 37, or 101 with method 3. Index 0 gives 200. Other indexes below 100 get 100
        // added (50 gives 150), and the rest get 32 added (120 gives 152).
        if (dukptIndex >= 1 && dukptIndex <= 32) {
            int baseIndex = 0x00;
            if (dukptMethod == 3) {
                baseIndex = 0x40;
            }
            return 32 + baseIndex + dukptIndex;
        } else if (dukptIndex == 0) {
            return 168 + 32;
        } else {
            if (dukptIndex < 100) {
                return dukptIndex + 100;
            } else {
                return dukptIndex + 32;
            }
        }
    }

    // Maps an acquirer key index to the PIN key slot of the secure module
    private int getPinKeyIndex(int dukptIndex, int dukptMethod) {
        // PIN key slot. Index 1 to 32 maps to the index itself, plus 0x40 for method 3. Example:
        // index 5 gives 5, or 69 with method 3. Index 0 gives 132. Other indexes below 97 get 32
        // subtracted with method 3 and added otherwise (40 gives 8 or 72), and larger indexes
        // always get 32 added.
        if (dukptIndex >= 1 && dukptIndex <= 32) {
            int baseIndex = 0x00;
            if (dukptMethod == 3) {
                baseIndex = 0x40;
            }
            return baseIndex + dukptIndex;
        } else if (dukptIndex == 0) {
            return 100 + 32;
        } else {
            if (dukptIndex < 97) {
                if (dukptMethod == 3) {
                    return dukptIndex - 32;
                } else {
                    return dukptIndex + 32;
                }
            } else {
                return dukptIndex + 32;
            }
        }
    }

    /**
     * Creates the table store, transaction holder, logger and printer. The kernel wrapper and card
     * manager are created only in open(), so methods that use them before open() hit a null
     * reference.
     */
    protected BC(Context app_contex, Callbacks app_callbacks) {
        this.app_contex = app_contex;
        table_mgm = new TableManagement(app_contex);
        this.app_callbacks = app_callbacks;
        ndkApiManager = NdkApiManager.getNdkApiManager();
        transaction = new Transaction();
        deviceLogger = DeviceLoggerFactory.getLogger("Newland.BC");
        printer = new MEPrinter(app_contex);
    }

    /**
     * The new callbacks are stored even before open(). Passing them to the kernel wrapper fails
     * silently while it does not exist yet.
     */
    public void updateCallbacks(Callbacks app_callbacks) {
        try {
            this.app_callbacks = app_callbacks;
            emv.setCallbacks(app_callbacks);
        } catch (Exception e) {
        }
    }

    /**
     * Parsing happens outside the try block, so a parse exception reaches the caller. Any failure
     * while writing tags, including a null kernel wrapper before open(), becomes BC_INVCALL. Tags
     * are written in the order parsed, so a repeated tag ends with its last value.
     */
    public BCResponse changeParameter(String tlv_data) {
        CngParser ngp = new CngParser(tlv_data);

        try {
            for (BerTLV.TAG tag : ngp.requestedTags) {
                emv.setTag(tag.id, tag.value);
            }
        } catch (Exception e) {
            return new BCResponse("", "", BC.BC_INVCALL);
        }
        return new BCResponse("", "", BC_OK);
    }

    public BCResponse encryptBufferX(boolean masterSession, int input_index, byte[] data_to_encrypt) {
        Log.d("encryptBufferX", "" + (System.currentTimeMillis() / 1000));
        // Data must be whole 8-byte blocks. Example: 16 bytes pass, and 12 bytes give BC_INVPARM.
        if (data_to_encrypt.length % 8 != 0) {
            return new BCResponse("", "", BC_INVPARM);
        }

        if (!KeyManagement.isKeypresent((byte) getDataKeyIndex(input_index, 3))) {
            Log.d("encryptBufferX", "" + input_index + " not found!");
            return new BCResponse("", "", BC_ERRPIN);
        }

        byte[] requestedKsn = new byte[20];
        byte[] encryptedData = new byte[data_to_encrypt.length];
        int nStatus;
        // The DUKPT key at the data slot for method 3 is used (index 1 gives slot 97), with mode
        // 0x04 when masterSession is true and 0x02 otherwise.
        nStatus = ndkApiManager.getSecN().NDK_SecCalcDesDukpt((byte) (getDataKeyIndex(input_index, 3)), (byte) (masterSession ? 0x04 : 0x02), "", data_to_encrypt.length, data_to_encrypt, encryptedData, requestedKsn, (byte) (4));

        if (nStatus != 0) {
            return new BCResponse("", "", BC_EXECERR);
        }
        Log.d("encryptBufferX", "" + nStatus);

        // The KSN is advanced only after a successful calculation. If advancing fails, the
        // ciphertext is discarded and BC_EXECERR is returned.
        nStatus = ndkApiManager.getSecN().NDK_SecIncreaseDukptKsn((byte) (getDataKeyIndex(input_index, 3)));
        if (nStatus != 0) {
            return new BCResponse("", "", BC_EXECERR);
        }

        // The response is the first 20 hex digits of the KSN, a three-digit byte count and the
        // ciphertext hex. Example: 16 bytes give "016" followed by 32 hex digits.
        String data_len = StringUtils.padStart(data_to_encrypt.length + "", 3, '0');
        Log.d("encryptBufferX", "" + (System.currentTimeMillis() / 1000));
        return new BCResponse("", BytesUtils.bytesToHex(requestedKsn).substring(0, 20) + data_len + BytesUtils.bytesToHex(encryptedData), BC_OK);
    }

    public BCResponse encryptBufferX(int keyIndex, byte[] data) {
        // Same as the three-argument form with masterSession set to true.
        return encryptBufferX(true, keyIndex, data);
    }

    private BCResponse encryptBufferX(boolean masterSession, int input_index, byte[] data_to_encrypt, byte[] data_to_xor) {
        // Same flow as the public encryptBufferX. The difference is that the hex of data_to_xor
        // goes to the DUKPT call and its last argument is 12 instead of 4.
        Log.d("encryptBufferX", "" + (System.currentTimeMillis() / 1000));
        if (data_to_encrypt.length % 8 != 0) {
            return new BCResponse("", "", BC_INVPARM);
        }

        if (!KeyManagement.isKeypresent((byte) (getDataKeyIndex(input_index, 3)))) {
            Log.d("encryptBufferX", "" + input_index + " not found!");
            return new BCResponse("", "", BC_ERRPIN);
        }

        byte[] requestedKsn = new byte[20];
        byte[] encryptedData = new byte[data_to_encrypt.length];
        int nStatus;
        nStatus = ndkApiManager.getSecN().NDK_SecCalcDesDukpt((byte) (getDataKeyIndex(input_index, 3)), (byte) (masterSession ? 0x04 : 0x02), BytesUtils.bytesToHex(data_to_xor), data_to_encrypt.length, data_to_encrypt, encryptedData, requestedKsn, (byte) (12));

        if (nStatus != 0) {
            return new BCResponse("", "", BC_EXECERR);
        }
        Log.d("encryptBufferX", "" + nStatus);

        nStatus = ndkApiManager.getSecN().NDK_SecIncreaseDukptKsn((byte) (getDataKeyIndex(input_index, 3)));
        if (nStatus != 0) {
            return new BCResponse("", "", BC_EXECERR);
        }

        String data_len = StringUtils.padStart(data_to_encrypt.length + "", 3, '0');
        Log.d("encryptBufferX", "" + (System.currentTimeMillis() / 1000));
        return new BCResponse("", BytesUtils.bytesToHex(requestedKsn).substring(0, 20) + data_len + BytesUtils.bytesToHex(encryptedData), BC_OK);
    }

    /**
     * No open check is made here. The command is parsed and run on a new thread, and BC_OK is
     * always returned; any error arrives in the callback's BCResponse.
     */
    public int genericCmd(String input, final BcOutputCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(genericCmd(input));
            }
        });
        thread.start();
        return BC_OK;
    }

    /**
     * Reports the state of a range of key slots as one digit per index. Parse failure gives
     * BC_NOFUNC, and a start index above the end index gives BC_INVPARM.
     */
    private BCResponse genericCmd(String generic_input) {
        CommandParser generic_command;

        try {
            generic_command = new GenCmd(generic_input);

        } catch (Exception e) {
            return new BCResponse("GEN", "", BC_NOFUNC);
        }

        Map<String, String> out = new HashMap<>();
        int nk = Integer.parseInt((String) generic_command.getInData().get("G02K3_IDXINI"));
        int nkEnd = Integer.parseInt((String) generic_command.getInData().get("G02K3_IDXEND"));
        if (nk > nkEnd)
            return new BCResponse("GEN", "", BC_INVPARM);
        int[] key_stat = new int[nkEnd - nk + 1];
        byte[] ksn = new byte[20];
        int testType = Integer.parseInt((String) generic_command.getInData().get("G02K3_KEYTYPE"));
        boolean dukpt = (generic_command.getInData().get("G02K3_KEYUSE").equals("0")) ? true : false;
        String req = (String) generic_command.getInData().get("G02K3_KEYTYPE");
        int baseKey;
        // Key type "1" uses base slot 0 when G02K3_KEYUSE is "0" and 0x20 otherwise; key type "3"
        // uses 0x40 or 0x60. Any other key type reports every index as '2' without touching the
        // key module.
        switch (req) {
            case "1":
                baseKey = dukpt ? 0 : 0x20;
                break;
            case "3":
                baseKey = dukpt ? 0x40 : 0x60;
                break;
            default:
                out.put(GenCmd.GEN_RESPONSE.GEN_OUTLEN.getName(), nkEnd - nk + 1 + "");
                out.put(GenCmd.GEN_RESPONSE.G02K3_KEYST.getName(), StringUtils.padStart("", nkEnd - nk + 1, '2'));
                generic_command.addToResponse(out);
                return new BCResponse("GEN", generic_command.generateResponse(), BC_OK);
        }
        ST_SEC_KCV_INFO kcvInfoOut = new ST_SEC_KCV_INFO();
        kcvInfoOut.nCheckMode = 1;
        int idx = 0;
        for (int i = nk; i <= nkEnd; i++) {
            // Indexes above 32 are reported as 2. Otherwise type "3" asks for the slot's KSN, and
            // other types try to DES-encrypt a zero block; success gives 1 and failure gives 0.
            // Example: range 1 to 3 with type "3" and use "0" checks slots 0x41 to 0x43, and if
            // only 0x41 answers the result is "100".
            if (i > 32) {
                key_stat[idx++] = 2;
            } else {
                int nState = -1;
                if (generic_command.getInData().get("G02K3_KEYTYPE").equals("3")) {
                    nState = ndkApiManager.getSecN().NDK_SecGetDukptKsn((byte) (i + baseKey), ksn);
                } else {
                    byte[] byPlainData = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
                    byte[] byCipherData = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

                    nState = ndkApiManager.getSecN().NDK_SecCalcDes((byte) 1, (byte) (i + baseKey), byPlainData, 8, byCipherData, (byte) 0x00);
                }
                key_stat[idx++] = (nState != 0) ? 0 : 1;
            }
        }

        String stat_res = "";
        for (int i = 0; i < (nkEnd - nk + 1); i++)
            stat_res += key_stat[i];
        out.put(GenCmd.GEN_RESPONSE.GEN_OUTLEN.getName(), stat_res.length() + "");
        out.put(GenCmd.GEN_RESPONSE.G02K3_KEYST.getName(), stat_res);
        generic_command.addToResponse(out);
        return new BCResponse("GEN", generic_command.generateResponse(), BC_OK);
    }

    /**
     * Encrypts one 8-byte block with a working key loaded under the data slot of the given index.
     * Example: index 2 gives slot 34, because methods 0 and 1 add no 0x40 offset. The result is
     * always 16 hex digits.
     */
    public BCResponse encryptBuffer(String enb_input) {
        if (!open) {
            return new BCResponse("", "", BC_NOTOPEN);
        }

        Log.d("encryptBuffer", "" + (System.currentTimeMillis() / 1000));

        CommandParser enb_commmandParam;
        byte[] enc_out = new byte[8];
        try {
            enb_commmandParam = new EnbParser(enb_input);

            int dukptMethodSelected;

            dukptMethodSelected = Integer.parseInt((String) enb_commmandParam.getInData().get("ENB_METHOD"));
            int dukptIndex = Integer.parseInt((String) enb_commmandParam.getInData().get(""));

            // Method 0 uses single DES on the raw bytes of ENB_INPUT and ignores return codes.
            // Method 1 decodes ENB_INPUT from hex, uses triple DES and returns BC_ERRPIN if
            // loading the key or encrypting fails. Other methods give BC_INVPARM, and any
            // exception gives BC_EXECERR.
            switch (dukptMethodSelected) {
                case 0:
                {
                    KeyManagement.setCurrentMainKeyIndex(getDataKeyIndex(dukptIndex, dukptMethodSelected));
                    KeyManagement.loadDataWorkingKey((String) enb_commmandParam.getInData().get("ENB_WKENC"));

                    PublicLibJNIService.jnides(2, BytesUtils.getBytes((String) enb_commmandParam.getInData().get("ENB_INPUT")), enc_out);
                }
                break;
                case 1: {
                    KeyManagement.setCurrentMainKeyIndex(getDataKeyIndex(dukptIndex, dukptMethodSelected));
                    int nRet = KeyManagement.loadDataWorkingKey((String) enb_commmandParam.getInData().get("ENB_WKENC"));
                    if (nRet != 0) {
                        return new BCResponse("", "", BC_ERRPIN);
                    }
                    int rtn = 0;
                    rtn = PublicLibJNIService.jnides3(2, BytesUtils.hexStringToBytes((String) enb_commmandParam.getInData().get("ENB_INPUT")), enc_out);
                    if (rtn != 0) {
                        Log.d("", "errorCode");
                        return new BCResponse("", "", BC_ERRPIN);
                    }
                }
                break;
                default:
                    return new BCResponse("", "", BC_INVPARM);
            }

        } catch (Exception e) {
            Log.d("encryptBuffer", e.getMessage());
            return new BCResponse("", "", BC_EXECERR);
        }

        Log.d("encryptBuffer", BytesUtils.bytesToHex(enc_out));
        Log.d("encryptBuffer", "" + (System.currentTimeMillis() / 1000));
        return new BCResponse("", BytesUtils.bytesToHex(enc_out), BC_OK);
    }

    /**
     * Builds the GIN response for the requested type. "00" reports hardware, kernel and serial
     * details. "01", "02" and "03" report fixed acquirer fields, and any other type reports a
     * default acquirer block.
     */
    public BCResponse getInfo(String getinfo_type) {
        if (!open) {
            return new BCResponse("", null, BC_NOTOPEN);
        }
        GinParser ginParser = new GinParser();
        Map<String, String> response = new HashMap<>();
        switch (getinfo_type) {
            case "00": // Internal Use
            {
                byte[] byte_nStatu = new byte[50];
                byte[] byte_nHardware_key = new byte[50];
                ndkApiManager.getSysN().NDK_SysGetPosInfo(EM_SYS_HWINFO.SYS_HWINFO_GET_POS_USN, new int[]{50}, byte_nStatu);
                ndkApiManager.getSysN().NDK_SysGetPosInfo(EM_SYS_HWINFO.SYS_HWINFO_GET_POS_TYPE, new int[]{50}, byte_nHardware_key);

                response.put(GinParser.GIN_RESPONSE.GIN_MNAME.name(), "NEWLAND");
                int len = 0;
                // Counts the leading bytes greater than zero. Java bytes are signed, so a zero
                // byte or any byte of 0x80 and above ends the string.
                for (int i = 0; i < 50 && byte_nHardware_key[i] > 0; i++, len++)
                    ;
                final String capacity = AndroidUtils.getMaxStorage();
                response.put(GinParser.GIN_RESPONSE.GIN_MODEL.name(), (new String(byte_nHardware_key, 0, len)) + ";" + capacity);

                response.put(GinParser.GIN_RESPONSE.GIN_CTLSSUP.name(), "");

                String sover = emv.getEmvVersion();
                // Only the rightmost GIN_SOVER-length characters of the kernel version are kept,
                // padded on the right with spaces. Example: with a field length of 20, a
                // 25-character version keeps its last 20 characters.
                sover = sover.length() > GinParser.GIN_RESPONSE.GIN_SOVER.getLen()
                        ? sover.substring(sover.length() - GinParser.GIN_RESPONSE.GIN_SOVER.getLen())
                        : sover;
                sover = StringUtils.padEnd(sover, GinParser.GIN_RESPONSE.GIN_SOVER.getLen(), ' ');
                response.put(GinParser.GIN_RESPONSE.GIN_SOVER.name(), sover);

                response.put(GinParser.GIN_RESPONSE.GIN_SPECVER.name(), "1.08");

                String s1 = new String("");

                response.put(GinParser.GIN_RESPONSE.GIN_MANVER.name(), StringUtils.padEnd(s1, GinParser.GIN_RESPONSE.GIN_MANVER.getLen(), ' '));

                len = 0;
                for (int i = 0; (i < 50 && byte_nStatu[i] > 0); i++, len++)
                    ;
                s1 = new String(byte_nStatu, 0, len);
                response.put(GinParser.GIN_RESPONSE.GIN_SERNUM.name(), StringUtils.padEnd(s1, GinParser.GIN_RESPONSE.GIN_SERNUM.getLen(), ' '));
            }
            break;
            case "01": {
                response.put(GinParser.GIN_RESPONSE.GIN_ACQNAM.name(), "AMEX                ");
                response.put(GinParser.GIN_RESPONSE.GIN_APPVERS.name(), "");
                response.put(GinParser.GIN_RESPONSE.GIN_ACQPROP.name(), "       ");
                response.put(GinParser.GIN_RESPONSE.GIN_RUF2.name(), "00");
            }
            break;
            case "02": { // REDE
                response.put(GinParser.GIN_RESPONSE.GIN_ACQNAM.name(), "REDE                ");
                response.put(GinParser.GIN_RESPONSE.GIN_APPVERS.name(), "");
                response.put(GinParser.GIN_RESPONSE.GIN_ACQPROP.name(), "1.08   ");
                response.put(GinParser.GIN_RESPONSE.GIN_RUF2.name(), "00");
            }
            break;
            case "03": { // CIELO
                response.put(GinParser.GIN_RESPONSE.GIN_ACQNAM.name(), "CIELO               ");
                response.put(GinParser.GIN_RESPONSE.GIN_APPVERS.name(), "");
                byte[] ksn = new byte[20];
                // Reports "1" after the version when the PIN slot for index 1 with method 3 (slot
                // 65) returns a KSN, and "0" otherwise.
                int nRet = ndkApiManager.getSecN().NDK_SecGetDukptKsn((byte) (getPinKeyIndex(1, 3)), ksn);
                response.put(GinParser.GIN_RESPONSE.GIN_ACQPROP.name(), "1.08" + "   " + (nRet == 0 ? "1" : "0"));
                response.put(GinParser.GIN_RESPONSE.GIN_RUF2.name(), "00");
            }
            break;
            default:
                response.put(GinParser.GIN_RESPONSE.GIN_ACQNAM.name(), "OUTROS              ");
                response.put(GinParser.GIN_RESPONSE.GIN_APPVERS.name(), "");
                response.put(GinParser.GIN_RESPONSE.GIN_ACQPROP.name(), "       ");
                response.put(GinParser.GIN_RESPONSE.GIN_RUF2.name(), "00");
        }
        ginParser.addToResponse(response);
        return new BCResponse("", ginParser.generateResponse(getinfo_type), BC_OK);
    }

    /**
     * Loads an initial DUKPT key. LIK_KEYUSE "1" selects the PIN slot and a 16-byte key; any other
     * value selects the data slot and an 8-byte key. Example: index 3 gives slot 67 or 99. A slot
     * that already holds a key is not overwritten and gives BC_INTERR, and a parse failure gives
     * BC_INVPARM.
     */
    private int loadIPK(String lik_input) {
        CommandParser lik_commmandParam;
        int dukptIndex;

        try {
            lik_commmandParam = new LikParser(lik_input);

        } catch (Exception e) {
            return BC_INVPARM;
        }

        boolean masterInitialKey = lik_commmandParam.getInData().get("LIK_KEYUSE").equals("1");
        dukptIndex = Integer.parseInt((String) lik_commmandParam.getInData().get(""));
        byte ss = (byte) (masterInitialKey ? getPinKeyIndex(dukptIndex, 3) : getDataKeyIndex(dukptIndex, 3));
        String errMsg = "";

        if (KeyManagement.isKeypresent(ss)) {
            errMsg = "Key " + ss + " already present BC_INTERR";
        } else {
            int keyLen = masterInitialKey ? 16 : 8;
            byte[] keyValue = BytesUtils.hexToBytes((String) lik_commmandParam.getInData().get(""));
            byte[] KCV = BytesUtils.hexToBytes((String) lik_commmandParam.getInData().get(""));
            ST_SEC_KCV_INFO stkcvinfoInput = new ST_SEC_KCV_INFO();
            stkcvinfoInput.nCheckMode = (byte) 0;
            stkcvinfoInput.nLen = 0;

            // The KCV check mode is 0 with length 0. Any non-zero result from the key module
            // becomes BC_INTERR, and the module's code is only logged.
            int tr = ndkApiManager.getSecN().NDK_SecLoadTIK(ss, (byte) 1, (byte) keyLen, keyValue, KCV, stkcvinfoInput);

            if (tr == 0) {
                return BC_OK;
            } else {
                errMsg = "BC_INTERR:" + tr;
            }
        }
        Log.d("", errMsg);
        return BC_INTERR;
    }

    /**
     * Prepares the PIN key, then collects the PIN on a max-priority thread. Parsing happens
     * outside any try block, so malformed input throws to the caller.
     */
    public int getPIN(final String input, final BcOutputCallback callback) {
        if (!open) {
            return BC_NOTOPEN;
        }

        LoggerUtils.d("Input[" + input + "]");

        final GpnParser parser = new GpnParser(input);

        int dukptMethodSelected = Integer.parseInt((String) parser.getInData().get("GPN_METHOD"));
        // Byte.parseByte accepts only -128 to 127. A larger index throws NumberFormatException out
        // of getPIN.
        int dukptIndex = Byte.parseByte((String) parser.getInData().get(""));

        byte ss = (byte) getPinKeyIndex(dukptIndex, dukptMethodSelected);

        // Method 1 loads GPN_WKENC as the working key under the PIN slot. Method 3 requires a key
        // already present in that slot. Either failure is sent to the callback and also returned
        // as BC_ERRPIN. Any other method continues without setting up a key.
        switch (dukptMethodSelected) {
            case 1:
                KeyManagement.setCurrentMainKeyIndex(ss);
                int nRet = KeyManagement.loadPinWorkingKey((String) parser.getInData().get("GPN_WKENC"));
                if (nRet != 0) {
                    BCResponse response1 = new BCResponse("", parser.generateResponse(), BC_ERRPIN);
                    callback.onResult(response1);
                    return BC_ERRPIN;
                }
                break;
            case 3:
                if (!KeyManagement.isKeypresent(ss)) {
                    Log.d("getPIN", "Key " + parser.getInData().get(""));
                    BCResponse response = new BCResponse("", parser.generateResponse(), BC_ERRPIN);
                    callback.onResult(response);
                    return BC_ERRPIN;
                }
                emv.setDukptKeyIndex(ss);
                break;
        }
        emv.setDukptMethod((byte) dukptMethodSelected);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The bean is read right after showUIPinInput returns, so that call must finish
                // the whole PIN entry before returning. The amount shown is last_getCard_amount
                // from the previous card read.
                PasswordBean passwordBean = new PasswordBean();
                passwordBean.setAmountContent(last_getCard_amount);
                passwordBean.setPan((String) parser.getInData().get(""));
                passwordBean.setPinMaxLen(Integer.parseInt((String) parser.getInData().get("")));
                passwordBean.setPinMinLen(Integer.parseInt((String) parser.getInData().get("")));
                emv.setFirstPinTry(true);

                emv.showUIPinInput(false, passwordBean, (String) parser.getInData().get(""));

                int errorCode = BC_OK;
                // BACK becomes BC_CANCEL, TIME_OUT becomes BC_TIMEOUT and FAIL becomes BC_INTERR.
                // Any other step result counts as success.
                if (passwordBean.getStepResult() == TransConst.StepResult.BACK) {
                    errorCode = BC_CANCEL;
                } else if (passwordBean.getStepResult() == TransConst.StepResult.TIME_OUT) {
                    errorCode = BC_TIMEOUT;
                } else if (passwordBean.getStepResult() == TransConst.StepResult.FAIL) {
                    Log.d("getPIN", "StepResult.FAIL BC_INTERR");
                    errorCode = BC_INTERR;
                }

                Map<String, String> out = new HashMap<>();
                try {
                    // Only the first 16 characters of the PIN result are sent. A missing PIN or
                    // KSN just leaves that field out.
                    out.put(GpnParser.GPN_RESPONSE.GPN_PINBLK.getName(), passwordBean.getPin().substring(0, 16));
                } catch (Exception e) {
                    Log.d("getPin:", "pinblock error");
                }
                try {
                    out.put(GpnParser.GPN_RESPONSE.GPN_KSN.getName(), BytesUtils.bytesToHex(passwordBean.ksn));
                } catch (Exception e) {
                    Log.d("getPin:", "KSN error");
                }
                parser.addToResponse(out);
                BCResponse response = null;
                // A failed entry returns only the error code, without the response fields
                // collected above.
                if (errorCode != BC_OK) {
                    response = new BCResponse("", "", errorCode);
                } else {
                    response = new BCResponse("", parser.generateResponse(), errorCode);
                }
                callback.onResult(response);
            }
        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        return BC_OK;
    }

    public void enableVisaVEPS(boolean is_visa_veps_enable) {
        Log.d("enableVisaVEPS", "" + is_visa_veps_enable);
        // Only stores the flag; goOnChip reads it when a chip card is being approved.
        this.is_visa_veps_enable = is_visa_veps_enable;
    }

    public void configPrintLog(boolean is_enabled) {
        LoggerUtils.configPrint(is_enabled);
    }

    public void configEmvLog(boolean is_enabled) {
        EmvJNIService emv = new EmvJNIService();
        // A new JNI service object is created on every call; mode 3 enables kernel debug output
        // and 0 disables it.
        emv.jniemvSetDebugMode(is_enabled ? 3 : 0);
    }

    public BCResponse getParameter(String tags_num) {
        if (!open) {
            return new BCResponse("", "", BC_NOTOPEN);
        }

        GpmParser gpmCommand;
        try {
            gpmCommand = new GpmParser(tags_num);
        } catch (Exception e) {
            return new BCResponse("", "", BC_INVCALL);
        }

        // A parse failure gives BC_INVCALL; otherwise the requested tags are read from the kernel
        // in one call.
        return new BCResponse("", emv.getTags(gpmCommand.getRequestedTags()), BC_OK);
    }

    public BCResponse getTimeStamp(String type) {
        if (!open) {
            return new BCResponse("", null, BC_NOTOPEN);
        }
        String str_time_stamp = null;
        String time_stamp;
        str_time_stamp = table_mgm.readTimeStampFromFile(type);
        // When nothing is stored for the type, "0000000000" is returned with BC_OK instead of an
        // error, so callers cannot tell a missing table from a stored zero version.
        if (str_time_stamp == null)
            return new BCResponse("", "0000000000", BC_OK);
        // The value returned comes from table_mgm.getTimestamp(). The value read from the file
        // only decides between it and the zero default.
        time_stamp = table_mgm.getTimestamp();
        return new BCResponse("", time_stamp, BC_OK);
    }

    public BCResponse genTKCertificate() {
        String tk_init = "";
        String mod_len = "0002";
        String msg = "";
        byte[] dummy = new byte[95];
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(dummy);
        // The message starts with the fixed modulus length field and 95 random bytes in hex (190
        // digits), followed by fixed exponent and tag fields.
        msg += tk_init + mod_len + BytesUtils.bytesToHex(dummy);
        msg += "00"; // Exp mode
        msg += ""; // Exp
        msg += "4010";

        ST_SEC_KEY_INFO stKDwk = new ST_SEC_KEY_INFO();
        ST_SEC_KCV_INFO stkcvinfoInput = new ST_SEC_KCV_INFO();
        // A fresh random 16-byte key is loaded into slot 30 from source slot 1. Any non-zero
        // result gives BC_EXECERR and no message.
        stKDwk.ucScrKeyIdx = (byte) 1;
        stKDwk.ucScrKeyType = (byte) 0;
        stKDwk.ucDstKeyIdx = (byte) (30);
        stKDwk.ucDstKeyType = (byte) 1;
        stKDwk.nDstKeyLen = 16;

        stkcvinfoInput.nCheckMode = (byte) 0;
        stkcvinfoInput.nLen = 0;
        sr.nextBytes(stKDwk.DstKeyValue);
        int nRul = ndkApiManager.getSecN().NDK_SecLoadKey(stKDwk, stkcvinfoInput);
        Log.d("genTKCertificate", "" + nRul);
        if (nRul != 0) {
            return new BCResponse("", "", BC_EXECERR);
        }
        // The random key's hex follows, then the KCV header "0408" and 16 zero digits.
        msg += BytesUtils.bytesToHex(stKDwk.DstKeyValue);
        msg += "0408"; // KCV
        msg += "0000000000000000";

        return new BCResponse("", msg, BC_OK);
    }

    public BCResponse getCtlsVersion() {
        String ctlsVersion = "";

        // The same pattern is applied to seven kernel version strings in a fixed order. For each,
        // the first match is appended as a two-digit length followed by the match padded to 16
        // characters. The whole string therefore has 2 + 7 × 18 = 128 characters.
        Pattern volPattern = Pattern.compile("");
        Matcher matcher = volPattern.matcher(emv.getEntryPointVersion());
        matcher.find();
        // Example: a match "3.1.1" is written as "05", then "3.1.1" followed by 11 spaces. If
        // find() fails, group(0) throws IllegalStateException out of this method.
        ctlsVersion = "07" + StringUtils.padStart(matcher.group(0).length() + "", 2, '0');
        ctlsVersion += StringUtils.padEnd(matcher.group(0), 16, ' ');

        matcher = volPattern.matcher(emv.getPayWaveVersion());
        matcher.find();
        ctlsVersion += StringUtils.padStart(matcher.group(0).length() + "", 2, '0');
        ctlsVersion += StringUtils.padEnd(matcher.group(0), 16, ' ');

        matcher = volPattern.matcher(emv.getPayPassVersion());
        matcher.find();
        ctlsVersion += StringUtils.padStart(matcher.group(0).length() + "", 2, '0');
        ctlsVersion += StringUtils.padEnd(matcher.group(0), 16, ' ');

        matcher = volPattern.matcher(emv.getExpressVersion());
        matcher.find();
        ctlsVersion += StringUtils.padStart(matcher.group(0).length() + "", 2, '0');
        ctlsVersion += StringUtils.padEnd(matcher.group(0), 16, ' ');

        matcher = volPattern.matcher(emv.getDiscoverVersion());
        matcher.find();
        ctlsVersion += StringUtils.padStart(matcher.group(0).length() + "", 2, '0');
        ctlsVersion += StringUtils.padEnd(matcher.group(0), 16, ' ');

        matcher = volPattern.matcher(emv.getJCBVersion());
        matcher.find();
        ctlsVersion += StringUtils.padStart(matcher.group(0).length() + "", 2, '0');
        ctlsVersion += StringUtils.padEnd(matcher.group(0), 16, ' ');

        matcher = volPattern.matcher(emv.getPureVersion());
        matcher.find();
        ctlsVersion += StringUtils.padStart(matcher.group(0).length() + "", 2, '0');
        ctlsVersion += StringUtils.padEnd(matcher.group(0), 16, ' ');

        return new BCResponse("", ctlsVersion, BC_OK);
    }

    public BCResponse getDukpt(String keyIndex) {
        if (!open) {
            return new BCResponse("", null, BC_NOTOPEN);
        }
        // GDK Parsing...
        int dukptIndex;
        try {
            // The first character of the input is skipped and the rest is parsed as a byte.
            // Example: "005" gives index 5, which reads slot 69. Bad input gives BC_EXECERR.
            dukptIndex = Byte.parseByte(keyIndex.substring(1));
        } catch (Exception e) {
            return new BCResponse("", "", BC_EXECERR);
        }

        byte[] ksn = new byte[20];
        // A missing KSN gives BC_ERRPIN; otherwise the first 20 hex digits of the KSN are
        // returned.
        int nRet = ndkApiManager.getSecN().NDK_SecGetDukptKsn((byte) (getPinKeyIndex(dukptIndex, 3)), ksn);
        if (nRet != 0)
            return new BCResponse("", "", BC_ERRPIN);
        return new BCResponse("", BytesUtils.bytesToHex(ksn).substring(0, 20), BC_OK);
    }

    public int tableLoadEnd() {
        if (!open) {
            return BC_NOTOPEN;
        }
        /* Save loaded records on file */
        String time_stamp = table_mgm.getTimestamp();
        // The loaded records are saved to file. The list of timestamp files that follows is only
        // logged.
        table_mgm.saveRecordsOnFile();
        String[] list_acq_table_files = table_mgm.listAcquirerTimeStampFiles();

        Log.d("tableLoadEnd", "TMS files:");
        for (String s : list_acq_table_files) {
            Log.d("", s);
        }
        return BC_OK;
    }

    public int tableLoadRec(String input) {
        if (!open) {
            return BC_NOTOPEN;
        }

        // Any non-OK status from loading records is reported as BC_TABERR, so the store's own code
        // is not passed on.
        int status = table_mgm.loadRegisters(input);
        if (status != BC_OK)
            return BC_TABERR;
        return BC_OK;
    }

    public int tableLoadInit(String input) {
        if (!open) {
            return BC_NOTOPEN;
        }
        try {
            // Only NumberFormatException is mapped to BC_INVPARM; any other exception from
            // initTable reaches the caller.
            return table_mgm.initTable(input);
        } catch (NumberFormatException e) {
            return BC_INVPARM;
        }
    }

    /**
     * No open check is made here. A selector digit from 0 to 4 is accepted and anything else gives
     * BC_INVPARM. The work then runs on a new thread that reports BC_NOCARD when no card is
     * present.
     */
    public int chipDirect(final String input, final BcOutputCallback callback) {
        CommandParser parser;
        try {
            parser = new ChpParser(input);
        } catch (Exception e) {
            return BC_INVPARM;
        }

        int dukptMethodSelected;
        switch ((String) parser.getInData().get("")) {
            case "0":
                dukptMethodSelected = 0;
                break;
            case "1":
                dukptMethodSelected = 1;
                break;
            case "2":
                dukptMethodSelected = 2;
                break;
            case "3":
                dukptMethodSelected = 3;
                break;
            case "4":
                dukptMethodSelected = 4;
                break;
            default:
                return BC_INVPARM;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (cardManager.isCardPresent()) {
                    switch (dukptMethodSelected) {
                        case 2: {
                            byte[] send = BytesUtils.getBytes((String) parser.getInData().get(""));
                            byte[] receive = new byte[512];
                            int[] rec_len = new int[1];
                            // Only selector 2 performs an exchange. The selector value is passed
                            // as the first argument of the reader call, and the command bytes come
                            // from getBytes rather than hex. The answer is limited to 512 bytes
                            // and returned as its length plus its hex.
                            int res = ndkApiManager.getIcCard().NDK_Iccrw(dukptMethodSelected, send.length, send, rec_len, receive);
                            if (res == 0) {
                                Map<String, String> out = new HashMap<>();
                                out.put(ChpParser.CHP_RESPONSE.CHP_RSPLEN.getName(), Integer.toString(rec_len[0]));
                                out.put(ChpParser.CHP_RESPONSE.CHP_RSP.getName(), BytesUtils.bytesToHex(Arrays.copyOf(receive, rec_len[0])));
                                parser.addToResponse(out);
                                BCResponse response = new BCResponse("", parser.generateResponse(), BC_OK);
                                callback.onResult(response);
                            } else {
                                BCResponse response = new BCResponse("", "", BC_ERRCARD);
                                callback.onResult(response);
                            }
                        }
                        break;
                        // Selectors 0, 1, 3 and 4 pass validation but report BC_NOFUNC once a card
                        // is present.
                        default:
                            BCResponse response = new BCResponse("", parser.generateResponse(), BC_NOFUNC);
                            callback.onResult(response);
                    }
                } else {
                    BCResponse response = new BCResponse("", "", BC_NOCARD);
                    callback.onResult(response);
                }

            }
        });
        thread.start();
        return BC_OK;
    }

    public int removeCard(String input, BcOutputCallback callback) {
        if (!open) {
            return BC_NOTOPEN;
        }
        if (input == null || callback == null) {
            return BC_INVPARM;
        }
        // The flag is set before the worker starts. The worker gets this instance, the input and
        // the callback, and abort() clears the flag.
        removeCardPending = true;
        Log.d("removeCard:", "begin =============");
        Thread t = new Thread(new BCRemoveCard(this, input, callback));
        t.start();
        return BC_OK;
    }

    public void setIsRefound(boolean isRef) {
        this.isRefound = isRef;
    }

    public void setCashbackValue(long cta_val_int) {
        // A positive value turns cashback mode on for the next contactless read. Example: 500
        // turns it on, while 0 or a negative value turns it off. getCard resets it to 0 after
        // selection.
        this.cashBackValue = cta_val_int;
        this.isCashback = (cta_val_int > 0);
    }

    public void setPinBypassEnable(boolean is_enabled) {
        // The kernel wrapper is created by open(), so calling this before open() throws
        // NullPointerException.
        emv.setPinBypassEnable(is_enabled);
    }

    public BCResponse finishChip(String input) {
        Log.d("finishChip", "" + input);
        Log.d("finishChip", "" + (System.currentTimeMillis() / 1000));

        if (!open) {
            return new BCResponse("", "", BC_NOTOPEN);
        }

        int status = -1;
        FncParser fnc;
        try {
            fnc = new FncParser(input);
        } catch (Exception e) {
            Log.d("finishChip parse: ", e.getMessage());
            abort();
            return new BCResponse("", "", BC_INVPARM);
        }

        // Card type "06" finishes through the contactless path, and its status is forced to 1,
        // which maps to BC_OK. Other cards resume the kernel payment, and a non-zero result with
        // the card removed returns BC_NOCARD before the transaction state is cleared.
        if ("06".equals(transaction.cardParser.getOutData().get(GcrParser.GCR_RESPONSE.GCR_CARDTYPE.getName()))) {
            emv.contactlessFnc(fnc);
            status = 1;
        } else {
            status = emv.resumePayment(fnc);
            if (status != 0 && cardManager.isCardPresent() == false)
                return new BCResponse("", "", BC_NOCARD);
        }
        // Clearing the out data ends the transaction, so a later goOnChip returns BC_INVCALL until
        // a new card read.
        transaction.cardParser.getOutData().clear();
        transaction.active = false;

        // Results 1 and 2 become BC_OK and negative results become BC_ERRCARD. Zero and other
        // positive values are passed through unchanged. Example: a result of 3 is returned as 3.
        switch (status) {
            case 1:
            case 2:
                status = BC_OK;
                break;
            default:
                if (status < 0)
                    status = BC_ERRCARD;
                break;
        }
        Log.d("finishChip", "" + (System.currentTimeMillis() / 1000));
        return new BCResponse("", fnc.generateResponse(), status);
    }

    public int goOnChip(final String goc_input, final BcOutputCallback callback) {
        if (!open) {
            return BC_NOTOPEN;
        }

        GocParser gocCmd;
        try {
            Log.d("", goc_input);
            // The acquirer index stored by getCard goes to the parser. Calling this before any
            // card read leaves cardParser null, and the resulting exception gives BC_INVPARM.
            gocCmd = new GocParser(goc_input, (String) transaction.cardParser.getOutData().get(GcrParser.GCR_RESPONSE.GCR_ACQIDX.name()));
        } catch (Exception e) {
            Log.d("goOnChip parse: ", "Wrong goOnChip input");
            return BC_INVPARM;
        }

        // An empty response means no card read is active, for example after abort() or finishChip.
        // A magnetic card ("00") also cannot continue on the chip path.
        if (transaction.cardParser.getOutData().isEmpty()) {
            return BC_INVCALL;
        }

        if ("00".equals(transaction.cardParser.getOutData().get(GcrParser.GCR_RESPONSE.GCR_CARDTYPE.getName()))) {
            return BC_INVCALL;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int rtn_val = 0;
                // The method is set on the kernel before the key checks. Method 1 loads GOC_WKENC
                // under the PIN slot, method 3 requires a key already present and sets the DUKPT
                // index, and any other method skips key setup. A missing key is reported as
                // BC_ERRPIN through the callback only.
                int dukptMethodSelected = Integer.parseInt((String) gocCmd.getInData().get("GOC_METHOD"));
                int dukptIndex;
                emv.setDukptMethod((byte) dukptMethodSelected);
                switch (dukptMethodSelected) {
                    case 1:
                        boolean selected = KeyManagement.isKeypresent((byte) getPinKeyIndex(Integer.parseInt((String) gocCmd.getInData().get("")), dukptMethodSelected), dukptMethodSelected);
                        if (selected) {
                            KeyManagement.setCurrentMainKeyIndex(getPinKeyIndex(Byte.parseByte((String) gocCmd.getInData().get("")), dukptMethodSelected));
                            KeyManagement.loadPinWorkingKey((String) gocCmd.getInData().get("GOC_WKENC"));
                        } else {
                            Log.d("", "Key " + gocCmd.getInData().get(""));
                            BCResponse response = new BCResponse("", gocCmd.generateResponse(), BC_ERRPIN);
                            callback.onResult(response);
                            return;
                        }

                        break;
                    case 3:
                        dukptIndex = Byte.parseByte((String) gocCmd.getInData().get(""));
                        byte dukptKeyIndex = (byte) getPinKeyIndex(dukptIndex, dukptMethodSelected);
                        if (!KeyManagement.isKeypresent(dukptKeyIndex)) {
                            Log.d("", "Key " + gocCmd.getInData().get(""));
                            BCResponse response = new BCResponse("", gocCmd.generateResponse(), BC_ERRPIN);
                            callback.onResult(response);
                            return;
                        }
                        emv.setDukptKeyIndex(dukptKeyIndex);
                        break;
                    case 0:
                        break;
                }
                app_callbacks.onShowMessage(BC.BC_PROCESSING, "");
                emv.setFirstPinTry(true);
                // PIN entry is allowed again for this step; abort() sets it back to aborted.
                emv.setAbort_pin(false);
                // Contactless card types are finished by the contactless kernel. Everything else
                // asks the contact kernel for approval, and a failure with the card gone is
                // reported as BC_NOCARD after an abort.
                if ("06".equals(transaction.cardParser.getOutData().get(GcrParser.GCR_RESPONSE.GCR_CARDTYPE.getName())) || "05".equals(transaction.cardParser.getOutData().get(GcrParser.GCR_RESPONSE.GCR_CARDTYPE.getName()))) {
                    rtn_val = emv.contactlessGoc(transaction.cardParser, gocCmd);
                } else {
                    if (is_visa_veps_enable) {
                        if (isVEPSComply(transaction.selectedAid, Long.parseLong((String) gocCmd.getInData().get("GOC_AMOUNT")))) {
                            Log.d("", "enable VEPS");
                            // The array is the AID's own _cap field, so masking it also changes
                            // the selected AID's stored parameters. Example: byte 1 0xF8 becomes
                            // 0x08.
                            byte[] tag_tpg = transaction.selectedAid.getEmv_param()._cap;
                            tag_tpg[1] = (byte) (tag_tpg[1] & 0x0F);
                            emv.setTag(40755, tag_tpg);
                        }
                    }
                    rtn_val = emv.getAproval(transaction.cardParser, gocCmd);
                    if (rtn_val != 0) {
                        if (cardManager.isCardPresent() == false) {
                            BCResponse response = new BCResponse("", "", BC_NOCARD);
                            callback.onResult(response);
                            abort();
                            return;
                        }
                    }
                }
                // -2 stores FALLBACK and reports BC_ERRFALLBACK. BC_CARDAPPNAUT stores NOAPP and
                // keeps its code. Values from -1801 to -1899 become BC_CARDPROBLEMS without
                // touching the status file. Other negatives store FALLBACK and become BC_ERRCARD.
                // Example: -1850 gives 68, while -5 gives 61 and a fallback status.
                int status_code = rtn_val;
                if (rtn_val == -2) {
                    setLastStatchip(STATCHIP_FALLBACK);
                    status_code = BC_ERRFALLBACK;
                } else if (rtn_val == BC_CARDAPPNAUT) {
                    setLastStatchip(STATCHIP_NOAPP);
                } else if (rtn_val < -1800 && rtn_val > -1900) {
                    status_code = BC_CARDPROBLEMS;
                } else if (rtn_val < 0) {
                    setLastStatchip(STATCHIP_FALLBACK);
                    status_code = BC_ERRCARD;
                }
                Log.d("", gocCmd.getOutData().toString());
                Log.d("", "" + (System.currentTimeMillis() / 1000));
                Log.d("", "end =============");
                BCResponse response = new BCResponse("", gocCmd.generateResponse(), status_code);
                callback.onResult(response);
                // Any failure aborts after the callback, which also clears the transaction for
                // finishChip and goOnChip.
                if (status_code != BC_OK) {
                    abort();
                }
            }
        });

        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        return BC_OK;
    }

    private boolean isVEPSComply(TableAID selectedAid, long amount) {
        if (is_visa_veps_enable == false) {
            return false;
        }
        try {
            // The amount must not exceed the AID's BCD CVM limit. Example: amount 3000 with a
            // limit of 5000 passes this test, and 6000 fails it.
            if (amount > BytesUtils.bcdBytesToLong(selectedAid.getEmv_param()._cvm_limit)) {
                return false;
            }

            // A fixed list of four-digit codes is compared as strings with the AID's
            // getMerchantID(); a match means the rewrite is not applied.
            ArrayList<String> veps_excluded_classif = new ArrayList<>();
            veps_excluded_classif.add("4829");
            veps_excluded_classif.add("5542");
            veps_excluded_classif.add("5960");
            veps_excluded_classif.add("5962");
            veps_excluded_classif.add("5965");
            veps_excluded_classif.add("5966");
            veps_excluded_classif.add("5967");
            veps_excluded_classif.add("5968");
            veps_excluded_classif.add("5969");
            veps_excluded_classif.add("6010");
            veps_excluded_classif.add("6011");
            veps_excluded_classif.add("6012");
            veps_excluded_classif.add("7995");
            veps_excluded_classif.add("9405");
            veps_excluded_classif.add("9700");
            veps_excluded_classif.add("9701");
            veps_excluded_classif.add("9702");
            veps_excluded_classif.add("9751");
            veps_excluded_classif.add("9752");
            veps_excluded_classif.add("9950");

            if (veps_excluded_classif.contains(selectedAid.getMerchantID())) {
                return false;
            }

            // Returns true only when the AID equals one of two fixed values. Any other AID, or any
            // exception such as a null AID, gives false.
            ArrayList<byte[]> veps_supported_aids = new ArrayList<>();
            veps_supported_aids.add(new byte[]{});
            veps_supported_aids.add(new byte[]{});

            for (byte[] aid : veps_supported_aids) {
                if (Arrays.equals(selectedAid.getEmv_param()._aid, aid)) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    public int resumeGetCard() {
        if (!open) {
            return BC_NOTOPEN;
        }
        try {
            // A resume needs a previous request. A null parser throws and an empty one returns
            // early, and both give BC_INVCALL. The previous parser and outputCallback are reused
            // as they are.
            if (transaction.cardParser.getInData().isEmpty()) {
                return BC_INVCALL;
            }
        } catch (Exception e) {
            return BC_INVCALL;
        }
        // The previous kernel and card state is reset before the same request is run again on a
        // new thread.
        abort();
        getCard();
        return BC_OK;
    }

    public int checkEvent(final String input, final BcOutputCallback callback) {
        if (!open) {
            return BC_NOTOPEN;
        }

        final CkeParser parser;
        try {
            parser = new CkeParser(input);
        } catch (Exception e) {
            return BC_INVPARM;
        }
        // Only one worker runs at a time. A second call while one is running returns BC_OK and
        // gets no callback.
        if (runningCheckEvents != 0) {
            Log.d("checkEvent", "Instance already running");
            return BC_OK;
        }
        // Counted before the thread starts, so a second call made meanwhile finds it running
        BC.runningCheckEvents++;
        new Thread(new Runnable() {
            public void run() {
                try {
                    emv.suspend();
                    emv.clssSuspend(-1);
                    // Three input fields set bits that are passed to waitCard with a 0 wait
                    // argument. The contactless field adds 8 and turns the light on, the next adds
                    // 2, and the third adds 4 unless it is "0". Example: all three enabled gives 8
                    // | 2 | 4 = 14.
                    boolean isCtls = ((String) parser.getInData().get("")).compareTo("1") == 0;
                    int acquire_parallel = 0;
                    if (isCtls) {
                        Device.lightTurnOn(1, 0, 0, 0);
                        acquire_parallel = 8;
                    }
                    if (((String) parser.getInData().get("")).compareTo("1") == 0) {
                        acquire_parallel |= 2;
                    }
                    if (((String) parser.getInData().get("")).compareTo("0") != 0) {
                        acquire_parallel |= 4;
                    }

                    CardManager.ReceivedCard card = new CardManager.ReceivedCard();
                    // In this mode the thread loops until the card is no longer present, then
                    // reports a chip event with BC_OK without waiting for a new card.
                    if (((String) parser.getInData().get("")).compareTo("2") == 0) {
                        // Wait until the inserted card is removed
                        while (cardManager.isCardPresent()) {
                            ;
                        }
                        card.type = CardManager.CardType.ICCARD;
                        card.resultCode = BC.BC_OK;
                    } else {
                        card = cardManager.waitCard(acquire_parallel, 0);
                    }

                    Map<String, String> out = new HashMap<>();
                    Device.lightTurnOff(1, 0, 0, 0);
                    // A failed wait is reported as event "3" with contactless status 0 when
                    // contactless was requested, and as event "2" with chip status 0 otherwise.
                    // The response also carries the failed result code.
                    if (card.resultCode != BC.BC_OK) {
                        if (isCtls) {
                            out.put(CkeParser.CKE_RESPONSE.CKE_EVENT.name(), "3");
                            out.put(CkeParser.CKE_RESPONSE.CKE_CTLSSTAT.name(), "0");
                        } else {
                            out.put(CkeParser.CKE_RESPONSE.CKE_EVENT.name(), "2");
                            out.put(CkeParser.CKE_RESPONSE.CKE_ICCSTAT.name(), "0");
                        }
                    }
                    else {
                        switch (card.type)
                        {
                            case SWIPE:
                                out.put(CkeParser.CKE_RESPONSE.CKE_EVENT.name(), "1");
                                // A missing track is reported with length 0 and a single space
                                // instead of leaving the field out.
                                try {
                                    out.put(CkeParser.CKE_RESPONSE.CKE_TRK1LEN.name(), Integer.toString(card.track1.length()));
                                    out.put(CkeParser.CKE_RESPONSE.CKE_TRK1.name(), card.track1);
                                } catch (Exception e) {
                                    out.put(CkeParser.CKE_RESPONSE.CKE_TRK1LEN.name(), Integer.toString(0));
                                    out.put(CkeParser.CKE_RESPONSE.CKE_TRK1.name(), " ");
                                }
                                try {
                                    out.put(CkeParser.CKE_RESPONSE.CKE_TRK2LEN.name(), Integer.toString(card.track2.length()));
                                    out.put(CkeParser.CKE_RESPONSE.CKE_TRK2.name(), card.track2);
                                } catch (Exception e) {
                                    out.put(CkeParser.CKE_RESPONSE.CKE_TRK2LEN.name(), Integer.toString(0));
                                    out.put(CkeParser.CKE_RESPONSE.CKE_TRK2.name(), " ");
                                }
                                try {
                                    out.put(CkeParser.CKE_RESPONSE.CKE_TRK3LEN.name(), Integer.toString(card.track3.length()));
                                    out.put(CkeParser.CKE_RESPONSE.CKE_TRK3.name(), card.track3);
                                } catch (Exception e) {
                                    out.put(CkeParser.CKE_RESPONSE.CKE_TRK3LEN.name(), Integer.toString(0));
                                    out.put(CkeParser.CKE_RESPONSE.CKE_TRK3.name(), " ");
                                }
                                break;
                            case RFCARD:
                                out.put(CkeParser.CKE_RESPONSE.CKE_EVENT.name(), "3");
                                out.put(CkeParser.CKE_RESPONSE.CKE_CTLSSTAT.name(), "1");

                                break;
                            case ICCARD:
                                out.put(CkeParser.CKE_RESPONSE.CKE_EVENT.name(), "2");
                                // Chip status "1" means the card is still present when it is
                                // checked, and "2" means it is already gone.
                                out.put(CkeParser.CKE_RESPONSE.CKE_ICCSTAT.name(),cardManager.isCardPresent() ? "1" : "2");
                                break;
                        }
                    }
                    parser.addToResponse(out);
                    Log.d("", parser.getOutData().keySet().toString());
                    callback.onResult(new BCResponse("", parser.generateResponse(), card.resultCode));
                } finally {
                    // The count is lowered in finally, so an exception from the callback or the
                    // card manager does not block later calls.
                    BC.runningCheckEvents--;
                }
                Log.d("checkEvent", "end. num instances: " + BC.runningCheckEvents);
            }
        }).start();
        return BC_OK;
    }

    public void print(@NonNull Bitmap bitmap, @NonNull PrintListener listener) {
        HashMap<String, Bitmap> bitmapMap = new HashMap<>();
        bitmapMap.put("receipt", bitmap);

        // Example: a 384 by 600 bitmap gives "*image l 384*600 path:receipt". The path name must
        // match the map key above, because the script refers to the image by that name.
        StringBuffer print = (new StringBuffer()).append("*image l ")
                .append(bitmap.getWidth())
                .append("*")
                .append(bitmap.getHeight())
                .append(" path:")
                .append("receipt")
                .append("\n");

        // No open check is made, and the result is reported only through the listener.
        printer.printScriptByNDK(print.toString(), bitmapMap, listener);
    }

    /**
     * Aborts a running transaction.
     */
    public void abort() {
        // The steps run in order inside one try, so an exception stops the remaining ones. Before
        // open(), only removeCardPending is cleared. When no card read has happened yet, the null
        // parser stops the method before active is reset.
        try {
            removeCardPending = false;
            emv.suspend();
            emv.clssSuspend(-1);
            cardManager.abortWait();
            emv.setAbort_pin(true);
            transaction.cardParser.getOutData().clear();
            transaction.active = false;
        } catch (Exception e) {
        }
    }

    /**
     * Number of checkEvent workers running. It is checked and incremented on the caller's thread
     * and decremented in the worker's finally block.
     */
    static volatile int runningCheckEvents = 0;
}
