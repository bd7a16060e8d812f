/*
 * Decrypts a caller's data through an external pinpad reached over a PinpadChannel. The route
 * depends on the configured pinpad type and on the requested algorithm and key mode. For the SP10
 * type it first activates, reads and reloads a data working key, then sends the unwrapped data to
 * decryptPayload in fixed 8- or 16-byte blocks and joins the hex results. For the SP100_OVERSEAS
 * type it sends the data in chunks of at most 7968 hex characters to the SM4, DUKPT or general
 * device call keyed by the working key's index, carrying the CBC chaining value from chunk to
 * chunk. Every failure is reported as a null result, except CBC on SP10, which throws.
 */
package com.newland.me.module.pinpad;

import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.externalPin.ExternalPinInput;
import com.newland.mtype.module.common.externalPin.ExternalPinpadType;
import com.newland.mtype.module.common.pin.EncryptAlgorithm;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractModule;

/**
 * decrypt chooses its route from the pinpadType field, not from a parameter, so the field's value
 * decides which device calls are made.
 */
public class ExternalPinInputImpl extends AbstractModule
    implements ExternalPinInput {

    private static final byte HEADER_LENGTH = 6;
    private static final int MODE_DOUBLE = 2;

    /**
     * Starts as SP100_OVERSEAS, so by default decrypt takes the chunked route; any type other than
     * SP10 or SP100_OVERSEAS makes decrypt return null.
     */
    private ExternalPinpadType pinpadType = ExternalPinpadType.SP100_OVERSEAS;
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(ExternalPinInputImpl.class);
    /**
     * Must be non-null before decrypt runs: both pinpad branches call unwrapPrimary on it, and the
     * SM4 overseas branch also calls unwrapSecondary, to get the bytes whose length drives the
     * block split.
     */
    public PinpadChannel channel;

    /**
     * -1 marks no active key; the SP10 path puts all three ids and workingKeyType back to this
     * cleared state once its working key has been loaded.
     */
    private int activeWorkingKeyId = -1;
    private int activeMasterKeyId = -1;
    private int activeAccountLen = -1;
    private WorkingKeyType workingKeyType = null;
    /**
     * Static, so every instance shares one value; the SP10 path passes it as the second index to
     * both activeWorkingKey and loadWorkingKey2.
     */
    private static int keyIndex2;

    /**
     * Returns the decrypted bytes, or null when the input is missing, the working key cannot be
     * read or loaded, any device call returns null, the mode is neither ECB nor CBC, or the pinpad
     * type is not handled. The wk argument is used only on the SP100_OVERSEAS path, through its
     * index; masterKeyIndex is used only on the SP10 path.
     */
    @Override
    public byte[] decrypt(EncryptAlgorithm algorithms, WorkingKey wk, byte[] inputData, byte[] originalCbcInit, int masterKeyIndex) {
        byte[] cbcinit;
        logger.debug("[decrypt]:algorithms:"+algorithms+";wk:"+wk+";masterKeyIndex:"+masterKeyIndex);
        logger.debug("[decrypt]:originalCbcInit:"+originalCbcInit+"input:"+(inputData==null?null:ISOUtils.hexString(inputData)));
        // With no caller IV, a zero-filled chaining value is sized to the cipher's block: 16 bytes
        // for AES and SM4, 8 for STANDARD, and null for any other algorithm.
        if (originalCbcInit == null) {
            switch (algorithms.getAlgorithm()) {
                case AES:
                case SM4:
                    cbcinit = new byte[16];
                    break;
                case STANDARD:
                    cbcinit = new byte[8];
                    break;
                default:
                    cbcinit = null;
                    break;
            }
        } else {
            // The chaining value is a private copy, so the caller's originalCbcInit array is never
            // the one handed to the device calls or replaced between chunks.
            cbcinit = new byte[originalCbcInit.length];
            System.arraycopy(originalCbcInit, 0, cbcinit, 0, originalCbcInit.length);
        }
        // Read once into a local so the whole call follows one route.
        ExternalPinpadType pinpadType = this.pinpadType;
        // SP10 route: only ECB is accepted, and each block goes to decryptPayload after a data
        // working key is loaded under masterKeyIndex.
        if(pinpadType == ExternalPinpadType.SP10){
            if((algorithms.getKeyMode() ==EncryptAlgorithm.KeyMode.CBC)){
                logger.error("[decrypt]:sp10暂时不支持cbc");
                throw new UnsupportedOperationException(" Don`t support CBC way.");
            }
            // Null or empty input ends here with null, before any key activation is attempted.
            if (inputData == null || inputData.length < 1) {
                logger.error("[decrypt]:inputData should not be null.");
                return null;
            }
            // code starts at 0x31 and wkDatas starts empty; for an algorithm other than STANDARD
            // or SM4 neither branch below runs, wkDatas stays empty, and the check that follows
            // returns null.
            int code=0x31;
            String wkDatas="";
            // STANDARD selects code 0x31 and the "DATAENCRYPT" record, and SM4 selects 0x32 and
            // "DATAENCRY_SM4"; the same code is passed again to loadWorkingKey2 below.
            if(algorithms.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.STANDARD){
                activeWorkingKey(0x31,masterKeyIndex,keyIndex2);
                wkDatas=readWorkingKey("DATAENCRYPT");
                code=0x31;
            }else if(algorithms.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.SM4){
                activeWorkingKey(0x32,masterKeyIndex,keyIndex2);
                wkDatas=readWorkingKey("DATAENCRY_SM4");
                code=0x32;
            }
            logger.debug("[decrypt]:wkData:"+wkDatas);
            // A null or empty hex string from readWorkingKey leaves no working key to load, so
            // nothing is decrypted.
            if (wkDatas == null|| wkDatas.length()==0) {
                logger.error("Don`t exist the workingkey");
                return null;
            }
            // The hex read back is converted to bytes and loaded as a DATAENCRYPT working key
            // under the same code and indexes used for activation; decryption proceeds only if
            // this returns true.
            boolean isLoadwk = loadWorkingKey2(code,masterKeyIndex,keyIndex2,ISOUtils.hex2byte(wkDatas), WorkingKeyType.DATAENCRYPT);
            if (!isLoadwk) {
                logger.error("[decrypt]:Don`t exist the workingkey");
                return null;
            }
            // After a successful load, the active-key bookkeeping goes back to its -1/null
            // starting values.
            this.activeWorkingKeyId = -1;
            this.activeMasterKeyId = -1;
            this.activeAccountLen = -1;
            this.workingKeyType = null;
            logger.debug("[decrypt]:input length:"+inputData.length+"input data:"+ISOUtils.hexString(inputData));
            // The input is passed through channel.unwrapPrimary and held as hex, two characters
            // per byte, so the block sizes below are counted in characters.
            String dataToDecry=(channel.unwrapPrimary(inputData)==null?null:ISOUtils.hexString(channel.unwrapPrimary(inputData)));
            logger.debug("[decrypt]:dataToDecry src:"+(dataToDecry));
            if(algorithms.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.STANDARD){
                String outData="";
                // STANDARD sends 16 hex characters (8 bytes) per call, and integer division drops
                // a tail shorter than a block: 40 characters give two calls covering 32, and the
                // last 8 are not sent. Each result is appended in hex, and the first null aborts
                // the whole call with null.
                for(int i =0;i<dataToDecry.length()/16;i++){
                    byte[] data=ISOUtils.hex2byte(dataToDecry.substring(16*i,16*(i+1)));
                    logger.debug("[decrypt]:input"+(data==null?null:ISOUtils.hexString(data)));
                    byte[] outData6 = decryptPayload(algorithms.getAlgorithm(),masterKeyIndex,data);
                    if (outData6 == null) {
                        logger.error("[decrypt]:ECB proDesEncry 0x31 return null");
                        return null;
                    }else{
                        outData+=ISOUtils.hexString(outData6);
                        logger.debug("[decrypt]:outData"+outData);
                    }
                }
                // outData is still the initial empty literal only when the loop ran zero times,
                // that is, with fewer than 16 hex characters, and that case yields null.
                if(outData==null||outData==""){
                    return null;
                }else {
                    return ISOUtils.hex2byte(outData);
                }
            }else if(algorithms.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.SM4) {
                String outData = "";
                // SM4 sends 32 hex characters (16 bytes) per call under the same rules: 70
                // characters give two calls and the last 6 are left out, and fewer than 32
                // characters end in null below.
                for (int i = 0; i < dataToDecry.length() / 32; i++) {
                    byte[] data = ISOUtils.hex2byte(dataToDecry.substring(32 * i, 32 * (i + 1)));
                    logger.debug("[decrypt]:input" + (data == null ? null : ISOUtils.hexString(data)));
                    byte[] outData5 = decryptPayload(algorithms.getAlgorithm(), masterKeyIndex, data);
                    if (outData5 == null) {
                        logger.error("[decrypt]:ECB proDesEncry 0x32 return null");
                        return null;
                    } else {
                        outData += ISOUtils.hexString(outData5);
                        logger.debug("[decrypt]:outData" + outData);
                    }
                }
                if (outData == null || outData == "") {
                    return null;
                } else {
                    return ISOUtils.hex2byte(outData);
                }
            }

        }else if(pinpadType == ExternalPinpadType.SP100_OVERSEAS){
            // SP100_OVERSEAS route: the device call is chosen by algorithm (SM4, DUKPT, or
            // encryptOverseas for anything else) and is always keyed by wk.getIndex(), with false
            // as the last argument on every call.
            String dataToDecry=(channel.unwrapPrimary(inputData)==null?null:ISOUtils.hexString(channel.unwrapPrimary(inputData)));
            if(algorithms.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.SM4){
                // For SM4, chunk sizes are measured on the unwrapSecondary output rather than the
                // unwrapPrimary one.
                String SM4DataToDecry=(channel.unwrapSecondary(inputData)==null?null:ISOUtils.hexString(channel.unwrapSecondary(inputData)));
                switch(algorithms.getKeyMode()) {
                    case ECB:
                        // Data longer than 7968 hex characters (3984 bytes) is split into full
                        // 7968-character chunks plus one remainder chunk, and the results are
                        // joined in hex. For example, 10000 characters give one full chunk and a
                        // 2032-character (1016-byte) remainder.
                        if(SM4DataToDecry.length()>7968){
                            String outdata= "";
                            for(int i =0;i<SM4DataToDecry.length()/7968;i++){
                                byte[] data=ISOUtils.hex2byte(SM4DataToDecry.substring(7968*i,7968*(i+1)));
                                logger.debug("[decrypt]:input"+(data==null?null:ISOUtils.hexString(data)));
                                byte[] encryData = encryptSm4Data(wk.getIndex(),data,null,false);
                                if (encryData == null) {
                                    logger.error("[decrypt]:ECB proDesEncry 0x31 return null");
                                    return null;
                                }else{
                                    outdata+=ISOUtils.hexString(encryData);
                                    logger.debug("[decrypt]:outData"+outdata.length());
                                }
                            }
                            // The remainder call runs only when the length is not an exact
                            // multiple of 7968; exactly 15936 characters give two full chunks and
                            // no remainder call.
                            if(SM4DataToDecry.length()/7968*7968!=SM4DataToDecry.length()){
                                byte[] data=ISOUtils.hex2byte(SM4DataToDecry.substring(7968*(SM4DataToDecry.length()/7968)));
                                logger.error("[decrypt]:ECB---"+data.length);
                                logger.debug("[decrypt]:input"+ISOUtils.hexString(data));
                                byte[] encryData = encryptSm4Data(wk.getIndex(),data,null,false);
                                if (encryData == null) {
                                    logger.error("[decrypt]:ECB proDesEncry 0x31 return null");
                                    return null;
                                }else{
                                    outdata+=ISOUtils.hexString(encryData);
                                    logger.debug("[decrypt]:outData"+outdata.length());
                                }
                            }
                            if(outdata==""){
                                return null;
                            }else {
                                logger.debug("[decrypt]outData"+outdata);
                                return ISOUtils.hex2byte(outdata);
                            }
                        }else {
                            // Up to 7968 characters, the raw inputData goes out whole in one call,
                            // not the unwrapped bytes that were used for measuring.
                            byte[] encryData = encryptSm4Data(wk.getIndex(),inputData,null,false);
                            if (encryData == null) {
                                logger.error("[decrypt]:ECB proDesEncry 0x31 return null");
                                return null;
                            }else{
                                return encryData;
                            }
                        }
                    // CBC with SM4: each chunk is sent with the current chaining value, which
                    // starts as the zero or caller IV prepared above.
                    case CBC:
                        if(SM4DataToDecry.length()>7968){
                            String outdata= "";
                            for(int i =0;i<SM4DataToDecry.length()/7968;i++) {
                                byte[] data = ISOUtils.hex2byte(SM4DataToDecry.substring(7968 * i, 7968 * (i + 1)));
                                logger.debug("[decrypt]:input" + (data == null ? null : ISOUtils.hexString(data)));
                                byte[] encryData = encryptSm4Data(wk.getIndex(), data, cbcinit, false);
                                if (encryData == null) {
                                    logger.error("[decrypt]:ECB proDesEncry 0x31 return null");
                                    return null;
                                } else {
                                    outdata+=ISOUtils.hexString(encryData);
                                    // The next chunk's chaining value is the last 16 bytes of the
                                    // chunk just sent (its input, not the returned bytes); for a
                                    // 3984-byte chunk that is bytes 3968 to 3983.
                                    cbcinit = new byte[16];
                                    System.arraycopy(data, data.length - 16, cbcinit, 0, 16);
                                    logger.debug("[decrypt]:outData" + outdata.length());
                                }
                            }
                            // The remainder chunk uses the chaining value left by the last full
                            // chunk, and nothing is updated after it because no chunk follows.
                            if(SM4DataToDecry.length()/7968*7968!=SM4DataToDecry.length()){
                                byte[] data=ISOUtils.hex2byte(SM4DataToDecry.substring(7968*(SM4DataToDecry.length()/7968)));
                                logger.error("[decrypt]:ECB---"+data.length);
                                logger.debug("[decrypt]:input"+ISOUtils.hexString(data));
                                byte[] encryData = encryptSm4Data(wk.getIndex(),data,cbcinit,false);
                                if (encryData == null) {
                                    logger.error("[decrypt]:ECB proDesEncry 0x31 return null");
                                    return null;
                                }else{
                                    outdata+=ISOUtils.hexString(encryData);
                                    logger.debug("[decrypt]:outData"+outdata.length());
                                }
                            }
                            if(outdata==""){
                                return null;
                            }else {
                                logger.debug("[decrypt]:outData"+outdata);
                                return ISOUtils.hex2byte(outdata);
                            }
                        }else {
                            // Short input is sent whole in one call with the initial chaining
                            // value.
                            byte[] encryData = encryptSm4Data(wk.getIndex(),inputData,cbcinit,false);
                            if (encryData == null) {
                                logger.error("[decrypt]:ECB proDesEncry 0x31 return null");
                                return null;
                            }else{
                                return encryData;
                            }
                        }
                    // Modes other than ECB and CBC yield null; the ECB and CBC branches above each
                    // return before reaching this point.
                    default:
                        return null;
                }
            }else {
                // Non-SM4 algorithms: DUKPT goes to encryptDukpt and every other algorithm goes to
                // encryptOverseas, with chunk sizes measured on the unwrapPrimary hex.
                switch(algorithms.getKeyMode()) {
                    case ECB:
                                // Same chunk layout as the SM4 ECB branch, with 7968-character
                                // chunks plus a remainder; the DUKPT test is repeated for each
                                // chunk, results are appended in order, and any null aborts the
                                // whole call.
                                if(dataToDecry.length()>7968){
                                    String outDataA="";
                                    for(int i =0;i<dataToDecry.length()/7968;i++){
                                        byte[] data=ISOUtils.hex2byte(dataToDecry.substring(7968*i,7968*(i+1)));
                                        logger.debug("[decrypt]:input"+(data==null?null:ISOUtils.hexString(data)));
                                        if(algorithms.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.DUKPT){
                                            byte[] outData = encryptDukpt(wk.getIndex(),data,null,false);
                                            if (outData == null) {
                                                logger.error("[decrypt]:ECB proDesEncry 0x31 return null");
                                                return null;
                                            }else{
                                                outDataA+=ISOUtils.hexString(outData);
                                                logger.debug("[decrypt]:outData"+outDataA.length());
                                            }
                                        }else{
                                            byte[] Data = encryptOverseas(wk.getIndex(),data,null,false);
                                            if (Data == null) {
                                                logger.error("[decrypt]:ECB proDesEncry 0x31 return null");
                                                return null;
                                            }else{
                                                outDataA+=ISOUtils.hexString(Data);
                                                logger.debug("[decrypt]:outData"+outDataA.length());
                                            }
                                        }
                                    }
                                    if(dataToDecry.length()/7968*7968!=dataToDecry.length()){
                                        byte[] data=ISOUtils.hex2byte(dataToDecry.substring(7968*(dataToDecry.length()/7968)));
                                        logger.error("[decrypt]:ECB---"+data.length);
                                        logger.debug("[decrypt]:input"+ISOUtils.hexString(data));
                                        if(algorithms.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.DUKPT){
                                            byte[] outData = encryptDukpt(wk.getIndex(),data,null,false);
                                            if (outData == null) {
                                                logger.error("[decrypt]:ECB proDesEncry 0x31 return null");
                                                return null;
                                            }else{
                                                outDataA+=ISOUtils.hexString(outData);
                                                logger.debug("[decrypt]:outData"+outDataA.length());
                                            }
                                        }else{
                                            byte[] Data = encryptOverseas(wk.getIndex(),data,null,false);
                                            if (Data == null) {
                                                logger.error("[decrypt]:ECB proDesEncry 0x31 return null");
                                                return null;
                                            }else{
                                                outDataA+=ISOUtils.hexString(Data);
                                                logger.debug("[decrypt]:outData"+outDataA.length());
                                            }
                                        }
                                    }
                                    if(outDataA==""){
                                        return null;
                                    }else {
                                        logger.debug("[decrypt]:outData"+outDataA);
                                        return ISOUtils.hex2byte(outDataA);
                                    }
                                }else {
                                    // Data of up to 7968 hex characters goes out whole as the raw
                                    // inputData.
                                    byte[] outData6=null;
                                    if(algorithms.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.DUKPT){
                                        outData6 = encryptDukpt(wk.getIndex(),inputData,null,false);
                                    }else{
                                        outData6 = encryptOverseas(wk.getIndex(),inputData,null,false);
                                    }
                                    if (outData6 == null) {
                                        logger.error("[decrypt]:ECB proDesEncry 0x31 return null");
                                        return null;
                                    }else{
                                        return outData6;
                                    }
                                }
                    case CBC:
                                // CBC for DUKPT and the other algorithms uses the same chunk
                                // layout, carrying the chaining value from one chunk to the next.
                                if(dataToDecry.length()>7968){
                                    String outData2= "";
                                    for(int i =0;i<dataToDecry.length()/7968;i++) {
                                        byte[] data = ISOUtils.hex2byte(dataToDecry.substring(7968 * i, 7968 * (i + 1)));
                                        logger.debug("[decrypt]:input" + (data == null ? null : ISOUtils.hexString(data)));
                                        byte[] outData = null;
                                        if (algorithms.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.DUKPT) {
                                            outData = encryptDukpt(wk.getIndex(), data, cbcinit, false);
                                        }else{
                                            outData = encryptOverseas(wk.getIndex(), data, cbcinit, false);
                                        }
                                        if (outData == null) {
                                            logger.error("[decrypt]:ECB proDesEncry 0x31 return null");
                                            return null;
                                        } else {
                                            outData2+=ISOUtils.hexString(outData);
                                            logger.debug("[decrypt]:outData" + outData2.length());
                                        }
                                        // Here the next chaining value is the last 8 bytes of the
                                        // returned output, not of the input chunk as in the SM4
                                        // branch; for a 3984-byte result that is bytes 3976 to
                                        // 3983.
                                        cbcinit = new byte[8];
                                        System.arraycopy(outData, outData.length - 8, cbcinit, 0, 8);
                                        logger.debug("[decrypt]:i:" + i + "--cbcIv:" + ISOUtils.hexString(cbcinit));
                                    }
                                    // The remainder chunk is sent with the chaining value taken
                                    // from the last full chunk's output.
                                    if(dataToDecry.length()/7968*7968!=dataToDecry.length()){
                                        byte[] data=ISOUtils.hex2byte(dataToDecry.substring(7968*(dataToDecry.length()/7968)));
                                        logger.error("[decrypt]:ECB---"+data.length);
                                        logger.debug("[decrypt]:input"+ISOUtils.hexString(data));
                                        byte[] Data =null;
                                        if(algorithms.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.DUKPT){
                                            Data = encryptDukpt(wk.getIndex(),data,cbcinit,false);
                                        }else{
                                            Data = encryptOverseas(wk.getIndex(),data,cbcinit,false);}
                                        if (Data == null) {
                                            logger.error("[decrypt]:ECB proDesEncry 0x31 return null");
                                            return null;
                                        } else {
                                            outData2 += ISOUtils.hexString(Data);
                                            logger.debug("[decrypt]:outData" + outData2.length());
                                        }
                                    }
                                    if(outData2==""){
                                        return null;
                                    }else {
                                        logger.debug("[decrypt]:outData"+outData2);
                                        return ISOUtils.hex2byte(outData2);
                                    }
                                }else {
                                    // Short CBC input is sent whole in one call with the initial
                                    // chaining value.
                                    byte[] outData=null;
                                    if(algorithms.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.DUKPT){
                                        outData = encryptDukpt(wk.getIndex(), inputData, cbcinit, false);
                                    }else{
                                         outData = encryptOverseas(wk.getIndex(), inputData, cbcinit, false);
                                    }
                                    if (outData == null) {
                                        logger.error("[decrypt]:ECB proDesEncry 0x31 return null");
                                        return null;
                                    } else {
                                        return outData;
                                    }
                                }
                    // Modes other than ECB and CBC yield null here as well.
                    default:
                        return null;
                }
            }
        }
        // Reached only for pinpad types other than SP10 and SP100_OVERSEAS, because every branch
        // above returns or throws.
        return null;
    }

}
