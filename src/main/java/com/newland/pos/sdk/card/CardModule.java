/*
 * Reads a payment card and reports the outcome to a CardListener. startCheckCard starts a
 * low-priority thread that runs cardRead, which asks the native library to wait for a swipe,
 * insert or tap. For a swipe, cardRead checks the track bytes, can encrypt them, extracts the PAN
 * and decides whether the card must be treated as a chip card before it calls back. The encryption
 * settings are static fields shared by all instances, and every constructor resets them. Retry
 * paths start a fresh read thread, and getCardReadHandler maps MSG codes onto the same listener
 * callbacks.
 */
package com.newland.pos.sdk.card;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.newland.intelligent.jni.JniCmdInterface;
import com.newland.ndk.NdkApiManager;
import com.newland.pos.sdk.bean.CardBean;
import com.newland.pos.sdk.interfaces.CardListener;
import com.newland.pos.sdk.security.SecurityModule;
import com.newland.pos.sdk.util.LoggerUtils;
import com.newland.pos.sdk.util.PublicLibJNIService;
import com.newland.pos.sdk.util.StringUtils;

public class CardModule {

    /**
     * Input-mode bits, which a CardBean input mode adds together; for example 2|4|8 = 14 allows
     * swipe, insert and tap. ICCARD and RFCARD are also the cardType values the native read
     * returns for chip and contactless cards.
     */
    public static final int INPUT_NO = 0;
    public static final int HAND_INPUT = 1;
    public static final int SWIPE = 2;
    public static final int ICCARD = 4;
    public static final int RFCARD = 8;

    public static CardModule instance;

    /**
     * 读取刷卡线程
     */
    private Thread SwipCardThread = null;
    private CardListener CardListener;
    private CardBean bean;

    /**
     * 取消刷卡并关闭磁条卡
     *
     * @return 关闭返回-5时返回false，否则返回true
     */
    protected boolean closeMagCard() {
        // Cancels the pending swipe through the JNI command interface and then closes the magnetic
        // reader; only the close result decides the return value.
        JniCmdInterface jci = new JniCmdInterface();
        jci.jniMposLibCmdCancel(1);// 取消刷卡

        int ret = NdkApiManager.getNdkApiManager().getMagCard()
                .NDK_MagClose();
        Log.e("Printer", "[closeMag] ret2=" + ret);
        // Only -5 counts as failure, so every other code, including other negative ones, returns
        // true.
        if (ret == -5) {
            return false;
        }

        return true;
    }

    /**
     * 是否是ic卡前缀
     * 注：前缀为2或6时为IC卡
     */
    protected boolean isIcCardPrefix(String icCardNo) {
        // Null or empty input gives false, so a missing service code never marks the card as a
        // chip card.
        if (StringUtils.isEmpty(icCardNo)) {
            return false;
        }
        // Receives the three-digit service code from track 2; for example "201" and "620" give
        // true, and "101" gives false.
        return icCardNo.startsWith("2") || icCardNo.startsWith("6");
    }

    /**
     * 构造函数
     */
    public CardModule(CardBean cardBean, CardListener CardListener) {
        LoggerUtils.d("111 CardModule->0");
        LoggerUtils.d("111 CardModule->1");
        // A null bean is accepted here, but cardRead uses bean without a check, so setBean must
        // supply one before startCheckCard.
        if (cardBean != null) {
            this.bean = cardBean;
            LoggerUtils.d("111 CardModule->2");
            isCardNoComfrim = this.bean.getIsComfrim();
            LoggerUtils.d("111 CardModule->3");
        }
        LoggerUtils.d("111 CardModule->4");
        // These setters write static fields, so each new CardModule resets the mode, the track
        // flag and the key index for every instance. With the track flag at "0", encryptTrackData
        // returns tracks unchanged until setIs_encrypt_track("1") is called.
        setEncryptMode("1");
        setIs_encrypt_track("0");
        setTMkIndex(1);
        LoggerUtils.d("111 CardModule->5");
        // A null listener is not stored, and the read paths call CardListener without a null
        // check, so a listener must be given.
        if (CardListener != null) {
            this.CardListener = CardListener;
        }
    }

    /**
     * 初始化
     */
    public void initData() {
        LoggerUtils.d("222 CardModule->0");
        LoggerUtils.d("222 CardModule->1");
    }

    /**
     * 停止读卡
     */
    public void cancelCheckCard() {
        // Stops the native card read, then cancels the swipe and closes the magnetic reader
        // through closeMagCard; the boolean result is ignored.
        PublicLibJNIService.jnistopreadcard();
        closeMagCard();
    }

    /**
     * Runs on the worker thread from startCheckCard and turns the jnireadcard result into one
     * listener callback or a restarted read.
     */
    private void cardRead() {
        int icType = bean.getInputMode();
        // The native call uses bit 1 for the magnetic stripe instead of SWIPE (2), while the IC
        // and RF bits pass through; for example input mode 14 becomes 1|4|8 = 13.
        int input = 0;
        if ((icType & SWIPE) == SWIPE) {
            input = input | 1;// 磁条卡
        }
        if ((icType & ICCARD) == ICCARD) {
            input = input | ICCARD;
        }
        if ((icType & RFCARD) == RFCARD) {
            input = input | RFCARD;
        }
        // Each track buffer holds up to 500 bytes, read as a zero-terminated string, and
        // cardType[0] receives the kind of card detected.
        byte[] outtk1 = new byte[500];
        byte[] outtk2 = new byte[500];
        byte[] outtk3 = new byte[500];
        int[] cardType = new int[1];
        LoggerUtils.d("111 start jnireadcard");
        Integer clssMark = bean.getClssMark();

        // A missing clssMark is sent to the native read as 0.
        if (clssMark == null) {
            clssMark = 0;
        }
        LoggerUtils.d("111 clssMark:"+clssMark);
        int ret = PublicLibJNIService.jnireadcard(input, bean.getTimeOut(), clssMark.intValue(), outtk1, outtk2, outtk3,
                cardType);
        LoggerUtils.d("111 readcard ret:" + ret);
        // The magnetic reader is closed after every read, whatever ret is.
        NdkApiManager.getNdkApiManager().getMagCard().NDK_MagClose();
        Message msg = new Message();
        switch (ret) {
            case 0:
                switch (cardType[0]) {
                    case 1:// 刷卡
                        bean.setTrueInput(SWIPE);
                        String str = "刷卡操作！";
                        LoggerUtils.d(str);
                        // Track 1 accepts any non-zero byte; its length is the index of the first
                        // zero byte, at most 500, and the text is trimmed.
                        int j = 0;
                        for (j = 0; j < 500; j++) {
                            if (outtk1[j] != 0) {

                            } else {
                                break;
                            }
                        }
                        if (j != 0) {
                            bean.setTk1(new String(outtk1, 0, j).trim());
                        } else {
                            bean.setTk1("");
                        }

                        // Track 2 may hold only ASCII digits and '='. A zero byte ends it, and any
                        // other byte drops this read, shows the retry message and starts a new
                        // read thread before returning.
                        for (j = 0; j < 500; j++) {
                            if ((outtk2[j] >= 48 && outtk2[j] <= 57)
                                    || outtk2[j] == '=') {

                            } else if (outtk2[j] == 0) {
                                break;
                            } else {
                                LoggerUtils.d("111 二磁道数据非法, 此时len=" + j);
                                CardListener.ToastShow(str_card_read_fail_retry);
                                startCheckCard();
                                return;
                            }
                        }
                        LoggerUtils.d("111 TK2 Len:" + j);
                        // More than 37 characters refuses the card outright instead of retrying.
                        if (j > 37) {
                            CardListener.ToastShow(str_card_read_track2_no_allow);
                            CardListener.onCardBack();
                            return;
                        }
                        if (j != 0) {
                            bean.setTk2(new String(outtk2, 0, j));

                            LoggerUtils.d("999 TK2 len [" + bean.getTk2().length() + "]");
                            if (bean.getTk2().contains("=")) {
                                // Finds the first '='; because contains("=") holds and j is at
                                // most 37, it is found before ii reaches j.
                                int ii = 0;
                                while (ii < 37) {
                                    if (outtk2[ii] == '=') {
                                        break;
                                    }
                                    ii++;
                                }
                                // The service code starts at ii + 5. For example, a 16-digit PAN
                                // puts '=' at 16, the expiry at 17 to 20 and the code at 21 to 23,
                                // so j must be above 23. Shorter data leaves isIcCard unchanged.
                                if (ii + 7 < j) {
                                    // '=' 后4位有效期，之后为服务代码
                                    String ic_str = new String(
                                            outtk2, ii + 5, 3);
                                    this.bean.setIsIcCard(isIcCardPrefix(ic_str));
                                }
                            }
                            // Encryption runs after the service-code check, which needs the plain
                            // digits. If encryptTrackData returns null, the stored track becomes
                            // null.
                            bean.setTk2(encryptTrackData(bean.getTk2()));
                            LoggerUtils.d("999 Encrypt TK2 len[" + (bean.getTk2() == null ? 0 : bean.getTk2().length()) + "]");
                        } else {
                            bean.setTk2("");
                        }

                        // Track 3 follows the same digit-or-'=' rule and retry path as track 2,
                        // with no limit beyond the 500-byte buffer.
                        for (j = 0; j < 500; j++) {
                            if ((outtk3[j] >= 48 && outtk3[j] <= 57)
                                    || outtk3[j] == '=') {

                            } else if (outtk3[j] == 0) {
                                break;
                            } else {

                                LoggerUtils.d("111 TK3 Illicit len=" + j);
                                CardListener.ToastShow(str_card_read_fail_retry);
                                startCheckCard();
                                return;
                            }
                        }
                        if (j != 0) {
                            bean.setTk3(new String(outtk3, 0, j));

                            LoggerUtils.d("999 TK3 Data len [" + (bean.getTk3() == null ? 0 : bean.getTk3().length()) + "]");
                            // A track 3 of exactly 22 eights is cleared to "" instead of being
                            // encrypted.
                            if (!"8888888888888888888888".equals(bean.getTk3())) {

                                bean.setTk3(encryptTrackData(bean.getTk3()));
                                LoggerUtils.d("999 Encrypt TK3 len [" + (bean.getTk3() == null ? 0 : bean.getTk3().length()) + "]");
                            } else {

                                LoggerUtils.d("999 三磁22个8，将三磁置空....");
                                bean.setTk3("");
                            }
                        } else {
                            bean.setTk3("");
                        }

                        // Fails only when all three tracks are null or empty after the checks and
                        // encryption above.
                        if (StringUtils.isNullOrEmpty(bean.getTk1())
                                && StringUtils.isNullOrEmpty(bean.getTk2())
                                && StringUtils.isNullOrEmpty(bean.getTk3())) {
                            LoggerUtils.d("No track found!");
                            CardListener.onCardFail();
                        } else {
                            bean.setTrueInput(SWIPE);
                            // findPan reads the stored track 2, which may already be encrypted at
                            // this point.
                            bean.setPan(findPan(bean));
                            dealCardIsICCard(bean);
                        }
                        break;
                    // Chip and contactless results only record the input type; no track data is
                    // parsed for them.
                    case ICCARD:
                        bean.setTrueInput(ICCARD);
                        CardListener.onCardSucess();
                        break;
                    case RFCARD:
                        bean.setTrueInput(RFCARD);
                        CardListener.onCardSucess();
                        break;
                    // Any other cardType with ret 0 ends without a callback.
                    default:

                        break;
                }
                break;
            // -1 is reported as a failed swipe, and -2 goes back without a message.
            case -1:
                bean.setTrueInput(SWIPE);
                CardListener.onCardFail();
                break;
            case -2:
                CardListener.onCardBack();
                break;
            case -3:// 读卡超时
                CardListener.ToastShow(str_card_read_timeout);
                CardListener.onCardTimeOut();
                break;
            case -4:// 上电失败
                CardListener.ToastShow(str_card_read_ic_err);
                CardListener.onCardBack();
                break;
            // Any unlisted code, including positive ones, shows the retry message and starts a new
            // read thread.
            default:
                CardListener.ToastShow(str_card_read_fail_retry);
                startCheckCard();
                break;
        }
    }


    /**
     * Settles a swipe. A chip card, judged by its service code, with IC checking on becomes an
     * ICCARD input when the terminal supports chips and is refused otherwise. A plain swipe asks
     * for confirmation when isCardNoComfrim is set, and each path ends in onCardBack,
     * onCardComfrim or onCardSucess.
     */
    private void dealCardIsICCard(CardBean bean) {
        if (bean.getIsCheckIcc() && bean.getIsIcCard()) {
            if (!bean.getIsPosSupportIc()) {
                String str_card_read_error_pos_ic_not_allow = "本卡为IC卡，但终端不支持IC卡交易";
                CardListener.ToastShow(str_card_read_error_pos_ic_not_allow);
                CardListener.onCardBack();
                return;
            }
            // Only trueInput changes; the tracks and PAN already read stay in the bean.
            this.bean.setTrueInput(ICCARD);
        } else {
            if (this.isCardNoComfrim) {
                CardListener.onCardComfrim();
                return;
            }
        }
        CardListener.onCardSucess();
    }

    /*
     * TK2可能丢失其中的一个 那么要不一样的处理
     */
    private String findPan(CardBean bean) {
        // Tries track 2, then track 1, then track 3. The PAN is the text before '=' on tracks 2
        // and 3, or between 'B' and '^' on track 1, and a track without its separator is returned
        // whole. Because cardRead stores absent tracks as "", an empty track 2 returns "" at once.
        // Tracks 1 and 3 are only reached when track 2 is null, for example after encryptTrackData
        // rejected it.
        String pan = null;
        String track2data = bean.getTk2();
        if (track2data != null) {
            if (!track2data.contains("=")) {
                return track2data;
            }
            try {
                pan = track2data.substring(0, track2data.indexOf('='));
                return pan;
            } catch (Exception e) {

            }
        }
        String track1data = bean.getTk1();
        if (track1data != null) {
            if (!track1data.contains("^")) {
                return track1data;
            }
            try {
                char[] array = track1data.toCharArray();
                int i = 0;

                int startIndex = -1;
                int endIndex = 0;
                // For "B4000123412341234^NAME^...", startIndex is 0, endIndex is 17 and the PAN is
                // "4000123412341234". Without a 'B', startIndex stays -1 and the PAN starts at
                // index 0. A 'B' after the first '^' makes substring throw, which is caught, and
                // the search moves on to track 3.
                for (i = 0; i < array.length; i++) {
                    if (array[i] == '^') {
                        endIndex = i;
                        break;
                    }
                }
                for (i = 0; i < array.length; i++) {
                    if (array[i] == 'B') {
                        startIndex = i;
                        break;
                    }
                }

                pan = track1data.substring(startIndex + 1, endIndex);
                return pan;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String track3data = bean.getTk3();
        if (track3data != null) {
            // Track 3 is split like track 2; without '=' it is returned whole.
            if (track3data.contains("=")) {
                try {
                    pan = track3data.substring(0, track3data.indexOf('='));
                    return pan;
                } catch (Exception ex) {
                    return null;
                }
            }
            return track3data;
        }
        return pan;
    }

    /**
     * new Handler() binds to the Looper of the calling thread, so this must be called on a thread
     * that has one. Cancel, exception, refused card number, bad track 2, IC and RF-failure
     * messages go back; read-again and read-failure restart the read; MSCARD, ICCARD and RFCARD
     * record the input type as cardRead does.
     */
    @SuppressLint("HandlerLeak")
    private Handler getCardReadHandler() {
        LoggerUtils.d("111 CardModule->2.1");
        return new Handler() {
            public void handleMessage(android.os.Message msg) {
                LoggerUtils.d("111 msg:" + msg.what);
                switch (msg.what) {
                    case MSG.CARD_READ_USER_CANCEL:
                        LoggerUtils.d("111 CardModule->2 CARD_READ_USER_CANCEL");
                        CardListener.onCardBack();
                        break;
                    case MSG.CARD_READ_CANCEL:
                        LoggerUtils
                                .d("111 CardModule->2 CARD_READ_CANCEL");
                        CardListener.ToastShow(
                                msg.obj);
                        String str_card_read_cancel = "111 取消检卡！";
                        LoggerUtils.d(str_card_read_cancel);
                        CardListener.onCardBack();
                        break;
                    case MSG.CARD_READ_TIMEOUT:
                        LoggerUtils
                                .d("111 CardModule->2 CARD_READ_TIMEOUT");
                        // The timeout text in msg.obj is shown only when is_timeout_toast is "1",
                        // its default; onCardTimeOut is called either way.
                        if ("1".equals(is_timeout_toast)) {
                            CardListener.ToastShow(
                                    msg.obj);
                        }
                        String str_card_read_timeout = "111 检卡超时！";
                        LoggerUtils.d(str_card_read_timeout);
                        CardListener.onCardTimeOut();
                        break;
                    case MSG.CARD_READ_EXCEPTION:
                        LoggerUtils
                                .d("111 CardModule->2 CARD_READ_EXCEPTION");
                        CardListener.ToastShow(
                                msg.obj);
                        String exit_card_read = "111 检卡异常！";
                        LoggerUtils.d(exit_card_read);
                        CardListener.onCardBack();
                        break;
                    case MSG.CARD_READ_CARDNO_NOT_ALLOW:
                        LoggerUtils
                                .d("111 CardModule->2 CARD_READ_CARDNO_NOT_ALLOW");
                        CardListener.ToastShow(
                                msg.obj);
                        CardListener.onCardBack();
                        break;
                    case MSG.CARD_READ_TRACK2_NO_ALLOW:
                        LoggerUtils
                                .d("111 CardModule->2 CARD_READ_TRACK2_NO_ALLOW");
                        CardListener.ToastShow(str_card_read_track2_no_allow);
                        CardListener.onCardBack();
                        break;
                    case MSG.CARD_READ_IC:
                        LoggerUtils
                                .d("111 CardModule->2 CARD_READ_IC");
                        CardListener.ToastShow(
                                msg.obj);
                        CardListener.onCardBack();
                        break;
                    case MSG.CARD_READ_AGAIN:
                        LoggerUtils
                                .d("111 CardModule->2 CARD_READ_AGAIN");
                        String str_card_read_again = "读取磁道数据不是磁条卡，请重试！";
                        LoggerUtils.d(str_card_read_again);
                        CardListener.ToastShow(str_card_read_fail_retry);
                        startCheckCard();
                        break;
                    case MSG.CARD_READ_FAIL:
                        String str_msg = "读卡失败，请重试！";
                        LoggerUtils
                                .d(str_msg);
                        CardListener.ToastShow(str_card_read_fail_retry);
                        startCheckCard();
                        break;
                    case MSG.RFCARD_READ_FAIL:
                        CardListener.ToastShow(str_card_read_ic_err);
                        CardListener.onCardBack();
                        break;
                    case MSG.CARD_READ_IC_CARD:// 读到ic卡
                        LoggerUtils
                                .d("111 CardModule->2 CARD_READ_IC_CARD");
                        LoggerUtils.d("本卡为IC卡不允许刷卡，请插卡！");
                        // toString is called on msg.obj here, so this message must carry a
                        // non-null obj.
                        CardListener.ToastShow(
                                msg.obj.toString());
                        CardListener.onRefreshDate();
                        startCheckCard();
                        break;
                    case MSG.MSCARD:
                        LoggerUtils
                                .d("111 CardModule->2 MSCARD");
                        // Finishes a swipe the same way cardRead does, through the IC and
                        // confirmation check.
                        bean.setTrueInput(SWIPE);
                        String str = "刷卡操作！";
                        LoggerUtils.d(str);
                        dealCardIsICCard(bean);
                        break;
                    case MSG.ICCARD:
                        LoggerUtils
                                .d("111 CardModule->2 ICCARD");
                        bean.setTrueInput(ICCARD);
                        String str5 = "插卡操作！";
                        LoggerUtils.d(str5);
                        CardListener.onCardSucess();
                        LoggerUtils.d("111 CardModule->2 end");
                        break;
                    case MSG.RFCARD:
                        LoggerUtils
                                .d("111 CardModule->2 RFCARD");
                        bean.setTrueInput(RFCARD);
                        String str6 = "挥卡操作！";
                        LoggerUtils.d(str6);
                        CardListener.onCardSucess();
                        break;
                    case MSG.CARD_READ_COMFIRM:
                        // Confirmation is asked only when the constructor's bean requested it.
                        if (isCardNoComfrim) {
                            CardListener.onCardComfrim();
                        } else {
                            CardListener.onCardSucess();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public static String getEncryptMode() {
        return encryptMode;
    }

    public static String getIs_encrypt_track() {
        return is_encrypt_track;
    }

    public static int getTMkIndex() {
        return TMkIndex;
    }

    /**
     * True for lengths 16, 18 or 26; mode does not change the result, and a null t throws.
     */
    private boolean isTicket(String t, int mode) {
        if (t.length() == 18 || t.length() == 26 || t.length() == 16) {
            return true;
        }
        return false;
    }

    /**
     * Static, so the value applies to every CardModule until the next constructor overwrites it.
     */
    public static void setEncryptMode(String encryptMode) {
        CardModule.encryptMode = encryptMode;
    }

    public static void setIs_encrypt_track(String is_encrypt_track) {
        CardModule.is_encrypt_track = is_encrypt_track;
    }

    public static void setTMkIndex(int tMkIndex) {
        TMkIndex = tMkIndex;
    }

    public void readTrackData(CardBean bean) {
    }

    /**
     * Replacing the bean does not refresh isCardNoComfrim, which keeps the value from the
     * constructor's bean.
     */
    public void setBean(CardBean bean) {
        this.bean = bean;
    }

    public String getIs_timeout_toast() {
        return is_timeout_toast;
    }

    public void setIs_timeout_toast(String is_timeout_toast) {
        this.is_timeout_toast = is_timeout_toast;
    }

    /**
     * 等待刷卡操作
     */
    public void startCheckCard() {
        // Dropping the old reference does not stop that thread; a retry made from inside cardRead
        // starts the new thread while the old one returns.
        if (SwipCardThread != null) {
            SwipCardThread = null;
        }
        SwipCardThread = new Thread() {
            public void run() {
                try {
                    cardRead();
                } catch (Exception e) {
                    e.printStackTrace();
                    CardListener.onCardFail();
                }
            }
        };
        SwipCardThread.setPriority(Thread.MIN_PRIORITY);
        SwipCardThread.start();
    }

    public int checkCardIsExist() {
        LoggerUtils.e("111 checkCardIsExist");
        // Native status 0 maps to 1, and any other status maps to 0.
        int res = PublicLibJNIService.jnigetcardstatus();
        if (res == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 磁道数据加密：对倒数第二字节之前的8字节数据块做3DES加密
     */
    public String encryptTrackData(String track) {
        // Null or empty input returns null, not "".
        if (StringUtils.isNullOrEmpty(track)) {
            return null;
        }
        if ("1".equals(getEncryptMode()) && "1".equals(getIs_encrypt_track())) {
            LoggerUtils.d("444 磁道加密前长度：" + track.length());
            // The track is read two characters per byte: len is the byte count rounded up, end
            // stops before the last byte, and start lies 8 bytes before end. For example 37
            // characters give len 19, end 36 and start 20, so characters 20 to 35 are encrypted
            // and the last one is kept.
            int len = (track.length() + 1) / 2;
            int end = (len - 1) * 2;
            int start = (len - 9) * 2;
            LoggerUtils.d("444 len:" + len + ",start:" + start + ", end:" + end);
            // start <= 0 means len <= 9, that is 18 characters or fewer, and the null returned
            // here replaces the track in the bean.
            if (start <= 0) {
                LoggerUtils.e("encryptTrackData length error, len:" + track.length());
                return null;
            }
            String tdb = track.substring(start, end);
            LoggerUtils.d("444 TDB len:" + tdb.length());
            SecurityModule securityModule = SecurityModule.getInstance();
            // The shared SecurityModule gets the static key index just before des3, so a changed
            // TMkIndex applies from the next track on.
            securityModule.setCurrentMainKeyIndex(getTMkIndex());
            String encTdb = securityModule.des3(2, tdb);
            // The encrypted block replaces the plain one in place, keeping the prefix before start
            // and the text from end onward.
            String encTrack = track.substring(0, start) + encTdb + track.substring(end);
            LoggerUtils.i("444 TDB len :" + tdb.length());
            LoggerUtils.i("444 ENC_TDB :" + encTdb);
            LoggerUtils.i("444 track len :" + track.length());
            LoggerUtils.i("444 encTrack len :" + encTrack.length());
            track = encTrack;
        }
        return track;
    }

    /**
     * Codes dispatched by getCardReadHandler. MSG.ICCARD (4) and MSG.RFCARD (5) are separate
     * values from the outer input bits of the same names.
     */
    private class MSG {
        private static final int CARD_READ_USER_CANCEL = 1;
        private static final int CARD_READ_TIMEOUT = 2;
        private static final int MSCARD = 3;
        private static final int ICCARD = 4;
        private static final int RFCARD = 5;
        private static final int CARD_READ_CANCEL = 6;
        private static final int CARD_READ_EXCEPTION = 7;
        private static final int CARD_READ_CARDNO_NOT_ALLOW = 13;
        private static final int CARD_READ_AGAIN = 9;
        private static final int CARD_READ_COMFIRM = 10;
        private static final int CARD_READ_IC_CARD = 11;
        private static final int CARD_READ_IC = 12;
        private static final int CARD_READ_FAIL = 15;
        private static final int RFCARD_READ_FAIL = 16;
        private static final int CARD_READ_TRACK2_NO_ALLOW = 14;
    }

    private static class ReadCardType {
    }

    private Handler handler;
    private static final String DES3 = "1";
    private static final String DES = "0";
    private final static String YES = "1";
    private final static String NO = "0";
    /**
     * Static settings shared by all instances; encryptTrackData acts only when both encryptMode
     * and is_encrypt_track equal "1".
     */
    private static String encryptMode = "1";
    private static String is_encrypt_track = "0";
    private static int TMkIndex = 1;
    /**
     * Only the timeout case of the handler reads this flag.
     */
    private String is_timeout_toast = "1";

    /**
     * Copied from the bean by the constructor; after a plain swipe or a CARD_READ_COMFIRM message
     * it chooses between onCardComfrim and onCardSucess.
     */
    private boolean isCardNoComfrim;

    /**
     * Texts passed to ToastShow. cardRead and the handler use the timeout, retry, track-2 and
     * power-on-failure ones, and in the handler a local variable hides the timeout field.
     */
    private String str_card_read_timeout = "读卡超时！";
    private String str_card_swper_error_retry = "刷卡错误，请重刷！";
    private String str_card_read_cancel = "取消读卡！";
    private String str_card_read_cardno_not_allow = "卡号不合法，不允许交易";
    private String str_card_read_fail_retry = "读卡失败，请重试！";
    private String str_card_read_pls_instert_ic = "本卡为IC卡，请插入IC卡";
    private String str_card_read_error_pos_ic_not_allow = "本卡为IC卡，但终端不支持IC卡交易";
    private String str_card_read_track2_no_allow = "二磁数据不合法,不允许交易";
    private String str_card_read_ic_err = "上电失败,请重试";
}
