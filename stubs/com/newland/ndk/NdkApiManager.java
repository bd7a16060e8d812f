// Stand-in for the terminal's native NDK access (no device here): every call answers NO_DEVICE (-1) and fills nothing, except that card detection reports no card.
package com.newland.ndk;

import com.newland.ndk.h.EM_SYS_HWINFO;
import com.newland.ndk.h.ST_SEC_KCV_INFO;
import com.newland.ndk.h.ST_SEC_KEY_INFO;
import com.newland.ndk.struct.ST_SEC_RSA_KEY;

public class NdkApiManager {
    /** Answer of every NDK call: there is no device. */
    public static final int NO_DEVICE = -1;

    private static final NdkApiManager INSTANCE = new NdkApiManager();

    private final SecN secN = new SecN();
    private final SysN sysN = new SysN();
    private final IcCard icCard = new IcCard();
    private final MagCard magCard = new MagCard();

    private NdkApiManager() {
    }

    public static NdkApiManager getNdkApiManager() {
        return INSTANCE;
    }

    public SecN getSecN() {
        return secN;
    }

    public SysN getSysN() {
        return sysN;
    }

    public IcCard getIcCard() {
        return icCard;
    }

    public MagCard getMagCard() {
        return magCard;
    }

    /** Security module (keys, DES, DUKPT, PIN). */
    public static class SecN {
        public int NDK_SecCalcDesDukpt(byte keyIdx, byte mode, String iv, int dataLen, byte[] dataIn, byte[] dataOut, byte[] ksnOut, byte flags) {
            return NO_DEVICE;
        }

        public int NDK_SecIncreaseDukptKsn(byte keyIdx) {
            return NO_DEVICE;
        }

        public int NDK_SecGetDukptKsn(byte keyIdx, byte[] ksnOut) {
            return NO_DEVICE;
        }

        public int NDK_SecCalcDes(byte keyType, byte keyIdx, byte[] dataIn, int dataLen, byte[] dataOut, byte mode) {
            return NO_DEVICE;
        }

        public int NDK_SecLoadTIK(byte keyIdx, byte group, byte keyLen, byte[] keyValue, byte[] ksn, ST_SEC_KCV_INFO kcvInfo) {
            return NO_DEVICE;
        }

        public int NDK_SecLoadKey(ST_SEC_KEY_INFO keyInfo, ST_SEC_KCV_INFO kcvInfo) {
            return NO_DEVICE;
        }

        public int NDK_SecGetKcv(byte keyType, byte keyIdx, ST_SEC_KCV_INFO kcvInfo) {
            return NO_DEVICE;
        }

        public int NDK_SecVerifyPIN(byte keyIdx, byte mode, int keyLen, byte[] key, byte[] pan, int pinLen, byte[] pin,
                                    ST_SEC_RSA_KEY rsaKey, byte[] pinBlockOut, byte pinType) {
            return NO_DEVICE;
        }
    }

    /** System information. */
    public static class SysN {
        public int NDK_SysGetPosInfo(EM_SYS_HWINFO item, int[] len, byte[] buffer) {
            return NO_DEVICE;
        }
    }

    /** Chip-card slot. */
    public static class IcCard {
        public int NDK_Iccrw(int slot, int sendLen, byte[] send, int[] recvLen, byte[] recv) {
            return NO_DEVICE;
        }

        /** Sets status[0] to 0 (no card in the slot) and answers NO_DEVICE. */
        public int NDK_IccDetect(int[] status) {
            if (status != null && status.length > 0) status[0] = 0;
            return NO_DEVICE;
        }
    }

    /** Magnetic-stripe reader. */
    public static class MagCard {
        public int NDK_MagClose() {
            return NO_DEVICE;
        }
    }
}
