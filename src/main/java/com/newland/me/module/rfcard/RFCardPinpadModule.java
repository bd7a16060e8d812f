/*
 * Drives a contactless card reader built into an external pinpad: each ExternalRFCard call becomes
 * a command packet sent over a PinpadChannel, and the reply is decoded. Every device method
 * branches on pinpadType. The SP10 branches frame their packets with two leading opcode bytes and
 * mostly check a two-byte status at the start of the reply. The SP100_OVERSEAS branches send
 * module prefix bytes ahead of a one-byte opcode, read two status characters at offsets 4 and 5 of
 * the reply, and call finishCommand once a reply is not refused. pinpadType starts as PP60, which
 * matches neither branch, so setPinpadType must run before most calls do anything. Only the
 * two-argument constructor creates the channel that device calls need.
 */
package com.newland.me.module.rfcard;

import android.content.Context;

import com.newland.me.module.pinpad.PinpadChannel;
import com.newland.me.module.pinpad.PinpadPortConfig;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.externalPin.BaudrateType;
import com.newland.mtype.module.common.externalPin.DataBitType;
import com.newland.mtype.module.common.externalPin.ExternalPinpadType;
import com.newland.mtype.module.common.externalPin.OddEvenCheckType;
import com.newland.mtype.module.common.externalrfcard.ExternalRFCard;
import com.newland.mtype.module.common.pin.StopBitType;
import com.newland.mtype.module.common.rfcard.RFCardType;
import com.newland.mtype.module.common.rfcard.RFKeyMode;
import com.newland.mtype.module.common.rfcard.RFResult;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceController;

import java.util.Arrays;

/**
 * Implements ExternalRFCard by building packets and checking replies; the card work itself happens
 * in the pinpad, and this class keeps no card state between calls.
 */
public class RFCardPinpadModule extends AbstractModule implements ExternalRFCard {

    /**
     * Reply byte that the SP100_OVERSEAS branches treat as a refusal: a reply starting with it
     * skips finishCommand and becomes an exception, null or false depending on the method.
     */
    private static final byte NAK = 0x15;

    /**
     * Channel that carries every command. Only the two-argument constructor sets it, so after the
     * one-argument constructor any device call fails with NullPointerException.
     */
    private PinpadChannel link;
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(RFCardPinpadModule.class);
    /**
     * Selects the command set each method uses. The default PP60 matches no branch, so until
     * setPinpadType changes it, most methods send nothing and return null, false or nothing.
     */
    private ExternalPinpadType pinpadType = ExternalPinpadType.PP60;
    /**
     * Port type recorded by setPinpadType and passed into PinpadPortConfig by pinPadPortInit; it
     * is 0 until setPinpadType runs.
     */
    private int portType;

    /**
     * Leaves link unset, so this instance only serves calls that never reach the device, such as
     * getExModuleType or isStandardModule.
     */
    public RFCardPinpadModule(DeviceController device) {
        super(device);
    }

    /**
     * Obtains the channel from PinpadChannel.getInstance with the controller and Android context;
     * the device-facing methods need this constructor.
     */
    public RFCardPinpadModule(DeviceController device, Context context) {
        super(device);
        link = PinpadChannel.getInstance(device, context);
    }


    /**
     * Searches for a card of the requested kinds and returns its type, ATQ, SNR and SAK as an
     * RFResult; short or malformed replies give null rather than an exception. timeout is two
     * bytes converted to seconds, and the channel wait is those seconds plus five, in
     * milliseconds: a timeout worth 30 seconds gives a 35000 ms wait.
     */
    @Override
    public RFResult powerOn(RFCardType[] rfCardTypes, byte[] timeout) {
        logger.debug("[powerOn]:rfCardTypes:" + (rfCardTypes == null ? "null" : rfCardTypes.toString()));
        // Decoded once here and reused for the SP100_OVERSEAS wait, so both branches add the same
        // five-second margin.
        int time = ISOUtils.bytesToInt(timeout, 0, 2, true);
        logger.debug("[powerOn]:time:" + (time + 5));
        if (pinpadType == ExternalPinpadType.SP10) {
            // The firmware version string decides whether this branch runs at all. When the
            // comparison comes out positive, the method throws UnsupportedOperationException
            // without sending anything.
            String version = link.getVersion();
            int rs = "".compareTo(version);
            logger.debug("" + rs);
            if (rs > 0) {
                throw new UnsupportedOperationException("not support this method yet!");
            } else {
                logger.debug("[powerOn] version > V3.2.15");
                // The SP10 path rejects a missing or wrong-length timeout with an exception,
                // whereas the SP100_OVERSEAS path silently returns null for the same input.
                if (timeout == null || timeout.length != 2) {
                    throw new DeviceInvokeException("TIMEOUT should not be null and TIMEOUT.length should be two");
                }
                // Builds a bitmask of the wanted card kinds: ACARD sets 0x01, BCARD 0x02 and
                // M1CARD 0x04, and any other value adds nothing. {ACARD, M1CARD} gives 0x05,
                // duplicates change nothing, and an empty array leaves 0x00.
                byte rfCardType = (byte) 0x00;
                if (rfCardTypes != null) {
                    for (RFCardType rfCardType1 : rfCardTypes) {
                        if (rfCardType1 == RFCardType.ACARD) {
                            rfCardType |= 0x01;
                        } else if (rfCardType1 == RFCardType.BCARD) {
                            rfCardType |= 0x02;
                        } else if (rfCardType1 == RFCardType.M1CARD) {
                            rfCardType |= 0x04;
                        }
                    }
                } else {
                    // A null array asks for every kind, all three bits.
                    rfCardType = 0x07;
                }
                // Packet: two opcode bytes, the card mask, a fixed 0x52, then the two timeout
                // bytes passed through unchanged so the reader sees the same value decoded above.
                byte[] packet = new byte[]{0x35, 0x21, rfCardType, 0x52, timeout[0], timeout[1]};
                byte[] resData = link.sendCommand(packet, ((int) time + 5) * 1000);
                logger.debug("[powerOn] poweron result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
                if (resData != null) {
                    // Each length check in this parse makes sure the next index to be read exists;
                    // any shortfall gives null instead of an ArrayIndexOutOfBoundsException.
                    if (resData.length < 2) {
                        return null;
                    }
                    // Status 00 00 means success, and the rest of the reply is laid out as type,
                    // ATQ length, ATQ, SNR length, SNR, SAK length, SAK.
                    if (Arrays.equals(new byte[]{0x00, 0x00}, new byte[]{resData[0], resData[1]})) {
                        if (resData.length < 4) {
                            return null;
                        }
                        // Type byte 0x0A maps to ACARD, 0x0B to BCARD, and every other value to
                        // M1CARD.
                        RFCardType cardType = resData[2] == (byte) 0x0A ? RFCardType.ACARD :
                                resData[2] == (byte) 0x0B ? RFCardType.BCARD :
                                        RFCardType.M1CARD;
                        // Traced with ATQ length 2 and SNR length 4: ATQ at 4..5, SNR length at 6,
                        // SNR at 7..10, SAK length at 11, SAK from 12. The checks therefore demand
                        // at least 7, then 12, then 12 plus the SAK length bytes.
                        int atqLen = resData[3] & 0xFF;
                        if (resData.length < 4 + atqLen + 1) {
                            return null;
                        }
                        byte[] atq = new byte[atqLen];
                        System.arraycopy(resData, 4, atq, 0, atqLen);
                        logger.debug("[powerOn] poweron ATQ:" + ISOUtils.hexString(atq));
                        // 3 + atq.length + 1 is the byte right after the ATQ, the same position as
                        // 4 + atqLen.
                        int snrLen = resData[3 + atq.length + 1] & 0xFF;
                        if (resData.length < 3 + atq.length + 2 + snrLen + 1) {
                            return null;
                        }
                        byte[] snr = new byte[snrLen];
                        System.arraycopy(resData, 3 + atq.length + 2, snr, 0, snrLen);
                        logger.debug("[powerOn] poweron SNR:" + ISOUtils.hexString(snr));
                        // A SAK length of 0 means the reply carries no SAK, and the result gets
                        // 0xFF in its place.
                        int sakLen = resData[3 + atq.length + 2 + snr.length] & 0xFF;
                        if (sakLen == 0x00) {
                            return new RFResult(cardType, snr, atq, (byte) 0xFF);
                        }
                        if (resData.length < 3 + atq.length + 3 + snr.length + sakLen) {
                            return null;
                        }
                        byte[] sak = new byte[sakLen];
                        System.arraycopy(resData, 3 + atq.length + 3 + snr.length, sak, 0, sakLen);
                        logger.debug("[powerOn] poweron SAK:" + ISOUtils.hexString(sak));
                        // Only the first SAK byte is kept, even when the reply declares more than
                        // one.
                        return new RFResult(cardType, snr, atq, sak[0], null);
                    } else if (Arrays.equals(new byte[]{}, new byte[]{resData[0], resData[1]})) {
                        /**
                         * powerOn time out
                         */
                        logger.error("[powerOn]Power on TIMEOUT");
                        throw new ProcessTimeoutException("Power on TIMEOUT");

                    }
                    // A reply whose status is not handled above ends here with null and no
                    // exception.
                    return null;
                }
            }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            // Module prefix sent ahead of the packet by the SP100_OVERSEAS code in this class,
            // except in getCardATS and isRfcardExist, which build their prefix differently.
            byte[] modulePackt = new byte[]{0x48, 0x30}; // H0
            // Here a missing or wrong-length timeout returns null before anything is sent.
            if (timeout == null || timeout.length != 2) {
                return null;
            }
            // Same mask bits as the SP10 branch: 0x01, 0x02 and 0x04 per kind.
            byte rfCardType = (byte) 0x00;
            if (rfCardTypes != null) {
                for (RFCardType rfCardType1 : rfCardTypes) {
                    if (rfCardType1 == RFCardType.ACARD) {
                        rfCardType |= 0x01;
                    } else if (rfCardType1 == RFCardType.BCARD) {
                        rfCardType |= 0x02;
                    } else if (rfCardType1 == RFCardType.M1CARD) {
                        rfCardType |= 0x04;
                    }
                }
            } else { // 当参数卡类型。传入为null时，默认是0x07，寻所有卡。
                rfCardType = 0x07;
            }
            // Carries the same mask and timeout bytes as the SP10 packet, but starts with the
            // single opcode 0x40 instead of two bytes.
            byte[] packet = new byte[]{0x40, rfCardType, 0x52, timeout[0], timeout[1]};
            // sendModuleCommand gets true on every call that reads the reply and false only in
            // reset's background threads.
            byte[] resData = link.sendModuleCommand(modulePackt, packet, (time + 5) * 1000, true);
            logger.debug("[powerOn]:result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            // A null reply or a leading NAK aborts with an exception before finishCommand, so
            // finishCommand only follows a reply that was not refused.
            if (resData == null || resData[0] == NAK)
                throw new DeviceInvokeException("[powerOn]:failure!");
            else {
                // Runs before the reply is parsed, so it has already happened even if the parsing
                // then returns null or throws.
                link.finishCommand();
                // 读取正常
                if (Arrays.equals(new byte[]{}, new byte[]{resData[0], resData[1]})) {
                    if (Arrays.equals(new byte[]{0x30, 0x30}, new byte[]{resData[4], resData[5]})) { // 00
                        if (resData.length < 8)
                            return null;
                        RFCardType cardType = resData[6] == (byte) 0x0A ? RFCardType.ACARD :
                                resData[6] == (byte) 0x0B ? RFCardType.BCARD :
                                        RFCardType.M1CARD;
                        // Same layout as SP10, shifted by the six-byte header. With ATQ length 2
                        // and SNR length 4: ATQ at 8..9, SNR length at 10, SNR at 11..14, SAK
                        // length at 15, SAK from 16, so the final check needs 16 plus the SAK
                        // length bytes.
                        int atqLen = resData[7] & 0xFF;
                        if (resData.length < 8 + atqLen + 1) {
                            return null;
                        }
                        byte[] atq = new byte[atqLen];
                        System.arraycopy(resData, 8, atq, 0, atqLen);
                        logger.debug("" + ISOUtils.hexString(atq));
                        int snrLen = resData[8 + atq.length] & 0xFF;
                        if (resData.length < 8 + atq.length + 1 + snrLen + 1) {
                            return null;
                        }
                        byte[] snr = new byte[snrLen];
                        System.arraycopy(resData, 8 + atq.length + 1, snr, 0, snrLen);
                        logger.debug("" + ISOUtils.hexString(snr));
                        int sakLen = resData[8 + atq.length + 1 + snr.length] & 0xFF;
                        if (sakLen == 0x00) {
                            return new RFResult(cardType, snr, atq, (byte) 0xFF);
                        }
                        if (resData.length < 8 + atq.length + 2 + snr.length + sakLen) {
                            return null;
                        }
                        byte[] sak = new byte[sakLen];
                        System.arraycopy(resData, 8 + atq.length + 2 + snr.length, sak, 0, sakLen);
                        logger.debug("" + ISOUtils.hexString(sak));
                        return new RFResult(cardType, snr, atq, sak[0]);
                    } else if (Arrays.equals(new byte[]{0x30, 0x36}, new byte[]{resData[4], resData[5]})) { // 06
                        logger.error("[powerOn]:time out.");
                        throw new ProcessTimeoutException("poweron time out.");
                    } else { // Error
                        // The two status bytes are turned into text with the platform default
                        // charset, only for the log line.
                        String errorInfo = new String(new byte[]{resData[4], resData[5]});
                        logger.error("[powerOn]:failed errorInfo:" + errorInfo);
                        throw new DeviceInvokeException("poweron failure !");
                    }
                }
            }
        }
        // Reached for a null SP10 reply, for a pinpadType matching neither branch, and for
        // SP100_OVERSEAS replies not handled above.
        return null;
    }


    /**
     * Reports whether a card answered by delegating to earlyPowerOn; no card kinds can be chosen
     * through this overload.
     */
    @Override
    public boolean powerOn(byte[] timeout) {
        logger.debug("[powerOn]:timeout:" + (timeout == null ? "null" : ISOUtils.hexString(timeout)));
        return earlyPowerOn(timeout);
    }

    /**
     * Sends a search command without a card-type mask. Returns true only for status 00 00 with
     * more than five bytes and an ATQ that fits; a null or short reply gives false, and a non-00
     * 00 status throws. isRfcardExist also calls this with a zero timeout.
     */
    private boolean earlyPowerOn(byte[] timeout) {
        // The wait is the decoded seconds plus eight, in milliseconds; the zero timeout that
        // isRfcardExist passes gives 8000 ms.
        int time = ISOUtils.bytesToInt(timeout, 0, 2, true);
        logger.debug("[earlyPowerOn]:timeout:" + (time + 8));
        // Packet: two opcode bytes followed by the raw timeout bytes, so timeout must hold at
        // least two bytes.
        byte[] packet = new byte[]{0x32, 0x24, timeout[0], timeout[1]};
        byte[] resData = link.sendCommand(packet, 1000 * (time + 8));
        logger.debug("[earlyPowerOn] early Power on response: " + (resData == null ? "null" : ISOUtils.hexString(resData)));

        // 读取正常
        if (resData == null || resData.length < 2)
            return false;
        if (Arrays.equals(new byte[]{0, 0}, new byte[]{resData[0], resData[1]})) {
            // More than five bytes are required before the ATQ length at offset 3 is trusted. The
            // ATQ must then fit from offset 4 onward; for example, ATQ length 2 needs at least 6
            // bytes.
            if (resData.length > 5) {
                RFCardType cardType;
                // The type byte is only logged when unexpected and has no effect on the result.
                if (resData[2] == 0x0A || resData[2] == 0x0B) {
                    cardType = RFCardType.ACARD;
                } else {
                    logger.error("[earlyPowerOn] Unknown RFCardType = " + ISOUtils.hexString(new byte[]{resData[2]}));
                }
                int atqLen = resData[3] & 0xFF;
                if (resData.length < 4 + atqLen) {
                    logger.error("[earlyPowerOn] resp.length < ATQ length");
                    return false;
                }
                byte[] atq = new byte[atqLen];
                System.arraycopy(resData, 4, atq, 0, atqLen);
                // The ATQ is copied but not handed back; only the boolean reaches the caller.
                logger.info("[earlyPowerOn] successfully.");
                return true;
            } else {
                logger.error("[earlyPowerOn] resp.length <= 5");
                return false;
            }
        } else if (Arrays.equals(new byte[]{}, new byte[]{resData[0], resData[1]})) {
            logger.error("[earlyPowerOn]:time out.");
            throw new ProcessTimeoutException("Power on TIMEOUT");
        } else {
            logger.error("[earlyPowerOn] PowerOn failed, " + ISOUtils.hexString(new byte[]{resData[0], resData[1]}));
            throw new DeviceInvokeException("Power on failed.");
        }
    }

    /**
     * Sends an authentication command carrying the key mode, keyID, block number and serialnr.
     * Success returns silently and a failure status throws DeviceInvokeException.
     */
    @Override
    public void authenticateByExtendKey(RFKeyMode keyMode, byte[] keyID, int blockNum, byte[] serialnr) {
        if (pinpadType == ExternalPinpadType.SP10) {
            // Only this branch checks serialnr, which must be exactly six bytes even though the
            // message speaks of the key.
            if (serialnr == null || serialnr.length != 6) {
                throw new DeviceInvokeException("key length should be six. ");
            }
            // Layout of the 14 bytes: opcode at 0..1, key mode at 2, keyID from 3, block number at
            // 7, serialnr at 8..13. keyID has room for four bytes before the block number
            // overwrites position 7.
            byte[] packet = new byte[14];
            packet[0] = 0x33;
            packet[1] = 0x26;
            // Key mode mapping shared by every keyed command here: KEYA_0X00 to 0x00, KEYB_0X01 to
            // 0x01, KEYB_0X61 to 0x61, and any other mode to 0x60. A null keyMode makes the switch
            // throw NullPointerException.
            switch (keyMode) {
                case KEYA_0X00:
                    packet[2] = 0x00;
                    break;
                case KEYB_0X01:
                    packet[2] = 0x01;
                    break;
                case KEYB_0X61:
                    packet[2] = 0x61;
                    break;
                default:
                    packet[2] = 0x60;
                    break;
            }
            System.arraycopy(keyID, 0, packet, 3, keyID.length);
            packet[7] = (byte) blockNum;
            System.arraycopy(serialnr, 0, packet, 7 + 1, serialnr.length);
            // Every SP10 sendModuleCommand call in this class passes a null module prefix, unlike
            // the other branch.
            byte[] resData = link.sendModuleCommand(null, packet, 5000, true);
            logger.debug("--------------authenticateByExtendKey result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            // Failure is a reply under two bytes or any status other than 00 00; the full reply is
            // appended to the exception text so it shows the device's answer.
            if (resData == null || resData.length < 2)
                throw new DeviceInvokeException("authenticateByExtendKey failure !");
            if (!Arrays.equals(new byte[]{0x00, 0x00}, new byte[]{resData[0], resData[1]})) {
                throw new DeviceInvokeException("authenticateByExtendKey failure!" + ISOUtils.hexString(resData));
            }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] modulePackt = new byte[]{0x48, 0x30}; // H0
            // SP100_OVERSEAS layout of 13 bytes: opcode 0x44, key mode, keyID at 2..5, block at 6,
            // serialnr at 7..12. serialnr is not length-checked here, so more than six bytes makes
            // arraycopy throw.
            byte[] packet = new byte[13];
            packet[0] = 0x44;
            switch (keyMode) {
                case KEYA_0X00:
                    packet[1] = 0x00;
                    break;
                case KEYB_0X01:
                    packet[1] = 0x01;
                    break;
                case KEYB_0X61:
                    packet[1] = 0x61;
                    break;
                default:
                    packet[1] = 0x60;
                    break;
            }
            System.arraycopy(keyID, 0, packet, 2, keyID.length);
            packet[6] = (byte) blockNum;
            System.arraycopy(serialnr, 0, packet, 7, serialnr.length);
            byte[] resData = link.sendModuleCommand(modulePackt, packet, 5000, true);
            logger.debug("--------------authenticateByExtendKey  result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            // As in powerOn, a null or NAK reply throws before finishCommand is reached.
            if (resData == null || resData[0] == NAK)
                throw new DeviceInvokeException("authenticateByExtendKey failure !");
            else {
                link.finishCommand();
                // 读取正常
                if (Arrays.equals(new byte[]{}, new byte[]{resData[0], resData[1]})) {
                    if (Arrays.equals(new byte[]{0x30, 0x30}, new byte[]{resData[4], resData[5]})) { // 00
                        return;
                    } else { // Error
                        // A status other than 00 is logged as text and then turned into
                        // DeviceInvokeException.
                        String errorInfo = new String(new byte[]{resData[4], resData[5]});
                        logger.error("authenticateByExtendKey failed errorInfo:" + errorInfo);
                        throw new DeviceInvokeException("authenticateByExtendKey failure !");
                    }
                }
            }
        }
    }

    /**
     * Same pattern as authenticateByExtendKey but with no key bytes in the packet: only the key
     * mode, serialnr and block number are sent.
     */
    @Override
    public void authenticateByLoadedKey(RFKeyMode keyMode, byte[] serialnr, int blockNum) {
        logger.debug("[authenticateByLoadedKey]");
        if (pinpadType == ExternalPinpadType.SP10) {
            // Eight bytes: opcode at 0..1, key mode at 2, serialnr at 3..6, block at 7. serialnr
            // is unchecked: a five-byte value loses its last byte to the block number, and six or
            // more bytes make arraycopy throw.
            byte[] packet = new byte[8];
            packet[0] = 0x33;
            packet[1] = 0x25;
            switch (keyMode) {
                case KEYA_0X00:
                    packet[2] = 0x00;
                    break;
                case KEYB_0X01:
                    packet[2] = 0x01;
                    break;
                case KEYB_0X61:
                    packet[2] = 0x61;
                    break;
                default:
                    packet[2] = 0x60;
                    break;
            }
            System.arraycopy(serialnr, 0, packet, 3, serialnr.length);
            packet[7] = (byte) blockNum;
            byte[] resData = link.sendModuleCommand(null, packet, 5000, true);
            logger.debug("--------------authenticateByLoadedKey result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            if (resData == null || resData.length < 2)
                throw new DeviceInvokeException("authenticateByLoadedKey failure !");
            if (!Arrays.equals(new byte[]{0x00, 0x00}, new byte[]{resData[0], resData[1]})) {
                throw new DeviceInvokeException("authenticateByLoadedKey failure!" + ISOUtils.hexString(resData));
            }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] modulePackt = new byte[]{0x48, 0x30}; // H0
            // Seven bytes: opcode 0x43, key mode, serialnr at 2..5, block at 6.
            byte[] packet = new byte[7];
            packet[0] = 0x43;
            switch (keyMode) {
                case KEYA_0X00:
                    packet[1] = 0x00;
                    break;
                case KEYB_0X01:
                    packet[1] = 0x01;
                    break;
                case KEYB_0X61:
                    packet[1] = 0x61;
                    break;
                default:
                    packet[1] = 0x60;
                    break;
            }
            System.arraycopy(serialnr, 0, packet, 2, serialnr.length);
            packet[6] = (byte) blockNum;
            byte[] resData = link.sendModuleCommand(modulePackt, packet, 5000, true);
            logger.debug("--------------authenticateByLoadedKey  result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            if (resData == null || resData[0] == NAK)
                throw new DeviceInvokeException("authenticateByLoadedKey failure !");
            else {
                link.finishCommand();
                // 读取正常
                if (Arrays.equals(new byte[]{}, new byte[]{resData[0], resData[1]})) {
                    if (Arrays.equals(new byte[]{0x30, 0x30}, new byte[]{resData[4], resData[5]})) { // 00
                        return;
                    } else { // Error
                        String errorInfo = new String(new byte[]{resData[4], resData[5]});
                        logger.error("authenticateByLoadedKey failed errorInfo:" + errorInfo);
                        throw new DeviceInvokeException("authenticateByLoadedKey failure !");
                    }
                }
            }
        }
    }

    /**
     * Passes an APDU through to the card and returns the card's answer, or null when nothing
     * usable came back. Apart from a null apdu, a bad reply status never throws here.
     */
    @Override
    public byte[] communicate(byte[] apdu) {
        logger.debug("[communicate]");
        if (apdu == null)
            throw new DeviceInvokeException("[communicate]:apdu should not be null!");
        if (pinpadType == ExternalPinpadType.SP10) {
            byte[] packet = new byte[3 + apdu.length];
            System.arraycopy(new byte[]{}, 0, packet, 0, 3);
            // The APDU follows a three-byte prefix, so the packet is apdu.length + 3 bytes.
            System.arraycopy(apdu, 0, packet, 3, apdu.length);
            byte[] resData = link.sendCommand(packet, 5000);
            logger.debug("[communicate]:resp:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            // On status 00 00 the answer is everything after those two bytes; for a reply 00 00 90
            // 00 the caller gets 90 00.
            if (resData != null && resData.length >= 2 &&
                    Arrays.equals(new byte[]{0x00, 0x00}, new byte[]{resData[0], resData[1]})) {
                byte[] rspData = new byte[resData.length - 2];
                System.arraycopy(resData, 2, rspData, 0, resData.length - 2);
                logger.debug("[communicate]:rspData:" + ISOUtils.hexString(rspData));
                return rspData;
            } else if (resData != null && resData.length >= 2) {
                return new byte[]{resData[0], resData[1]};
            }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] modulePackt = new byte[]{0x48, 0x30}; // H0
            // SP100_OVERSEAS frame: opcode 0x35 followed by the APDU unchanged.
            byte[] packet = new byte[apdu.length + 1];
            packet[0] = 0x35;
            System.arraycopy(apdu, 0, packet, 1, apdu.length);
            byte[] resData = link.sendModuleCommand(modulePackt, packet, 5000, true);
            logger.debug("[communicate]:Oversea transmit result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            // A NAK or missing reply gives null here rather than an exception, matching the SP10
            // branch's habit of not throwing.
            if (resData == null || resData[0] == NAK)
                return null;
            else {
                link.finishCommand();
                // 读取正常
                if (Arrays.equals(new byte[]{}, new byte[]{resData[0], resData[1]})) {
                    // The answer is everything after the six-byte header; a status other than 00
                    // is only logged, and the method falls through to null.
                    if (Arrays.equals(new byte[]{0x30, 0x30}, new byte[]{resData[4], resData[5]})) { // 00
                        byte[] rspData = new byte[resData.length - 6];
                        System.arraycopy(resData, 6, rspData, 0, resData.length - 6);
                        return rspData;
                    } else {
                        // Error
                        String errorInfo = new String(new byte[]{resData[4], resData[5]});
                        logger.error("[communicate]:command failed errorInfo:" + errorInfo);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sends blockNo and value under the decrement opcode. Returns silently on success and throws
     * DeviceInvokeException on failure.
     */
    @Override
    public void decrementOperation(int blockNo, byte[] value) {
        if (pinpadType == ExternalPinpadType.SP10) {
            // Only the SP10 branch rejects a null or empty value; in the SP100_OVERSEAS branch a
            // null value throws NullPointerException at value.length.
            if (value == null || value.length <= 0)
                throw new DeviceInvokeException("data should not be null");
            // SP10 packet: opcode at 0..1, the block number cut to one byte, then value. Block
            // numbers above 255 wrap, so 260 becomes 4.
            byte[] packet = new byte[3 + value.length];
            packet[0] = 0x33;
            packet[1] = 0x2a;
            packet[2] = (byte) blockNo;
            System.arraycopy(value, 0, packet, 3, value.length);
            byte[] resData = link.sendModuleCommand(null, packet, 5000, true);
            logger.debug("--------------decrementOperation result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            if (resData == null || resData.length < 2)
                throw new DeviceInvokeException("decrementOperation failure !");
            if (!Arrays.equals(new byte[]{0x00, 0x00}, new byte[]{resData[0], resData[1]})) {
                throw new DeviceInvokeException("decrementOperation failure!" + ISOUtils.hexString(resData));
            }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] modulePackt = new byte[]{0x48, 0x30}; // H0
            // SP100_OVERSEAS packet: opcode 0x48, block byte, then value.
            byte[] packet = new byte[2 + value.length];
            packet[0] = 0x48;
            packet[1] = (byte) blockNo;
            System.arraycopy(value, 0, packet, 2, value.length);
            byte[] resData = link.sendModuleCommand(modulePackt, packet, 5000, true);
            logger.debug("--------------decrementOperation  result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            if (resData == null || resData[0] == NAK)
                throw new DeviceInvokeException("decrementOperation failure !");
            else {
                link.finishCommand();
                // 读取正常
                if (Arrays.equals(new byte[]{}, new byte[]{resData[0], resData[1]})) {
                    if (Arrays.equals(new byte[]{0x30, 0x30}, new byte[]{resData[4], resData[5]})) { // 00
                        return;
                    } else { // Error
                        String errorInfo = new String(new byte[]{resData[4], resData[5]});
                        logger.error("decrementOperation failed errorInfo:" + errorInfo);
                        throw new DeviceInvokeException("decrementOperation failure !");
                    }
                }
            }
        }
    }

    /**
     * Returns the reply payload after the status bytes (two for SP10, six for SP100_OVERSEAS) on
     * success, otherwise null; the request itself carries no data bytes.
     */
    @Override
    public byte[] getCardATS() {
        logger.debug("[getCardATS]");
        if (pinpadType == ExternalPinpadType.SP10) {
            byte[] data = new byte[0];
            byte[] resData = link.sendCommand(data, 5000);
            logger.debug("[getCardATS] result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            if (resData != null && resData.length >= 2 &&
                    Arrays.equals(new byte[]{0x00, 0x00}, new byte[]{resData[0], resData[1]})) {
                byte[] ats = new byte[resData.length - 2];
                System.arraycopy(resData, 2, ats, 0, resData.length - 2);
                return ats;
            }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] modulePackt = "".getBytes();
            byte[] data = new byte[0];
            byte[] resData = link.sendModuleCommand(modulePackt, data, 5000, true);
            logger.debug("[getCardATS] Oversea getCardATS: " + (resData == null ? "null" : ISOUtils.hexString(resData)));
            // Unlike the other SP100_OVERSEAS methods, this runs finishCommand before any check,
            // even when the reply is null or a NAK.
            link.finishCommand();
            // 读取正常
            if (resData != null && resData.length >= 6 &&
                    Arrays.equals("".getBytes(), new byte[]{resData[0], resData[1]})) {
                if (Arrays.equals(new byte[]{0x30, 0x30}, new byte[]{resData[4], resData[5]})) { // 00
                    byte[] rspData = new byte[resData.length - 6];
                    System.arraycopy(resData, 6, rspData, 0, resData.length - 6);
                    return rspData;
                } else {
                    // Error
                    String errorInfo = new String(new byte[]{resData[4], resData[5]});
                    logger.error("[getCardATS] command failed errorInfo:" + errorInfo);
                }
            }
        }
        return null;
    }

    /**
     * Fixed identifier for the module, the same whatever pinpadType is.
     */
    @Override
    public String getExModuleType() {
        return "RFCARD";
    }

    @Override
    public ModuleType getStandardModuleType() {
        return null;
    }

    /**
     * Returns the channel's version string as bytes in the platform default charset, or null when
     * the channel reports none or anything throws. That includes the NullPointerException when
     * link was never set; the exception is logged and not passed on.
     */
    @Override
    public byte[] getVersion() {
        try {
            logger.debug("[getVersion]");
            String version = this.link.getVersion();
            logger.debug("[getVersion]:" + version);
            return version == null ? null : version.getBytes();
        } catch (Exception e) {
            logger.error("[getVersion]:exception." + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Mirror of decrementOperation with opcode 0x33 0x29 for SP10 and 0x47 for SP100_OVERSEAS; the
     * same checks, framing and block-number wrap apply.
     */
    @Override
    public void incrementOperation(int blockNo, byte[] value) {
        if (pinpadType == ExternalPinpadType.SP10) {
            if (value == null || value.length <= 0)
                throw new DeviceInvokeException("data should not be null");
            byte[] packet = new byte[3 + value.length];
            packet[0] = 0x33;
            packet[1] = 0x29;
            packet[2] = (byte) blockNo;
            System.arraycopy(value, 0, packet, 3, value.length);
            byte[] resData = link.sendModuleCommand(null, packet, 5000, true);
            logger.debug("--------------incrementOperation result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            if (resData == null || resData.length < 2)
                throw new DeviceInvokeException("incrementOperation failure !");
            if (!Arrays.equals(new byte[]{0x00, 0x00}, new byte[]{resData[0], resData[1]})) {
                throw new DeviceInvokeException("incrementOperation failure!" + ISOUtils.hexString(resData));
            }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] modulePackt = new byte[]{0x48, 0x30}; // H0
            byte[] packet = new byte[2 + value.length];
            packet[0] = 0x47;
            packet[1] = (byte) blockNo;
            System.arraycopy(value, 0, packet, 2, value.length);
            byte[] resData = link.sendModuleCommand(modulePackt, packet, 5000, true);
            logger.debug("--------------incrementOperation  result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            if (resData == null || resData[0] == NAK)
                throw new DeviceInvokeException("incrementOperation failure !");
            else {
                link.finishCommand();
                // 读取正常
                if (Arrays.equals(new byte[]{}, new byte[]{resData[0], resData[1]})) {
                    if (Arrays.equals(new byte[]{0x30, 0x30}, new byte[]{resData[4], resData[5]})) { // 00
                        return;
                    } else { // Error
                        String errorInfo = new String(new byte[]{resData[4], resData[5]});
                        logger.error("incrementOperation failed errorInfo:" + errorInfo);
                        throw new DeviceInvokeException("incrementOperation failure !");
                    }
                }
            }
        }
    }


    /**
     * Reports whether a card is present and returns false on its own failure paths. Exceptions
     * from earlyPowerOn or the channel still propagate, because only InterruptedException is
     * caught.
     */
    @Override
    public boolean isRfcardExist() {
        try {
            logger.debug("[isCardExist]");
            if (pinpadType == ExternalPinpadType.SP10) {
                {
                    // The firmware version chooses the probe: one branch reuses earlyPowerOn with
                    // a zero timeout, the other polls with a zero-length command.
                    String version = this.link.getVersion();
                    int rs = "".compareTo(version);
                    logger.debug("[isCardExist] rs: " + rs);
                    if (rs > 0) {
                        logger.debug("[isCardExist] V3.2.15 > version");
                        return earlyPowerOn(new byte[]{0x00, 0x00});
                    } else {
                        logger.debug("[isCardExist] V3.2.15<version");
                        byte[] data = new byte[0];
                        // Up to three tries with 30 ms pauses between them, each waiting up to
                        // 5000 ms. The first 00 00 status returns true, and three misses return
                        // false.
                        byte[] resData = this.link.sendCommand(data, 5000);
                        logger.debug("-------------- isCardExist result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
                        if (resData != null && resData.length >= 2 &&
                                Arrays.equals(new byte[]{0x00, 0x00}, new byte[]{resData[0], resData[1]})) {
                            return true;
                        } else {
                            // An interrupt during either pause is caught at the end of the method
                            // and reported as false.
                            Thread.sleep(30);
                            resData = this.link.sendCommand(data, 5000);
                            logger.debug("-------------- isCardExist result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
                            if (resData != null && resData.length >= 2 &&
                                    Arrays.equals(new byte[]{0x00, 0x00}, new byte[]{resData[0], resData[1]})) {
                                return true;
                            } else {
                                Thread.sleep(30);
                                resData = this.link.sendCommand(data, 5000);
                                logger.debug("-------------- isCardExist result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
                                if (resData != null && resData.length >= 2 &&
                                        Arrays.equals(new byte[]{0x00, 0x00}, new byte[]{resData[0], resData[1]})) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                    }
                }
            } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
                byte[] modulePackt = "".getBytes();
                // Three-byte query 0x31 0x00 0x10. A null or empty reply returns false before
                // finishCommand is called.
                byte[] packet = new byte[3];
                packet[0] = 0x31;
                packet[1] = 0x00;
                packet[2] = 0x10;
                byte[] resData = link.sendModuleCommand(modulePackt, packet, 5000, true);
                logger.debug("[isCardExist] Oversea isCardExist response: " + (resData == null ? "null" : ISOUtils.hexString(resData)));
                if (resData == null || resData.length == 0)
                    return false;
                link.finishCommand();
                // 读取正常
                if (Arrays.equals("".getBytes(), new byte[]{resData[0], resData[1]})) {
                    if (Arrays.equals(new byte[]{0x30, 0x30}, new byte[]{resData[4], resData[5]})) { // 00
                        return true;
                    } else if (Arrays.equals(new byte[]{}, new byte[]{resData[4], resData[5]})) {
                        return false;
                    } else {
                        // Error
                        String errorInfo = new String(new byte[]{resData[4], resData[5]});
                        logger.error("[isCardExist] command failed errorInfo:" + errorInfo);
                    }
                }
                // Every status other than 00 ends as false, and statuses not otherwise handled are
                // also logged.
                return false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isStandardModule() {
        return false;
    }

    /**
     * Sends the key mode and block number under the load opcode; no key bytes travel here, unlike
     * storeKey, which sends six.
     */
    @Override
    public void loadKey(RFKeyMode keyMode, int blockNum) {
        logger.debug("[loadKey]");
        if (pinpadType == ExternalPinpadType.SP10) {
            // Four bytes: opcode at 0..1, key mode at 2, block at 3.
            byte[] packet = new byte[4];
            packet[0] = 0x33;
            packet[1] = 0x24;
            switch (keyMode) {
                case KEYA_0X00:
                    packet[2] = 0x00;
                    break;
                case KEYB_0X01:
                    packet[2] = 0x01;
                    break;
                case KEYB_0X61:
                    packet[2] = 0x61;
                    break;
                default:
                    packet[2] = 0x60;
                    break;
            }
            packet[3] = (byte) blockNum;
            byte[] resData = link.sendModuleCommand(null, packet, 5000, true);
            logger.debug("[loadKey]:result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            if (resData == null || resData.length < 2)
                throw new DeviceInvokeException("loadKey failure !");
            if (!Arrays.equals(new byte[]{0x00, 0x00}, new byte[]{resData[0], resData[1]})) {
                throw new DeviceInvokeException("[loadKey]:failure!" + ISOUtils.hexString(resData));
            }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] modulePackt = new byte[]{0x48, 0x30}; // H0
            // Three bytes: opcode 0x42, key mode, block.
            byte[] packet = new byte[3];
            packet[0] = 0x42;
            switch (keyMode) {
                case KEYA_0X00:
                    packet[1] = 0x00;
                    break;
                case KEYB_0X01:
                    packet[1] = 0x01;
                    break;
                case KEYB_0X61:
                    packet[1] = 0x61;
                    break;
                default:
                    packet[1] = 0x60;
                    break;
            }
            packet[2] = (byte) blockNum;
            byte[] resData = link.sendModuleCommand(modulePackt, packet, 5000, true);
            logger.debug("[loadKey]:result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            if (resData == null || resData[0] == NAK)
                throw new DeviceInvokeException("loadKey failure !");
            else {
                link.finishCommand();
                // 读取正常
                if (Arrays.equals(new byte[]{}, new byte[]{resData[0], resData[1]})) {
                    if (Arrays.equals(new byte[]{0x30, 0x30}, new byte[]{resData[4], resData[5]})) { // 00
                        return;
                    } else { // Error
                        String errorInfo = new String(new byte[]{resData[4], resData[5]});
                        logger.error("[loadKey]:failed errorInfo:" + errorInfo);
                        throw new DeviceInvokeException("loadKey failure !");
                    }
                }
            }
        }
    }

    /**
     * Configures the link from the given line settings plus the portType and pinpadType stored by
     * setPinpadType, so calling it earlier uses PP60 and port 0. Any exception, including one from
     * a missing channel, gives false.
     */
    @Override
    public boolean pinPadPortInit(BaudrateType baudrate, DataBitType dataBit,
                                  OddEvenCheckType oddEvenCheck, StopBitType stopBit) {
        try {
            logger.debug("[pinPadPortInit]:baudrate:" + baudrate + ", dataBit" + dataBit
                    + ", oddEvenCheck:" + oddEvenCheck + ", stopBit:" + stopBit);
            PinpadPortConfig config = new PinpadPortConfig(portType, pinpadType, baudrate, dataBit, oddEvenCheck, stopBit);
            return this.link.initPort(config, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * SP10 returns true whatever comes back, even a null reply, because the response is only
     * logged. SP100_OVERSEAS returns false on a null or NAK reply.
     */
    @Override
    public boolean powerOff() {
        logger.debug("[powerOff]");
        if (pinpadType == ExternalPinpadType.SP10) {
            byte[] data = new byte[0];
            byte[] resData = link.sendCommand(data, 5000);
            logger.debug("[powerOff] poweroff:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            return true;
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] modulePackt = new byte[]{0x48, 0x30}; // H0
            byte[] packet = new byte[]{0x33}; // Deactivate Field
            byte[] resData = link.sendModuleCommand(modulePackt, packet, 5000, true);
            logger.debug("[powerOff] Oversea Deactivate Field Command result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            if (resData == null || resData[0] == NAK)
                return false;
            else {
                link.finishCommand();
                // 读取正常
                if (Arrays.equals(new byte[]{}, new byte[]{resData[0], resData[1]})) {
                    if (Arrays.equals(new byte[]{0x30, 0x30}, new byte[]{resData[4], resData[5]})) { // 00
                        return true;
                    } else {
                        // Error
                        String errorInfo = new String(new byte[]{resData[4], resData[5]});
                        // Error codes 01 and 02 get readable names in the log; anything else is
                        // logged as Error.
                        String error = "01".equals(errorInfo) ? "Invalid command parameters" :
                                "02".equals(errorInfo) ? "Command Failed " : "Error";
                        logger.error("[powerOff] Deactivate Field Command failed errorInfo:" + error);
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns exactly 16 bytes of block data on success and throws on a refused or failed reply.
     * Returns null when pinpadType matches neither branch or a reply is not recognised.
     */
    @Override
    public byte[] readDataBlock(int blockNo) {
        if (pinpadType == ExternalPinpadType.SP10) {
            byte[] packet = new byte[]{0x33, 0x27, (byte) blockNo};
            byte[] resData = link.sendModuleCommand(null, packet, 5000, true);
            logger.debug("--------------readDataBlock result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            // 18 bytes are the two status bytes plus the 16-byte block; longer replies pass, and
            // the extra bytes are ignored.
            if (resData == null || resData.length < 18)
                throw new DeviceInvokeException("readDataBlock failure !");
            if (!Arrays.equals(new byte[]{0x00, 0x00}, new byte[]{resData[0], resData[1]})) {
                throw new DeviceInvokeException("readDataBlock failure!" + ISOUtils.hexString(resData));
            }
            byte[] block = new byte[16];
            System.arraycopy(resData, 2, block, 0, 16);
            return block;
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] modulePackt = new byte[]{0x48, 0x30}; // H0
            byte[] packet = new byte[2];
            packet[0] = 0x45;
            packet[1] = (byte) blockNo;
            byte[] resData = link.sendModuleCommand(modulePackt, packet, 5000, true);
            logger.debug("--------------readDataBlock  result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            if (resData == null || resData[0] == NAK)
                throw new DeviceInvokeException("readDataBlock failure !");
            else {
                link.finishCommand();
                // 读取正常
                if (Arrays.equals(new byte[]{}, new byte[]{resData[0], resData[1]})) {
                    if (Arrays.equals(new byte[]{0x30, 0x30}, new byte[]{resData[4], resData[5]})) { // 00
                        // 22 is the six-byte header plus 16 bytes of block data.
                        if (resData.length < 6 + 16)
                            throw new DeviceInvokeException("readDataBlock failure !");
                        byte[] block = new byte[16];
                        System.arraycopy(resData, 6, block, 0, 16);
                        return block;
                    } else { // Error
                        String errorInfo = new String(new byte[]{resData[4], resData[5]});
                        logger.error("readDataBlock failed errorInfo:" + errorInfo);
                        throw new DeviceInvokeException("readDataBlock failure !");
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns at once: the command runs on a new thread whose outcome is never reported, so
     * callers cannot tell whether or when it finished. SP10 sends a zero-length packet; every
     * other type, including the default PP60, sends the same one-byte command as powerOff.
     */
    @Override
    public void reset() {
        if (this.pinpadType == ExternalPinpadType.SP10) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] packet = new byte[]{};
                    logger.debug("");
                    link.sendModuleCommand(null, packet, 5000, false);
                }
            });
            t.start();
        } else {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Exceptions are caught and printed inside this thread, unlike the SP10
                    // thread, so a failure here does not end the thread with an uncaught
                    // exception.
                    try {
                        byte[] modulePackt = new byte[]{0x48, 0x30}; // H0
                        byte[] packet = new byte[]{0x33}; // Deactivate Field
                        link.sendModuleCommand(modulePackt, packet, 5000, false);
                        link.finishCommand();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
        }
    }

    /**
     * Must run before the device methods. Every branch test in this class reads the stored type,
     * and the same type and port are handed to the channel. Switching type between calls changes
     * which packets the next call builds.
     */
    @Override
    public void setPinpadType(ExternalPinpadType type, int portType) {
        logger.debug("[setPinpadType]:type:" + type + ", portType:" + portType);
        this.pinpadType = type;
        this.portType = portType;
        link.setPinpadType(type);
        link.setPortType(portType);
    }

    /**
     * Sends a six-byte key with the key mode and block number. SP10 enforces the six-byte length;
     * SP100_OVERSEAS does not.
     */
    @Override
    public void storeKey(RFKeyMode keyMode, int blockNum, byte[] key) {
        logger.debug("[storeKey]");
        if (pinpadType == ExternalPinpadType.SP10) {
            // 2 + 1 + 1 + 6 is ten bytes: opcode at 0..1, key mode at 2, block at 3, key at 4..9.
            byte[] packet = new byte[2 + 1 + 1 + 6];
            if (key == null || key.length != 6) {
                throw new DeviceInvokeException("key length should be six. ");
            }
            packet[0] = 0x33;
            packet[1] = 0x23;
            switch (keyMode) {
                case KEYA_0X00:
                    packet[2] = 0x00;
                    break;
                case KEYB_0X01:
                    packet[2] = 0x01;
                    break;
                case KEYB_0X61:
                    packet[2] = 0x61;
                    break;
                default:
                    packet[2] = 0x60;
                    break;
            }
            packet[3] = (byte) blockNum;
            System.arraycopy(key, 0, packet, 4, key.length);
            byte[] resData = link.sendModuleCommand(null, packet, 5000, true);
            logger.debug("[storeKey]:result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            if (resData == null || resData.length < 2)
                throw new DeviceInvokeException("storeKey failure !");
            if (!Arrays.equals(new byte[]{0x00, 0x00}, new byte[]{resData[0], resData[1]})) {
                throw new DeviceInvokeException("storeKey failure!" + ISOUtils.hexString(resData));
            }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] modulePackt = new byte[]{0x48, 0x30}; // H0
            // Nine bytes: opcode 0x41, key mode, block, key at 3..8. A key longer than six bytes
            // makes arraycopy throw, a null key throws NullPointerException, and a shorter key
            // leaves the remaining bytes zero.
            byte[] packet = new byte[9];
            packet[0] = 0x41;
            switch (keyMode) {
                case KEYA_0X00:
                    packet[1] = 0x00;
                    break;
                case KEYB_0X01:
                    packet[1] = 0x01;
                    break;
                case KEYB_0X61:
                    packet[1] = 0x61;
                    break;
                default:
                    packet[1] = 0x60;
                    break;
            }
            packet[2] = (byte) blockNum;
            System.arraycopy(key, 0, packet, 3, key.length);
            byte[] resData = link.sendModuleCommand(modulePackt, packet, 5000, true);
            logger.debug("[storeKey]:result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            if (resData == null || resData[0] == NAK)
                throw new DeviceInvokeException("storeKey failure !");
            else {
                link.finishCommand();
                // 读取正常
                if (Arrays.equals(new byte[]{}, new byte[]{resData[0], resData[1]})) {
                    if (Arrays.equals(new byte[]{0x30, 0x30}, new byte[]{resData[4], resData[5]})) { // 00
                        return;
                    } else { // Error
                        String errorInfo = new String(new byte[]{resData[4], resData[5]});
                        logger.error("[storeKey]:failed errorInfo:" + errorInfo);
                        throw new DeviceInvokeException("storeKey failure !");
                    }
                }
            }
        }
    }

    /**
     * Sends value for block blockNo; the method itself does not limit value to 16 bytes. Success
     * is silent and failure throws DeviceInvokeException.
     */
    @Override
    public void writeDataBlock(int blockNo, byte[] value) {
        if (pinpadType == ExternalPinpadType.SP10) {
            if (value == null || value.length <= 0)
                throw new DeviceInvokeException("data should not be null");
            // Same framing as incrementOperation and decrementOperation, here with opcode 0x33
            // 0x28.
            byte[] packet = new byte[3 + value.length];
            packet[0] = 0x33;
            packet[1] = 0x28;
            packet[2] = (byte) blockNo;
            System.arraycopy(value, 0, packet, 3, value.length);
            byte[] resData = link.sendModuleCommand(null, packet, 5000, true);
            logger.debug("--------------writeDataBlock result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            if (resData == null || resData.length < 2)
                throw new DeviceInvokeException("writeDataBlock failure !");
            if (!Arrays.equals(new byte[]{0x00, 0x00}, new byte[]{resData[0], resData[1]})) {
                throw new DeviceInvokeException("writeDataBlock failure!" + ISOUtils.hexString(resData));
            }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] modulePackt = new byte[]{0x48, 0x30}; // H0
            // SP100_OVERSEAS framing with opcode 0x46; value is not null-checked in this branch.
            byte[] packet = new byte[2 + value.length];
            packet[0] = 0x46;
            packet[1] = (byte) blockNo;
            System.arraycopy(value, 0, packet, 2, value.length);
            byte[] resData = link.sendModuleCommand(modulePackt, packet, 5000, true);
            logger.debug("--------------writeDataBlock  result:" + (resData == null ? "null" : ISOUtils.hexString(resData)));
            if (resData == null || resData[0] == NAK)
                throw new DeviceInvokeException("writeDataBlock failure !");
            else {
                link.finishCommand();
                // 读取正常
                if (Arrays.equals(new byte[]{}, new byte[]{resData[0], resData[1]})) {
                    if (Arrays.equals(new byte[]{0x30, 0x30}, new byte[]{resData[4], resData[5]})) { // 00
                        return;
                    } else { // Error
                        String errorInfo = new String(new byte[]{resData[4], resData[5]});
                        logger.error("writeDataBlock failed errorInfo:" + errorInfo);
                        throw new DeviceInvokeException("writeDataBlock failure !");
                    }
                }
            }
        }
    }
}
