/*
 * Runs MAC and SM4 operations on an external PIN pad by sending two-byte command codes with binary
 * payloads through `channel`, then checking each reply. Every reply is checked the same way: a
 * null reply or a leading NAK (0x15) is rejected, the reply's command code must match, and the
 * ASCII status pair at a fixed offset must be "00". Any failure raises DeviceRTException -103.
 * `calcMac` picks one of two protocols from `pinpadType`. The SP10 route chains 240-byte blocks
 * through repeated pinpad MAC calls. The SP100_OVERSEAS route sends packets of up to 1024 bytes,
 * each tagged with a packet flag. `channel` must be set before any device call, and `keyIndex` is
 * static, so all instances share it.
 */
package com.newland.me.module.pinpad;

import android.content.Context;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.externalPin.ExternalPinInput;
import com.newland.mtype.module.common.externalPin.ExternalPinpadType;
import com.newland.mtype.module.common.pin.KeyManageType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.MacResult;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.BaseDevice;
import com.newland.mtypex.BaseModule;
import java.io.File;
import java.util.Arrays;
import com.newland.mtype.module.common.pin.EncryptAlgorithm;
import com.newland.me.command.pin.LoadMainKeyCommand;
import com.newland.me.command.pin.PinEncryptCommand;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.util.Dump;
import java.util.concurrent.TimeUnit;
import com.newland.me.command.externalpin.ExternalPinRequest;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtypex.DeviceConnection;
import com.newland.mtypex.command.CommandResponse;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import com.newland.me.command.pin.MacCommand;
import com.newland.me.command.pin.DecryptCommand;
import android.os.Build;
import com.newland.mtype.module.common.externalPin.MessageExtParams;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.sdk.module.font.FontUtils;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.externalPin.PinpadExtParams;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtypex.AbstractDeviceInvoker;
import java.io.FileOutputStream;
import com.newland.me.command.externalpin.LoadWorkingKeyCommand;
import com.newland.me.SupportMSDAlgorithm;
import com.newland.me.command.externalpin.UniversalTransmissionRequest;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.externalPin.ExtTransResult;
import com.newland.mtype.module.common.pin.KeyType;
import com.newland.mtype.module.common.swiper.MSDAlgorithm;
import com.newland.mtypex.request.CancelableRequest;
import com.newland.me.command.pinpad.PortInitCommand;
import com.newland.mtype.module.common.externalPin.BaudrateType;
import com.newland.mtype.module.common.externalPin.DataBitType;
import com.newland.mtype.module.common.externalPin.OddEvenCheckType;
import com.newland.mtype.module.common.pin.KSNKeyType;
import com.newland.mtype.module.common.pin.StopBitType;
import com.newland.mtype.module.common.pin.TusnData;
import com.newland.ndk.NdkApiManager;
import com.newland.ndk.struct.ST_SEC_RSA_KEY;

public class ExternalPinInputImpl extends BaseModule implements ExternalPinInput {

	/**
	 * 日志记录
	 */
	/** 日志 */
	private DeviceLogger logger = DeviceLoggerFactory.getLogger(ExternalPinInputImpl.class);

	/**
	 * Holds SP100_OVERSEAS until changed, so `calcMac` takes the overseas branch by default; the
	 * SP10 branch runs only when this field holds SP10.
	 */
	/**
	 * Starts as SP100_OVERSEAS, so by default decrypt takes the chunked route; any type other than
	 * SP10 or SP100_OVERSEAS makes decrypt return null.
	 */
	/**
	 * Decides which branch encrypt and loadMainKey take. Any value other than SP10, SP100_OVERSEAS
	 * or PP60 makes encrypt throw and makes loadMainKey return null.
	 */
	// 设备型号
	//PINPAD类型 默认SP100_OVERSEAS
	/**
	 * 密码键盘类型
	 * @default ExternalPinpadType.SP100_OVERSEAS
	 */
	/** 外置密码键盘类型 */
	//默认为SP100海外版
	private ExternalPinpadType pinpadType = ExternalPinpadType.SP100_OVERSEAS;
	private int portType;
	/**
	 * Every exchange with the pinpad (send, ack, xor, version, MAC input shaping) goes through
	 * this, so it must be non-null before `encryptSm4Data` or `calcMac` is called.
	 */
	/**
	 * Must be non-null before decrypt runs: both pinpad branches call unwrapPrimary on it, and the
	 * SM4 overseas branch also calls unwrapSecondary, to get the bytes whose length drives the
	 * block split.
	 */
	/**
	 * Supplies padding (padData, padSm4Data), raw command exchange (sendCommand) and reset. It is
	 * public and is never set here, so it has to be assigned before use.
	 */
	public PinpadChannel channel;
	/** 默认数据长度 */
	private static final byte HEADER_LENGTH = 6;
	private static final byte NAK = 0x15;
	private static final int MODE_ZERO = 0;
	private static final int DEFAULT_FLAG = 1;
	private static final int MODE_DOUBLE = 2;
	private static final String keyFileDir = "data" + File.separator + "share" + File.separator + "ParameterFile" + File.separator;
	private int commandCode = 0x31;

	/**
	 * -1 marks no active key; the SP10 path puts all three ids and workingKeyType back to this
	 * cleared state once its working key has been loaded.
	 */
	/**
	 * -1 marks no active id or length. loadMainKey sets all three ints back to -1 on SP10 before
	 * loading a new main key.
	 */
	//保存当前安装的工作密钥的序号与主密钥的序号
	private int activeWorkingKeyId = -1;
	private int activeMasterKeyId = -1;
	private int activeAccountLen = -1;
	// 工作密钥类型
	/**
	 * Cleared to null together with the active ids when an SP10 main key is loaded.
	 */
	private WorkingKeyType workingKeyType = null;

	private static final int MAC_TYPE_NONE = 0;
	private static final int DEFAULT_INDEX = 1;
	private static final int MAC_TYPE_DOUBLE = 2;
	private static final int MAC_TYPE_TRIPLE = 3;
	/**
	 * Starts at MAC_TYPE_NONE; in the SP10 branch of `calcMac`, a value of 1 sends MKSK requests
	 * to `calMac` whatever the algorithm.
	 */
	//SM4计算mac的方式：0-分组链式加密，1-异或后按十六进制两半加密
	private int macAlg = MAC_TYPE_NONE;

	private static final int MAX_BLOCK_SIZE = 1024;
	private static final int MAX_DATA_LENGTH = 7968;
	private static final int RESPONSE_HEAD_LENGTH = 6;

	private boolean firstUse = true;

	private Context context;

	/**
	 * 最近一次发起的PP60输密请求
	 */
	private CancelableRequest pendingRequest;
    /**
     * Static, so every instance shares one value; the SP10 path passes it as the second index to
     * both activeWorkingKey and loadWorkingKey2.
     */
    /**
     * Static, so it is shared by every instance. Every SP10 block is encrypted under this index,
     * and the index of mk is passed as the main key index on that path.
     */
    //keyIndex2对应的工作密钥在proDesEncrypt中重新装载
    /** 工作密钥索引 */
    private static int keyIndex2;


	/**
	 * 用户取消输入的返回码
	 */
	private static final byte RSP_ERROR_CANCEL_PRESS = 6;
	private boolean restructureCommand = true;


    private static final byte USER_CANCEL_CODE = 6;
    private static final int MODE_PRIMARY = 1;
    private static final int MODE_SECONDARY = 2;

	private static final byte DEFAULT_CMD_BYTE = 6;
	private static final int DEFAULT_MODE = 1;


	/**
	 * Pairs the prefix of text that `parseText` kept with the unit count it measured for that
	 * prefix.
	 */
	private class CommandResult{
		private String text;
		private int length;

		public CommandResult(String text, int length){
			this.text = text;
			this.length = length;
		}

		public String getText() {
			return text;
		}

		public int getLength() {
			return length;
		}
	}


	public ExternalPinInputImpl(BaseDevice device) {
		super(device);
	}


	/**
	 * Keeps the longest prefix that fits 16 units, counting a char as 2 units when its value needs
	 * more than 8 bits (256 or above) and as 1 otherwise. For example, "AB" followed by one wide
	 * char gives 1+1+2 = 4 units and keeps 3 chars. A wide char is taken only while the count is
	 * below 15 and a narrow one only while it is below 16, so the count never exceeds 16. Empty
	 * text gives "" with length 0.
	 */
	private CommandResult parseText(String text){
		char[] textChar = text.toCharArray();
		int length = 0;
		int textCount = 0;
		for(int i=0;i<textChar.length;i++){
			int tempLength = Integer.toBinaryString(textChar[i]).length();
			if(tempLength > 8){
				if(length >= 15){
					break;
				}
				length += 2;
				textCount++;
			}else{
				if(length >= 16){
					break;
				}
				length += 1;
				textCount++;
			}
		}
		String commandText = text.substring(0, textCount);
		CommandResult commandResult = new CommandResult(commandText, length);
		return commandResult;

	}


	/**
	 * Payload layout is [index][mode][2-byte key length][key][iv if given]. The mode byte is 0x01
	 * for encrypt with IV, 0x02 for encrypt without IV, 0x03 for decrypt with IV and 0x04 for
	 * decrypt without IV. With a 16-byte key and a 16-byte iv the payload is 4+16+16 = 36 bytes.
	 * The result is the data the pinpad returns under response code 0x37 0x6E.
	 */
	private byte[] encryptSm4Data(int index, byte[] key, byte[] iv, boolean encrypt){
		byte[] responseData;
		byte[] cmdByte = new byte[]{(byte) 0x37, (byte) 0x6D};
		int length = 4 + key.length;
		if (iv != null) {
			length += iv.length;
		}
		byte[] keyData = new byte[length];
		keyData[0] = (byte) index;
		if (encrypt) {
			if (iv == null) {
				keyData[1] = 0x02;
			} else {
				keyData[1] = 0x01;
			}
		} else {
			if (iv != null) {
				keyData[1] = 0x03;
			} else {
				keyData[1] = 0x04;
			}
		}

		byte[] keyLength = ISOUtils.intToBytes(key.length, 2, true);
		System.arraycopy(keyLength, 0, keyData, 2, keyLength.length);
		System.arraycopy(key, 0, keyData, 4, key.length);
		if (iv != null) {
			System.arraycopy(iv, 0, keyData, 4+key.length, iv.length);
		}
		responseData = channel.sendCommand(cmdByte, keyData, 5000, true);
		// Null or NAK replies are rejected here, before any reply byte at a fixed index is read.
		if ((responseData == null) || (responseData[0] == 0x15)) {
			throw new DeviceRTException(-103, "Encryption data failure,res=" + (responseData == null ? "null" : ISOUtils.hexString(responseData)));
		}
		// The ack goes out for any non-NAK reply before its contents are checked, so a reply with
		// the wrong code or a bad status is still acknowledged.
		channel.sendAck();
		byte[] checkCmd = new byte[]{responseData[0], responseData[1]};
		byte[] needCheckCmd = new byte[]{(byte) 0x37, (byte) 0x6E};
		if (!Arrays.equals(checkCmd, needCheckCmd)) {
			throw new DeviceRTException(-103, "Encrypt data failure,res=" + ISOUtils.hexString(responseData));
		}
		// Reply layout: bytes 0-1 are the response code, bytes 3-4 are the ASCII status, bytes 5-6
		// are the result length decoded by bytesToInt, and the result starts at byte 7.
		byte[] checkStatus = new byte[]{responseData[3], responseData[4]};
		byte[] needCheckStatus = new byte[]{(byte) 0x30, (byte) 0x30};
		if (Arrays.equals(checkStatus, needCheckStatus)) {
			byte[] resultDataLength = new byte[2];
			System.arraycopy(responseData, 5, resultDataLength, 0, resultDataLength.length);
			int resultLength = ISOUtils.bytesToInt(resultDataLength, 0, resultDataLength.length, true);
			byte[] resultData = new byte[resultLength];
			System.arraycopy(responseData, 7, resultData, 0, ISOUtils.bytesToInt(resultDataLength, 0, resultDataLength.length, true));
			return resultData;
		}
		logger.error("[encryptSm4Overseas]:Enctyption data error.");
		// Any status other than "00" becomes a readable reason; unlisted codes map to "Error", and
		// the method always throws after this.
		String answerCode = new String(new byte[]{responseData[3], responseData[4]});
		String errorInfo;
		switch (answerCode) {
		case "01":
			errorInfo = "bad key index";
			break;
		case "02":
			errorInfo = "General error";
			break;
		case "03":
			errorInfo = "Invalid param error tag";
			break;
		case "04":
			errorInfo = "bad data length ";
			break;
		default:
			errorInfo = "Error";
			break;
		}
		logger.error("[encryptSm4Overseas]:errorInfo:" + errorInfo);
		throw new DeviceRTException(-103,
				"Encrypt data failure: AnswerCode = " + answerCode + "ERROR = " + errorInfo + ",res=" + ISOUtils.hexString(responseData));
	}

	/**
	 * Static, so one value is shared by every instance; the SP10 branch of `calcMac` passes it as
	 * the working key index for activation and pinpad MAC calls.
	 */
	/** 密钥索引 */
	private static int keyIndex = 1;
	private static int keyState = 0;


	public ExternalPinpadType getPinpadType() {
		return pinpadType;
	}

	/**
	 * Returns a MacResult holding only MAC bytes. The SP10 branch returns null on activation or
	 * block failures. The overseas branch throws on any device error. When `pinpadType` is neither
	 * type, nothing is sent and null is returned.
	 */
	@Override
	public MacResult calcMac(MacAlgorithm algorithm, KeyManageType pinManageType, WorkingKey workingKey, byte[] input, int masterKeyIndex) {
		// `workingKey.getIndex()` is called before any branch, so `workingKey` must be non-null
		// even on the SP10 path, which never uses it otherwise.
		logger.debug("[calcMac]:pinManageType:" + pinManageType + " ;workingKeyIndex:" + workingKey.getIndex());
		logger.debug("[calcMac]:masterKeyIndex:" + masterKeyIndex + ";macAlgorithm:" + algorithm + ";inputData:" + ((input == null) ? null : ISOUtils.hexString(input)));
		MacResult macResult = null;
		if (pinpadType == ExternalPinpadType.SP10) {
			// MKSK with 9606, CBC or ECB (or `macAlg` of 1) goes straight to `calMac` with mode
			// 0x31, skipping the version query and key activation.
			if (pinManageType == KeyManageType.MKSK && (algorithm == MacAlgorithm.MAC_9606 || algorithm == MacAlgorithm.MAC_CBC
					|| algorithm == MacAlgorithm.MAC_ECB || macAlg == 1)) {
				byte[] macData = calMac(0x31, masterKeyIndex, input, algorithm);
				return new MacResult(macData, null);
			}
			// Version checks below use lexicographic String.compareTo. For example,
			// "V3.2.15".compareTo("V3.2.18") is negative, so V3.2.18 counts as at or after
			// V3.2.15.
			String version = channel.getVersion();
			logger.debug("[calcMac]:version= " + version);
			// The starting value 3 survives only for MKSK with MAC_X919 when the version does not
			// sort below the constant.
			int macType = 3;
			int desMode;
			if (pinManageType == KeyManageType.MKSK) {
				switch (algorithm) {
				case MAC_X99:
					macType = 0;
					break;
				case MAC_X919:
					if ("000056332E322E3137".compareTo(version) > 0) {
						macType = 2;
					}
					break;
				case MAC_X919_3DES:
					macType = 2;
					break;
				default:
					macType = 1;
					break;
				}
				desMode = 0x31;
			} else if (pinManageType == KeyManageType.SM4) {
				switch (algorithm) {
				case SM4_UNIONPAY:
					// A null version, or one sorting below V3.2.18 (e.g. V3.2.17), gives type 1;
					// anything else gives type 4.
					macType = version == null || "V3.2.18".compareTo(version) > 0 ? 1 : 4;
					desMode = 0x32;
					break;
				case MAC_X99:
					desMode = 0x32;
					macType = 0;
					break;
				case MAC_ECB:
					desMode = 0x32;
					macType = 1;
					break;
				default:
					desMode = 0x31;
					macType = 1;
					break;
				}
			} else {
				// Key types other than MKSK and SM4 fall back to mode 0x31 and type 1, except
				// DUKPT, which is rejected.
				if (pinManageType == KeyManageType.DUKPT) {
					throw new DeviceRTException(-103, "[calcMac]:DUKPT was not supported in SP100 type.");
				}
				desMode = 0x31;
				macType = 1;
			}
			logger.debug("[calcMac]:macType:" + macType + ";desMode:" + desMode + ";masterKeyIndex:" + masterKeyIndex);
			// Activation runs before every pinpad MAC on this path; a failure returns null rather
			// than throwing.
			if (!activeAndLoadWorkingKey(desMode, masterKeyIndex, keyIndex)) {
				logger.error("[calcMac]:activeAndLoadWK failed");
				return null;
			}
			// From V3.2.15 on, inputs under 1000 bytes go in one call; `input` must be non-null
			// here because its length is read.
			if (version != null && "V3.2.15".compareTo(version) <= 0 && input.length < 1000) {
				byte[] macData = calcMacByPinpad((byte) macType, desMode, masterKeyIndex, keyIndex, input);
				logger.debug("[calcMac]:new version cal mac Result:" + (macData == null ? null : ISOUtils.hexString(macData)));
				return new MacResult(macData, null);
			}
			// Before V3.2.15, X919 is computed by `calMac` with the mode chosen above instead of
			// by the block chaining below.
			if (version != null && "V3.2.15".compareTo(version) > 0 && algorithm == MacAlgorithm.MAC_X919) {
				byte[] macData = calMac(desMode, masterKeyIndex, input, algorithm);
				logger.debug("[calcMac]:macAlgorithm:" + algorithm + ";mac:" + (macData == null ? null : ISOUtils.hexString(macData)));
				return new MacResult(macData, null);
			}
			if (input.length <= 240) {
				byte[] macData = calcMacByPinpad((byte) macType, desMode, masterKeyIndex, keyIndex, input);
				return new MacResult(macData, null);
			}
			// 数据超过240字节时分段计算，上一段的MAC与下一段数据异或后再计算
			byte[] block = new byte[240];
			System.arraycopy(input, 0, block, 0, 240);
			byte[] macData = calcMacByPinpad((byte) macType, desMode, masterKeyIndex, keyIndex, block);
			if (macData != null && macData.length > 0) {
				// Example with 600 bytes: the first block is bytes 0-239, count = 360/240 = 1 and
				// remainderCount = 120. The loop MACs bytes 240-479 after XOR, then the 120-byte
				// tail is handled below. With 480 bytes, count is 1, remainderCount is 0 and the
				// tail step is skipped.
				int count = (input.length - 240) / 240;
				int remainderCount = (input.length - 240) % 240;
				logger.debug("[calcMac]:count:" + count + ";remainderCount:" + remainderCount);
				for (int i = 0; i < count; i++) {
					byte[] xorData = new byte[macData.length];
					int offset = (i + 1) * 240;
					// Only the first macData.length bytes of each block are XORed with the
					// previous MAC; the rest of the reused 240-byte buffer is overwritten with the
					// raw input.
					System.arraycopy(input, offset, xorData, 0, macData.length);
					byte[] xorResult = channel.xor(macData, xorData);
					System.arraycopy(xorResult, 0, block, 0, xorResult.length);
					System.arraycopy(input, offset + xorResult.length, block, xorResult.length, 240 - xorResult.length);
					logger.debug("[calcMac]:i:" + i + ";macResult:" + ISOUtils.hexString(xorResult));
					logger.debug("[calcMac]:i:" + i + ";cursorInputData:" + ISOUtils.hexString(block));
					macData = calcMacByPinpad((byte) macType, desMode, masterKeyIndex, keyIndex, block);
					if (macData == null || macData.length <= 0) {
						logger.error("[calcMac]:i:" + i + "---cal mac return null");
						return null;
					}
				}
				// A tail no longer than the MAC is copied into a zero-filled, MAC-length buffer
				// before the XOR, so a 3-byte tail with an 8-byte MAC is MACed as 8 bytes padded
				// with zeros.
				if (remainderCount > 0 && remainderCount <= macData.length) {
					byte[] xorData = new byte[macData.length];
					System.arraycopy(input, input.length - remainderCount, xorData, 0, remainderCount);
					byte[] lastInput = channel.xor(macData, xorData);
					logger.debug("[calcMac]:last inputdata:" + (lastInput == null ? null : ISOUtils.hexString(lastInput)));
					macData = calcMacByPinpad((byte) macType, desMode, masterKeyIndex, keyIndex, lastInput);
				} else if (remainderCount > macData.length) {
					byte[] lastInput = new byte[remainderCount];
					byte[] xorData = new byte[macData.length];
					System.arraycopy(input, input.length - remainderCount, xorData, 0, macData.length);
					logger.debug("[calcMac]:xorData:" + ISOUtils.hexString(xorData));
					byte[] xorResult = channel.xor(macData, xorData);
					System.arraycopy(xorResult, 0, lastInput, 0, xorResult.length);
					logger.debug("[calcMac]:input.length-remainderCount-macResult.length"
							+ (input.length - remainderCount - xorResult.length));
					System.arraycopy(input, input.length - remainderCount + xorResult.length, lastInput, xorResult.length, remainderCount - xorResult.length);
					logger.debug("[calcMac]:remainderCount>macResult.length  last inputdata:" + ISOUtils.hexString(lastInput));
					macData = calcMacByPinpad((byte) macType, desMode, masterKeyIndex, keyIndex, lastInput);
				}
				logger.debug("[calcMac]:final macResult:" + (macData == null ? null : ISOUtils.hexString(macData)));
				return new MacResult(macData, null);
			}
			// Reached only when the first 240-byte block yields no MAC.
			logger.error("[calcMac]:cal mac return null");
			return null;
		}
		if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
			byte[] cmdByte = new byte[]{(byte) 0x38, (byte) 0x43};
			// Input is reshaped by the channel (the SM4 variant for SM4 keys), then turned to hex
			// and back to bytes for sending.
			String data = channel.toMacInput(input) == null ? null : ISOUtils.hexString(channel.toMacInput(input));
			if (pinManageType == KeyManageType.SM4) {
				data = channel.toSm4MacInput(input) == null ? null : ISOUtils.hexString(channel.toSm4MacInput(input));
			}
			logger.debug("[calcMac]:mac inputData：" + data);
			byte[] inputData = ISOUtils.hex2byte(data);
			// Three-byte key selector: working key index, key system (0x00 MKSK, 0x01 DUKPT, 0x02
			// for MKSK_AES with X99), then an algorithm code. SM4 keys leave byte 1 at 0, and
			// unmatched SM4 or AES algorithms leave byte 2 at 0.
			byte[] storeSecret = new byte[3];
			storeSecret[0] = (byte) workingKey.getIndex();
			if (pinManageType == KeyManageType.MKSK) {
				storeSecret[1] = 0x00;
				switch (algorithm) {
				case MAC_X99:
					storeSecret[2] = 0x00;
					break;
				case MAC_X919:
					storeSecret[2] = 0x01;
					break;
				case MAC_ECB:
					storeSecret[2] = 0x02;
					break;
				case MAC_9606:
					storeSecret[2] = 0x03;
					break;
				case SM4:
					storeSecret[2] = 0x04;
					break;
				case SM4_UNIONPAY:
					storeSecret[2] = 0x06;
					break;
				default:
					// Unsupported MKSK or DUKPT algorithms throw before anything is sent.
					throw new UnsupportedOperationException("The overseas  of sp100 does not support this macAlgorithm:" + algorithm);
				}
			} else if (pinManageType == KeyManageType.DUKPT) {
				storeSecret[1] = 0x01;
				switch (algorithm) {
				case MAC_X99:
					storeSecret[2] = 0x00;
					break;
				case MAC_X919:
					storeSecret[2] = 0x01;
					break;
				case MAC_ECB:
					storeSecret[2] = 0x02;
					break;
				case MAC_9606:
					storeSecret[2] = 0x03;
					break;
				default:
					throw new UnsupportedOperationException("The overseas  of sp100 does not support this macAlgorithm");
				}
			} else if (pinManageType == KeyManageType.SM4) {
				switch (algorithm) {
				case SM4:
					storeSecret[2] = 0x04;
					break;
				case SM4_UNIONPAY:
					storeSecret[2] = 0x06;
					break;
				case MAC_X99:
					storeSecret[2] = 0x04;
					break;
				case MAC_ECB:
					storeSecret[2] = 0x04;
					break;
				default:
					break;
				}
			} else if (pinManageType == KeyManageType.MKSK_AES) {
				switch (algorithm) {
				case MAC_X99:
					storeSecret[1] = 0x02;
					storeSecret[2] = 0x05;
					break;
				default:
					break;
				}
			}
			boolean multiBlock;
			byte[] recv;
			// 分包标志: 0x00首包, 0x01中间包, 0x02末包, 0x03不分包
			if ((inputData != null) && (inputData.length > 1024)) {
				boolean firstBlock = true;
				while (true) {
					byte[] subInputData;
					byte[] remainData;
					if (firstBlock) {
						byte[] macBlock = new byte[1024];
						subInputData = new byte[1024 + 8];
						System.arraycopy(storeSecret, 0, subInputData, 0, storeSecret.length);
						System.arraycopy(inputData, 0, macBlock, 0, 1024);
						remainData = new byte[inputData.length - 1024];
						System.arraycopy(inputData, 1024, remainData, 0, remainData.length);
						subInputData[storeSecret.length] = 0x00;
						byte[] length = ISOUtils.intToBytes(1024, 2, true);
						System.arraycopy(length, 0, subInputData, storeSecret.length + 1, length.length);
						System.arraycopy(macBlock, 0, subInputData, storeSecret.length + 3, macBlock.length);
						subInputData[subInputData.length - 2] = 0x00;
						subInputData[subInputData.length - 1] = 0x00;
						firstBlock = false;
					} else if (inputData.length <= 1024) {
						subInputData = new byte[inputData.length + 8];
						System.arraycopy(storeSecret, 0, subInputData, 0, storeSecret.length);
						subInputData[storeSecret.length] = 0x02;
						byte[] length = ISOUtils.intToBytes(inputData.length, 2, true);
						System.arraycopy(length, 0, subInputData, storeSecret.length + 1, length.length);
						System.arraycopy(inputData, 0, subInputData, storeSecret.length + 3, inputData.length);
						subInputData[subInputData.length - 2] = 0;
						subInputData[subInputData.length - 1] = 0;
						remainData = new byte[0];
					} else {
						byte[] macBlock = new byte[1024];
						subInputData = new byte[1024 + 8];
						System.arraycopy(storeSecret, 0, subInputData, 0, storeSecret.length);
						System.arraycopy(inputData, 0, macBlock, 0, 1024);
						remainData = new byte[inputData.length - 1024];
						System.arraycopy(inputData, 1024, remainData, 0, remainData.length);
						subInputData[storeSecret.length] = 0x01;
						byte[] length = ISOUtils.intToBytes(1024, 2, true);
						System.arraycopy(length, 0, subInputData, storeSecret.length + 1, length.length);
						System.arraycopy(macBlock, 0, subInputData, storeSecret.length + 3, macBlock.length);
						subInputData[subInputData.length - 2] = 0x00;
						subInputData[subInputData.length - 1] = 0x00;
					}
					// Each packet's reply must carry 0x38 0x44 or the method throws. An ack is
					// sent only for status "00", and the final status is judged after the loop
					// from the last reply.
					recv = channel.sendCommand(cmdByte, subInputData, 5000, true);
					if ((recv == null) || (recv[0] == 0x15)) {
						logger.debug("[calcMac]:Mac failure:" + (recv == null ? "null" : ISOUtils.hexString(recv)));
						throw new DeviceRTException(-103, "Calculate mac failure,res=" + (recv == null ? "null" : ISOUtils.hexString(recv)));
					}
					//命令应答类型
					byte[] commandType = new byte[]{recv[0], recv[1]};
					//密码机应答命令类型
					byte[] cmdTypeResp = new byte[]{(byte) 0x38, (byte) 0x44};
					if (!Arrays.equals(commandType, cmdTypeResp)) {
						logger.debug("[calcMac]:Mac failure:" + ISOUtils.hexString(recv));
						throw new DeviceRTException(-103, "Calculate mac failure,res=" + ISOUtils.hexString(recv));
					}
					//命令执行状态
					byte[] commandStatus = new byte[]{recv[4], recv[5]};
					if (Arrays.equals(commandStatus, new byte[]{0x30, 0x30})) {
						logger.info("[calcMac]:Mac ACK ok.");
						channel.sendAck();
					}
					// `remainData` is empty only after the last-packet branch, so the loop always
					// ends on a packet flagged 0x02.
					if (remainData.length <= 0) {
						multiBlock = true;
						break;
					}
					inputData = remainData;
				}
			} else {
				byte[] subInputData = new byte[inputData.length + 8];
				System.arraycopy(storeSecret, 0, subInputData, 0, storeSecret.length);
				subInputData[storeSecret.length] = 0x03;
				byte[] length = ISOUtils.intToBytes(inputData.length, 2, true);
				System.arraycopy(length, 0, subInputData, storeSecret.length + 1, length.length);
				System.arraycopy(inputData, 0, subInputData, storeSecret.length + 3, inputData.length);
				subInputData[subInputData.length - 2] = 0x00;
				subInputData[subInputData.length - 1] = 0x00;
				recv = channel.sendCommand(cmdByte, subInputData, 5000, true);
				multiBlock = false;
			}
			if ((recv == null) || (recv[0] == 0x15)) {
				logger.debug("[calcMac]:Mac failure:" + (recv == null ? "null" : ISOUtils.hexString(recv)));
				throw new DeviceRTException(-103, "Calculate mac failure,res=" + (recv == null ? "null" : ISOUtils.hexString(recv)));
			}
			// Multi-packet replies were already acked inside the loop, so only a single-packet
			// reply is acked here, before its code and status are checked.
			if (!multiBlock) {
				channel.sendAck();
			}
			//命令应答类型
			byte[] commandType = new byte[]{recv[0], recv[1]};
			//密码机应答命令类型
			byte[] cmdTypeResp = new byte[]{(byte) 0x38, (byte) 0x44};
			if (!Arrays.equals(commandType, cmdTypeResp)) {
				throw new DeviceRTException(-103, "calcaute mac failure,res=" + ISOUtils.hexString(recv));
			}
			//命令执行状态
			byte[] commandStatus = new byte[]{recv[4], recv[5]};
			// Status codes are mapped to reasons only for the error message; the method throws for
			// every non-"00" status.
			if (!Arrays.equals(commandStatus, new byte[]{0x30, 0x30})) {
				logger.error("[calcMac]:Mac failure");
				String answerCode = new String(new byte[]{recv[4], recv[5]});
				String errorInfo;
				switch (answerCode) {
				case "02":
					errorInfo = "General error";
					break;
				case "04":
					errorInfo = "Invalid command sequenc";
					break;
				case "42":
					errorInfo = "bad key usage ";
					break;
				case "43":
					errorInfo = "bad key index";
					break;
				case "45":
					errorInfo = "bad data length ";
					break;
				default:
					errorInfo = "Error";
					break;
				}
				logger.error("[calcMac]:errorInfo:" + errorInfo);
				throw new DeviceRTException(-103, "calcaute mac failure: AnswerCode = " + answerCode + "ERROR = " + errorInfo + ",res=" + ISOUtils.hexString(recv));
			} else {
				logger.debug("[calcMac]:Mac success");
				// 取Mac数据(后面的数据)
				byte[] macData = new byte[0];
				// The MAC is everything after the 6-byte reply header; a reply of exactly 6 bytes
				// gives an empty MAC rather than an error.
				if (recv.length > 6) {
					macData = new byte[recv.length - 6];
					System.arraycopy(recv, 6, macData, 0, macData.length);
				}
				logger.debug("[calcMac]:" + ISOUtils.hexString(macData));
				macResult = new MacResult(macData, null);
			}
		}
		return macResult;


	}

	/*
	 * Decrypts a caller's data through an external pinpad reached over a PinpadChannel. The route
	 * depends on the configured pinpad type and on the requested algorithm and key mode. For the SP10
	 * type it first activates, reads and reloads a data working key, then sends the unwrapped data to
	 * decryptPayload in fixed 8- or 16-byte blocks and joins the hex results. For the SP100_OVERSEAS
	 * type it sends the data in chunks of at most 7968 hex characters to the SM4, DUKPT or general
	 * device call keyed by the working key's index, carrying the CBC chaining value from chunk to
	 * chunk. Every failure is reported as a null result, except CBC on SP10, which throws.
	 */
	/**
	 * decrypt chooses its route from the pinpadType field, not from a parameter, so the field's value
	 * decides which device calls are made.
	 */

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
            // "DATAENCRYPT_SM4"; the same code is passed again to loadWorkingKey2 below.
            if(algorithms.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.STANDARD){
                activeWorkingKey(0x31,masterKeyIndex,keyIndex2);
                wkDatas=readWorkingKey("DATAENCRYPT");
                code=0x31;
            }else if(algorithms.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.SM4){
                activeWorkingKey(0x32,masterKeyIndex,keyIndex2);
                wkDatas=readWorkingKey("DATAENCRYPT_SM4");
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
                                        // input chunk, as in the SM4 branch; for a 3984-byte chunk
                                        // that is bytes 3976 to 3983.
                                        cbcinit = new byte[8];
                                        System.arraycopy(data, data.length - 8, cbcinit, 0, 8);
                                        logger.debug("[decrypt]:i:" + i + "--cbcIv:" + ISOUtils.hexString(cbcinit));
                                    }
                                    // The remainder chunk is sent with the chaining value taken
                                    // from the last full chunk's input.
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

	/*
	 * Encrypts data and loads keys on an external PIN pad, choosing the device protocol from
	 * pinpadType, which defaults to SP100_OVERSEAS and can be changed with setPinpadType. For SP10,
	 * encrypt pads the data through channel and sends each block to proDesEncrypt under the static
	 * keyIndex2, doing CBC chaining on the host. For SP100_OVERSEAS, it cuts the padded data into
	 * chunks of at most 7968 hex characters and hands them to encryptSm4Data, encryptOverseas or
	 * encryptDukpt, carrying the chaining value from one chunk to the next in CBC mode. For PP60, both
	 * methods build device commands and run them through execute. channel must be set before any SP10
	 * or SP100_OVERSEAS call.
	 */
	/**
	 * Every failure in these methods either returns null or throws DeviceRTException with code -103,
	 * so callers have to handle both.
	 */

	/**
	 * Returns the ciphertext, or null when padding fails, when any block or chunk result is null,
	 * or when no algorithm and key-mode branch matches. Unknown pinpad types throw
	 * UnsupportedOperationException.
	 */
	@Override
	public byte[] encrypt(EncryptAlgorithm algorithm, WorkingKey mk,
			byte[] srcData, byte[] iv, final int timeout) {
		// Starts as the caller's iv and is replaced by each cipher block. In SP10 CBC the iv must
		// therefore hold at least 8 bytes for STANDARD and at least 16 for SM4.
		byte[] cbcInitTemp = iv;
		if (pinpadType == ExternalPinpadType.SP10) {
			String data = "";
			String inputData = null;
			// A null result from padData means the data cannot be padded, so the method returns
			// null. The padded bytes are held as hex, so one 8-byte block is 16 characters.
			if (channel.padData(srcData) != null) {
				inputData = ISOUtils.hexString(channel.padData(srcData));
			}
			if (inputData == null) {
				return null;
			}
			if (algorithm.getKeyMode() == EncryptAlgorithm.KeyMode.CBC && algorithm.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.STANDARD){
				// Number of 8-byte blocks. Example: 24 padded bytes give 48 hex characters, so len
				// = 3. Any leftover under 16 characters would be skipped.
				int len = inputData.length() / 16;
				byte[] tmp = new byte[8];
				for (int i = 0; i < len; i++) {
					byte[] dataByte = ISOUtils.hex2byte(inputData.substring(
							i * 16 , (i + 1) * 16));
					// XORs the plain block with the previous cipher block, or with the iv for the
					// first block, so the device only ever encrypts single blocks.
					for (int j = 0; j < 8; j++) {
						tmp[j] = (byte) (cbcInitTemp[j] ^ dataByte[j]);
					}
					// 0x31 is passed for STANDARD blocks and 0x32 for SM4 blocks. The output is
					// both appended to the result and used as the next chaining value.
					cbcInitTemp = proDesEncrypt(0x31, mk.getIndex(), keyIndex2,
							tmp);
					data += ISOUtils.hexString(cbcInitTemp);
				}
				// data stays empty when there were no full blocks, and in that case null is
				// returned.
				if (data != null && data != "") {
					return ISOUtils.hex2byte(data);
				} else {
					return null;
				}
			}else if (algorithm.getKeyMode() == EncryptAlgorithm.KeyMode.CBC && algorithm.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.SM4) {
				// SM4 blocks are 16 bytes, which is 32 hex characters. Example: 48 padded bytes
				// give 96 characters, so 3 blocks.
				int len = inputData.length() / 32;
				byte[] tmp = new byte[16];
				for (int i = 0; i < len; i++) {
					byte[] dataByte = ISOUtils.hex2byte(inputData.substring(
							i * 32, (i + 1) * 32));
					for (int j = 0; j < 16; j++) {
						tmp[j] = (byte) (cbcInitTemp[j] ^ dataByte[j]);
					}
					cbcInitTemp = proDesEncrypt(0x32, mk.getIndex(), keyIndex2,
							tmp);
					data += ISOUtils.hexString(cbcInitTemp);
				}
				if (data != null && data != "") {
					return ISOUtils.hex2byte(data);
				} else {
					return null;
				}
			}else if (algorithm.getKeyMode() == EncryptAlgorithm.KeyMode.ECB && algorithm.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.STANDARD){
				// ECB encrypts each 8-byte block on its own, with no chaining and no iv.
				int len = inputData.length() / 16;
				for (int i = 0; i < len; i++) {
					byte[] dataByte = ISOUtils.hex2byte(inputData.substring(
							i * 16, (i + 1) * 16));
					byte[] outData = proDesEncrypt(0x31, mk.getIndex(), keyIndex2, dataByte);
					data = data + ISOUtils.hexString(outData);
				}
				if (data != null && data != "") {
					return ISOUtils.hex2byte(data);
				} else {
					return null;
				}
			}else if (algorithm.getKeyMode() == EncryptAlgorithm.KeyMode.ECB && algorithm.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.SM4) {
				int len = inputData.length() / 32;
				for (int i = 0; i < len; i++) {
					byte[] dataByte = ISOUtils.hex2byte(inputData.substring(
							i * 32, (i + 1) * 32));
					byte[] outData = proDesEncrypt(0x32, mk.getIndex(), keyIndex2, dataByte);
					data = data + ISOUtils.hexString(outData);
				}
				if (data != null && data != "") {
					return ISOUtils.hex2byte(data);
				} else {
					return null;
				}
			}
		} else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
			String data = null;
			String inputDataECB = null;
			String inputDataSM4CBC = null;

			// The STANDARD, DUKPT and default cases use padData. SM4 pads again with padSm4Data
			// instead.
			if (channel.padData(srcData) != null) {
				inputDataECB = ISOUtils.hexString(channel.padData(srcData));
			}

			switch (algorithm.getAlgorithm()) {
				case STANDARD:
					data = inputDataECB;
					break;
				case SM4:
					if (channel.padSm4Data(srcData) != null) {
						inputDataSM4CBC = ISOUtils.hexString(channel.padSm4Data(srcData));
					}
					data = inputDataSM4CBC;
					break;
				case DUKPT:
					data = inputDataECB;
					break;
				default:
					data = inputDataECB;
					break;
			}
			// Null means the chosen padding failed.
			if (data == null) {
				return null;
			}
			// Used only when the hex data is at most 7968 characters, so a single call handles it.
			byte[] newInput = ISOUtils.hex2byte(data);
			if (algorithm.getKeyMode() == EncryptAlgorithm.KeyMode.CBC) {
				switch (algorithm.getAlgorithm()) {
					case SM4:
						// 7968 hex characters are 3984 bytes per chunk. Example: 10000 characters
						// give len = 1 full chunk plus a 2032-character (1016-byte) remainder.
						if (data.length() > 7968) {
							logger.debug("[encrypt]:4000--len：" + data.length());
							logger.debug("[encrypt]:4000--len：" + data.length() / 7968);
							int len = data.length() / (7968);
							String outData = "";
							for (int i = 0; i < len; i++) {
								logger.debug("[encrypt]:CBC---");
								byte[] input = ISOUtils.hex2byte(data.substring(i * (7968),
										(i + 1) * (7968)));
								logger.debug("[encrypt]:4000--len：" + input.length);
								byte[] result = encryptSm4Data(mk.getIndex(), input, iv, true);
								if (result == null) {
									logger.debug("[encrypt]:ECB proDesEncry 0x31 return null");
									return null;
								}
								outData = outData + ISOUtils.hexString(result);//读出密文之后取最后16个字节，在第二次加密得时候使用；只有CBC用得到
								// Copies the last 16 bytes of each chunk's result into the
								// caller's iv array, overwriting it, so the next chunk continues
								// the SM4 CBC chain. This needs iv to be no longer than 16 bytes.
								System.arraycopy(result, result.length - 16, iv, 0, iv.length);

								logger.debug("[encrypt]:outData:" + outData.length());

							}
							// True only when a partial chunk is left. Example: 10000 / 7968 * 7968
							// = 7968, which is not 10000, so the last 2032 characters are
							// encrypted with the updated iv.
							if (data.length() / (7968) * (7968) != data.length()) {
								int len4 = data.length() / 7968 * 7968;
								byte[] input3 = ISOUtils.hex2byte(data.substring(len4));
								logger.debug("[encrypt]:ECB---" + input3.length);
								byte[] result = encryptSm4Data(mk.getIndex(), input3, iv, true);
								if (result == null) {
									logger.debug("[encrypt]:ECB proDesEncry 0x31 return null");
									return null;
								}
								logger.debug("[encrypt]:outData:" + outData.length());
								outData = outData + ISOUtils.hexString(result);
								logger.debug("[encrypt]:outData:" + outData.length());

							}
							if (outData == "") {
								return null;
							}
							logger.debug("[encrypt]:outData:" + outData);
							return ISOUtils.hex2byte(outData);
						} else {
							byte[] result = encryptSm4Data(mk.getIndex(), newInput, iv, true);
							if (result == null) {
								logger.error("[encrypt]:ECB proDesEncry 0x31 return null");
								return null;
							}
							return result;
						}
					case DUKPT:
					case STANDARD:
						// STANDARD and DUKPT chain through cbcInitTemp rather than iv, so the
						// caller's array is left unchanged across chunks.
						int i = 0;
						if (data.length() > 7968) {
							logger.debug("[encrypt]:4000--len：" + data.length());
							logger.debug("[encrypt]:4000--len：" + data.length() / 7968);

							int len = data.length() / (7968);
							String outData = "";
							byte[] input = null;
							for (i = 0; i < len; i++) {
								logger.debug("[encrypt]:CBC---");
								input = ISOUtils.hex2byte(data.substring(i * (7968),
										(i + 1) * (7968)));
								byte[] result = null;
								if(algorithm.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.DUKPT){
									result = encryptDukpt(mk.getIndex(), input, cbcInitTemp, true);
								}else{
									result = encryptOverseas(mk.getIndex(), input, cbcInitTemp, true);
								}

								if (result == null) {
									logger.debug("[encrypt]:ECB proDesEncry 0x31 return null");
									return null;
								}
								outData = outData + ISOUtils.hexString(result);
								logger.debug("[encrypt]:outData:" + outData.length());
								// A new 8-byte array receives the last 8 bytes of the result and
								// becomes the chaining value for the next chunk and for the
								// remainder.
								cbcInitTemp = new byte[8];
								System.arraycopy(result, result.length - 8, cbcInitTemp, 0, cbcInitTemp.length);
								logger.debug("[encrypt]:i:" + i + "--cbcInitTemp:" + ISOUtils.hexString(cbcInitTemp));
							}
							if (data.length() / (7968) * (7968) != data.length()) {
								int len4 = data.length() / 7968 * 7968;
								byte[] input3 = ISOUtils.hex2byte(data.substring(len4));
								logger.debug("[encrypt]:ECB input.length" + input3.length);
								byte[] result = null;
								if(algorithm.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.DUKPT){
									result = encryptDukpt(mk.getIndex(), input3, cbcInitTemp, true);
								}else{
									result = encryptOverseas(mk.getIndex(), input3, cbcInitTemp, true);
								}
								if (result == null) {
									logger.debug("[encrypt]:ECB proDesEncry 0x31 return null");
									return null;
								}
								logger.debug("[encrypt]:outData:" + outData.length());
								outData = outData + ISOUtils.hexString(result);
								logger.debug("[encrypt]:outData:" + outData.length());
							}
							if (outData == "") {
								return null;
							}
							logger.debug("[encrypt]:outData:" + outData);
							return ISOUtils.hex2byte(outData);
						} else {
							byte[] result = null;
							if(algorithm.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.DUKPT){
								result = encryptDukpt(mk.getIndex(), newInput, iv, true);
							}else{
								result = encryptOverseas(mk.getIndex(), newInput, iv, true);
							}
							if (result == null) {
								logger.error("[encrypt]:ECB proDesEncry 0x31 return null");
								// The null is returned to the caller, just as on the other failure
								// paths.
								result = null;
							}
							return result;
						}
					default:
						break;
				}
			} else {
				// In ECB, SM4 and STANDARD pass a null iv, while DUKPT still passes the caller's
				// iv.
				switch (algorithm.getAlgorithm()) {
					case SM4:
						// Uses the same 7968-character chunking as CBC, but each chunk is
						// independent, so no iv is carried between chunks.
						if (data.length() > 7968) {
							logger.debug("[encrypt]:4000--len：" + data.length());
							logger.debug("[encrypt]:4000--len：" + data.length() / 7968);
							int len = data.length() / (7968);
							String outData = "";
							byte[] input = null;
							for (int i = 0; i < len; i++) {
								logger.debug("[encrypt]:ECB---");
								input = ISOUtils.hex2byte(data.substring(i * (7968),
										(i + 1) * (7968)));
								logger.debug("[encrypt]:4000--len：" + input.length);
								byte[] byteData = encryptSm4Data(mk.getIndex(), input, null, true);
								if (byteData == null) {
									logger.debug("[encrypt]:ECB proDesEncry 0x31 return null");
									return null;
								}
								outData = outData + ISOUtils.hexString(byteData);
								logger.debug("[encrypt]:outData:" + outData.length());
							}
							// Encrypts the leftover partial chunk, if any, after the full chunks.
							if (data.length() / (7968) * (7968) != data.length()) {
								int len4 = data.length() / (7968) * (7968);
								byte[] input3 = ISOUtils.hex2byte(data.substring(len4));
								logger.debug("[encrypt]:ECB---" + input3.length);
								byte[] byteData = encryptSm4Data(mk.getIndex(), input3, null, true);
								if (byteData == null) {
									logger.debug("[encrypt]:ECB proDesEncry 0x31 return null");
									return null;
								}
								logger.debug("[encrypt]:outData:" + outData.length());
								outData = outData + ISOUtils.hexString(byteData);

								logger.debug("[encrypt]:outData:" + outData.length());
							}
							if (outData == "") {
								return null;
							}
							logger.debug("[encrypt]:outData:" + outData);
							return ISOUtils.hex2byte(outData);
						} else {
							byte[] byteData = encryptSm4Data(mk.getIndex(), newInput, null, true);
							if (byteData == null) {
								logger.error("[encrypt]:ECB proDesEncry 0x31 return null");
								return null;
							}
							return byteData;
						}
					case DUKPT:
					case STANDARD:
						// Same chunking as the SM4 branch. Only the per-chunk call changes with
						// the algorithm.
						if (data.length() > 7968) {
							logger.debug("[encrypt]:4000--len：" + data.length());
							logger.debug("[encrypt]:4000--len：" + data.length() / 7968);
							int len = data.length() / (7968);
							String outData = "";
							byte[] input = null;
							for (int i = 0; i < len; i++) {
								logger.debug("[encrypt]:ECB---");
								input = ISOUtils.hex2byte(data.substring(i * (7968),
										(i + 1) * (7968)));
								byte[] result = null;
								if(algorithm.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.DUKPT){
									result = encryptDukpt(mk.getIndex(), input, iv, true);
								}else{
									result = encryptOverseas(mk.getIndex(), input, null, true);
								}
								if (result == null) {
									logger.debug("[encrypt]:ECB proDesEncry 0x31 return null");
									return null;
								}
								outData = outData + ISOUtils.hexString(result);
								logger.debug("[encrypt]:outData:" + outData.length());
							}
							if (data.length() / (7968) * (7968) != data.length()) {
								int len4 = data.length() / (7968) * (7968);
								byte[] input3 = ISOUtils.hex2byte(data.substring(len4));
								logger.debug("[encrypt]:ECB---" + input3.length);
								byte[] result = null;
								if(algorithm.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.DUKPT){
									result = encryptDukpt(mk.getIndex(), input3, iv, true);
								}else{
									result = encryptOverseas(mk.getIndex(), input3, null, true);
								}
								if (result == null) {
									logger.debug("[encrypt]:ECB proDesEncry 0x31 return null");
									return null;
								}
								logger.debug("[encrypt]:outData:" + outData.length());
								outData = outData + ISOUtils.hexString(result);
								logger.debug("[encrypt]:outData:" + outData.length());
							}
							if (outData == "") {
								return null;
							}
							logger.debug("[encrypt]:outData:" + outData);
							return ISOUtils.hex2byte(outData);
						} else {
							byte[] result = null;
							if(algorithm.getAlgorithm() == EncryptAlgorithm.ManufacturerAlgorithm.DUKPT){
								result = encryptDukpt(mk.getIndex(), newInput, iv, true);
							}else{
								result = encryptOverseas(mk.getIndex(), newInput, null, true);
							}
							if (result == null) {
								logger.error("[encrypt]:ECB proDesEncry 0x31 return null");
								return null;
							}
							return result;
						}
					default:
						break;
				}

			}
		} else if (pinpadType == ExternalPinpadType.PP60){

			// PP60 sends one PinEncryptCommand with mk, the unpadded srcData, iv and timeout, and
			// returns the data from the response. Each key mode sends its matching encrypt type.
			if (algorithm.getKeyMode() == EncryptAlgorithm.KeyMode.ECB)
			{
				PinEncryptCommand tempCmd = new PinEncryptCommand(mk, EncryptType.ENCRYPT_ECB, srcData, iv, timeout);
				PinEncryptCommand.PinEncryptResponse resp = (PinEncryptCommand.PinEncryptResponse) execute(tempCmd);
				return resp.getEncryptedData();
			}
			else if (algorithm.getKeyMode() == EncryptAlgorithm.KeyMode.CBC)
			{
				PinEncryptCommand tempCmd = new PinEncryptCommand(mk, EncryptType.ENCRYPT_CBC, srcData, iv, timeout);
				PinEncryptCommand.PinEncryptResponse resp = (PinEncryptCommand.PinEncryptResponse) execute(tempCmd);
				return resp.getEncryptedData();
			}
		} else {
			// Reached for any pinpad type other than the three handled above, including null.
			throw new UnsupportedOperationException("不支持该加密方式");
		}
		// Reached when an SP10, SP100_OVERSEAS or PP60 call matches no algorithm or key-mode
		// branch.
		return null;
	}


	/**
	 * Returns the device check value only for PP60. SP10 and SP100_OVERSEAS return null on
	 * success, and every device failure throws DeviceRTException -103.
	 */
	@Override
	@Deprecated
	public byte[] loadMainKey(int mainKeyIndex, byte[] mainKey) {
		logger.debug("[loadMainKey]:mainKeyIndex:" + mainKeyIndex);
		if (this.pinpadType == ExternalPinpadType.PP60){
			LoadMainKeyCommand command = new LoadMainKeyCommand(mainKeyIndex, mainKey);
			// Waits at most 5 seconds for the PP60 response.
			LoadMainKeyCommand.PinLoadMainKeyResponse response = (LoadMainKeyCommand.PinLoadMainKeyResponse) execute(command, 5L, TimeUnit.SECONDS);
			String ansCode = response.getAnswerCode();
			// "00" means success. The codes 41, 43 and 45 get a text, and any other code is
			// reported as "Error".
			if (!"00".equals(ansCode)) {
				String status = "Error";
				if ("41".equals(ansCode)) {
					status = "Kcv error";
				} else if ("43".equals(ansCode)) {
					status = "Invalid index";
				} else if ("45".equals(ansCode)) {
					status = "Mainkey data length error";
				}
				throw new DeviceRTException(-103,
						"load main key failed: AnswerCode = " + ansCode + "ERROR = " + status);
			} else {
				byte[] checkValue = response.getCheckValue();
				logger.debug("[loadMainKey]:load mk check:" + Dump.getHexDump(checkValue));
				return checkValue;
			}
		} else if (pinpadType == ExternalPinpadType.SP10){
			// Indexes outside 0–167 are rejected before any state is touched.
			if (mainKeyIndex < 0 || mainKeyIndex > 167) {
				logger.error("[loadMainKey]:参数错误,主密钥索引不在0-167范围内");
				throw new DeviceInvokeException("主密钥索引不在0-167");
			}
			// Clears the active working-key state so nothing selected under an earlier main key is
			// reused.
			activeWorkingKeyId = -1;
			activeMasterKeyId = -1;
			activeAccountLen = -1;
			workingKeyType = null;

			// loadMainKey2 returning false is turned into the same -103 failure as the other
			// types.
			if (!loadMainKey2(mainKey, mainKeyIndex)) {
				throw new DeviceRTException(-103, "load main key failed");
			}
		} else if (this.pinpadType == ExternalPinpadType.SP100_OVERSEAS){
			byte[] command = new byte[]{0x35, 0x30};
			// The frame is three fixed bytes, one index byte, a 2-byte key length, then the key.
			// Example: a 16-byte key gives a 22-byte frame with the key starting at offset 6.
			byte[] data = new byte[6 + mainKey.length];
			data[0] = 0x00;
			data[1] = 0x00;
			data[2] = 0x03;
			// The index is cast to a byte, so values above 255 wrap.
			data[3] = (byte) mainKeyIndex;
			byte[] len = ISOUtils.intToBytes(mainKey.length, 2, true);
			System.arraycopy(len, 0, data, 4, len.length);
			System.arraycopy(mainKey, 0, data, 6, mainKey.length);
			// The call waits 5000 ms for the response.
			byte[] resData = channel.sendCommand(command, data, 5 * 1000, true);
			// A missing response, or one whose first byte is 0x15, fails before the response is
			// parsed.
			if (resData == null || resData[0] == 0x15) {
				logger.debug("[loadMainKey]:明文装载主密钥失败，响应结果" + (resData == null ? "null" : ISOUtils.hexString(resData)));
				throw new DeviceRTException(-103, "load main key failed,res="+(resData!= null? ISOUtils.hexString(resData) : "null"));
			} else {
				channel.reset();
				logger.debug("[loadMainKey]:明文装载主秘钥响应结果" + ISOUtils.hexString(resData));
				byte[] expectRes = new byte[]{0x35, 0x31};
				// The response must start with 0x35 0x31. Bytes 3 and 4 then hold a two-character
				// ASCII answer code. Byte 2 is not checked, and the response must be at least 5
				// bytes long.
				if (!Arrays.equals(new byte[]{resData[0], resData[1]}, expectRes)) {
					throw new DeviceRTException(-103, "load main key failed,res="+ISOUtils.hexString(resData));
				}
				if (!Arrays.equals(new byte[]{resData[3], resData[4]}, new byte[]{0x30, 0x30})) {
					logger.error("[loadMainKey]:明文装载主密钥失败");
					String status = "Error";
					// Turns the two answer bytes into text such as "43", which the checks below
					// map to a message.
					String ansCode = new String(new byte[]{resData[3], resData[4]});
					if ("42".equals(ansCode)) {
						status = "bad key tag";
					} else if ("43".equals(ansCode)) {
						status = "bad key index";
					} else if ("45".equals(ansCode)) {
						status = "bad data length ";
					} else if ("46".equals(ansCode)) {
						status = "Invalid block";
					} else if ("02".equals(ansCode)) {
						status = "General error";
					}
					throw new DeviceRTException(-103,
							"load main key failed: AnswerCode = " + ansCode + "ERROR = " + status+",res="+ISOUtils.hexString(resData));
				} else {
					logger.debug("[loadMainKey]:明文装载主密钥成功");
					// Success on SP100_OVERSEAS gives no check value back.
					return null;
				}
			}
		}
		return null;
	}

	@Override
	@Deprecated
	public byte[] loadWorkingKey(final WorkingKeyType workingKeyType,
			final int mainKeyIndex, final int workingKeyIndex, final byte[] workingKey) {
		// Passing null as the check value leaves any verification to loadWorkingKeyWithCheckValue.
		return loadWorkingKeyWithCheckValue(workingKeyType, mainKeyIndex, workingKeyIndex, workingKey, null);
	}

	/**
	 * Does not validate its argument. Null makes later encrypt calls throw and later loadMainKey
	 * calls return null.
	 */
	@Override
	public void setPinpadType(ExternalPinpadType pinpadType) {
		this.pinpadType = pinpadType;
	}




	@Override
	public boolean showMessage(List<byte[]> messageList) {
		logger.debug("[showMessage]");
		try {
			if (messageList == null || messageList.size() < 1) {
				logger.error("[showMessage]:显示内容不能为空");
				return false;
			}
			if (pinpadType == ExternalPinpadType.SP10) {
				int num = 1;
				for (byte[] temp : messageList) {
					if (temp != null && temp.length > 0) {// 显示多行需要分行执行
						byte[] datas = new byte[3 + temp.length + 2];
						datas[0] = 27;
						datas[1] = 'D';
						datas[2] = ("" + num).getBytes("")[0];
						num = num + 1;
						System.arraycopy(temp, 0, datas, 3, temp.length);
						datas[datas.length - 2] = 0x0d;
						datas[datas.length - 1] = 0x0a;
						if(channel.sendPackage(null, datas, 5000, true) == null){
							logger.error("");
							return false;
						}
						byte[] rspShowMsgCode = channel.transmit(new byte[]{}, 5000);
						logger.debug("[showMessage]:rspShowMsgCode="
								+ (rspShowMsgCode == null ? null : ISOUtils.hexString(rspShowMsgCode)));
						if(rspShowMsgCode == null || 
								Arrays.equals(new byte[] { rspShowMsgCode[rspShowMsgCode.length - 1] }, 
										new byte[] { (byte) 0xAA })){
							continue;
						}else{
							return false;
						}
					}
				}
				return true;

			} else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
				Locale defalutlocale = Locale.getDefault();
				logger.debug("defalutlocale:" + defalutlocale
						+ ";defalutlocale.getLanguage():"
						+ defalutlocale.getLanguage()
						+ ";defalutlocale.getCountry():"
						+ defalutlocale.getCountry());
				if (defalutlocale.toString().equalsIgnoreCase("")
						|| defalutlocale.getLanguage().equalsIgnoreCase("")
						|| defalutlocale.getCountry().equalsIgnoreCase("")) {
					byte[] parent = new byte[] { 0x38, 0x34 };
					byte[] reqData = null;
					if (messageList.size() == 1) {
						if (messageList.get(0) == null
								|| messageList.get(0).length < 0) {

							return false;
						}
						byte[] childData = messageList.get(0);
						reqData = new byte[5 + childData.length];
						reqData[0] = 0x01;// cid
						reqData[1] = 0x00;// type
						reqData[2] = 0x00;// app_id
						System.arraycopy(ISOUtils.intToBytes(childData.length, 2, true)
								, 0, reqData, 3, 2);
						System.arraycopy(childData, 0, reqData, 5,
								childData.length);

					} else if (messageList.size() == 2) {
						if ((messageList.get(0) == null || messageList.get(0).length < 0)
										&& (messageList.get(1) == null || messageList
										.get(1).length < 0)) {

							return false;
						}
						if (messageList.get(0) != null	&& messageList.get(0).length >= 0
										&& (messageList.get(1) == null
												|| messageList.get(1).length < 0)) {
							reqData = new byte[5 + messageList.get(0).length];
							reqData[0] = 0x01;// cid
							reqData[1] = 0x00;// type
							reqData[2] = 0x00;// app_id
							System.arraycopy(ISOUtils.intToBytes(messageList.get(0).length, 2,
											true), 0, reqData, 3, 2);
							System.arraycopy(messageList.get(0), 0, reqData, 5, messageList.get(0).length);
						}
						if ((messageList.get(1) != null && messageList.get(1).length >= 0)
										&& (messageList.get(0) == null || messageList
										.get(0).length < 0)) {
							reqData = new byte[6 + messageList.get(1).length];
							reqData[0] = 0x01;// cid
							reqData[1] = 0x00;// type
							reqData[2] = 0x00;// app_id
							System.arraycopy(ISOUtils.intToBytes(messageList.get(1).length+1, 2,
											true), 0, reqData, 3, 2);
							
							reqData[5] = 0x1C;
							System.arraycopy(messageList.get(1), 0, reqData, 6,
									messageList.get(1).length);
						}
						if ((messageList.get(0) != null && messageList.get(0).length >= 0)
										&& (messageList.get(1) != null && messageList.get(1).length >= 0)) {
							reqData = new byte[5 + messageList.get(0).length + messageList.get(1).length + 1];
							reqData[0] = 0x01;// cid
							reqData[1] = 0x00;// type
							reqData[2] = 0x00;// app_id
							System.arraycopy(
									ISOUtils.intToBytes(messageList.get(0).length+messageList.get(1).length+1, 2,
											true), 0, reqData, 3, 2);
							System.arraycopy(messageList.get(0), 0, reqData, 5, messageList.get(0).length);
							
							reqData[messageList.get(0).length + 5] = 0x1C;

							System.arraycopy(messageList.get(1), 0, reqData, 5+ messageList.get(0).length + 1,
											messageList.get(1).length);
						}

					} else {
						return false;
					}

					byte[] rsp = channel.sendPackage(parent, reqData, 2000,
							true);

					if (rsp != null && rsp[0] == 0x06) {
						return true;
					} else {
						logger.error("[showMessage] failure, the result:" + ISOUtils.hexString(rsp));
						return false;
					}

				} else {// 默认语言传
					byte[] reqData = null;
					byte[] parent = new byte[] { 0x33, 0x43 };
					byte[] rsp = null;
					int offset = 0;// 偏移量
					for (byte[] temp : messageList) {
						byte[] lastData = reqData;
						byte[] templastData = new byte[]{};
						if (temp != null && temp.length > 0) {
							// 换行转换
							byte[] datas = new byte[temp.length + 1];
							System.arraycopy(temp, 0, datas, 0, temp.length);
							offset = offset + temp.length;
							// 结尾添加0x1C
							byte[] rowEnd = new byte[] { 0x1C };
							System.arraycopy(rowEnd, 0, datas, temp.length, 1);
							templastData = datas;
							offset = offset + rowEnd.length;
						} else {
							templastData = new byte[] { 0x1C };
							offset = offset + 1;
						}
						if (lastData != null && lastData.length > 0) {
							logger.debug("[showMessage]:offset2:" + offset);
							int lastDataLen = lastData.length;
							byte[] finalReqData1 = new byte[lastDataLen];
							System.arraycopy(lastData, 0, finalReqData1, 0,
									lastData.length);
							logger.debug("[showMessage]:lastData="+ ISOUtils.hexString(finalReqData1));
							reqData = new byte[offset];
							System.arraycopy(finalReqData1, 0, reqData, 0, lastDataLen);
							logger.debug("[showMessage]:finalReqData1="+ ISOUtils.hexString(reqData));
							System.arraycopy(templastData, 0, reqData,lastDataLen, templastData.length);
							logger.debug("[showMessage]:finalReqData2="+ ISOUtils.hexString(reqData));
						} else {
							logger.debug("[showMessage]:offset2======" + offset);
							reqData = new byte[offset];
							System.arraycopy(templastData, 0, reqData, 0,
									templastData.length);
							logger.debug("[showMessage]:finalReqData=" + ISOUtils.hexString(reqData));
						}
					}
					rsp = channel.sendPackage(parent, reqData, 5000,	true);
					if (rsp != null && rsp[0] == 0x06) {
						return true;
					} else {
						logger.error(""+ ISOUtils.hexString(rsp));
						return false;
					}

				}
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			
		}

		return false;
	}




	@Override
	@Deprecated
	public PinInputEvent startExternalPinInput(WorkingKey wk,
			KeyManageType keyManageType, AccountInputType accountInputType,
			String cardNo, int amount, byte[] cardData, boolean fullScreen,
			long timeout, TimeUnit unit, int keyLength) {

		if (this.pinpadType == ExternalPinpadType.PP60) {
			int timeoutSecond = (int) unit.toSeconds(timeout);
			ExternalPinRequest req = new ExternalPinRequest(wk, keyManageType,
					accountInputType, cardNo, amount, cardData, fullScreen,
					timeoutSecond, keyLength);
			pendingRequest = req;
			CommandResponse response = execute(req, timeoutSecond + 3, TimeUnit.SECONDS);
			if (null == response) {
				return null;
			}
			if (response instanceof ExternalPinRequest.NotificationResponse){
				logger.debug("[startExternalPinInput]:not support notification using blocking method!");
				return null;
			}
			
			ExternalPinRequest.PinInputResponse pinResp = (ExternalPinRequest.PinInputResponse) response;
			if (RSP_ERROR_CANCEL_PRESS == pinResp.getResponseCode()) {
				logger.debug("[startExternalPinInput]:user cancel input:return code:"
						+ pinResp.getResponseCode());
				return new PinInputEvent();
			}

			return new PinInputEvent(pinResp.getEncryptedPin(), pinResp.getKsn(), null);
		} else if (pinpadType == ExternalPinpadType.SP10) {
			throw new UnsupportedOperationException("不支持该方法");
		} else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
			throw new UnsupportedOperationException("不支持该方法");
		}
		return null;
	}

	public ExternalPinInputImpl(DeviceConnection device,Context context) {
		super(device);
		this.context = context;
		this.channel = PinpadChannel.getInstance(device, context);
	}

	/**
	 * 读取密钥文件中指定类型的值
	 */
	private String readWorkingKey(String wkType) {
		String value = null;
	    logger.debug("[keyFileRead]:wkType:"+wkType+"context:"+context.getPackageName());
	    File keyFile = new File(keyFileDir, context.getPackageName()+".properties");
	    Properties pro = new Properties();
	    try{
	    	InputStream in = new BufferedInputStream(new FileInputStream(keyFile));
	    	pro.load(in);
	    	value = pro.getProperty(wkType);

	    	logger.debug("wkType:"+wkType+"value:"+value);
	    	in.close();
	    }catch(IOException e){
	    	e.printStackTrace();
	    	logger.error(e.getMessage());
	    }
		return value;


	}
	private byte[] decryptMainKey(byte[] reqData,int flag){
		logger.debug("[decryptMainkey]:-dataToDecry:"+(reqData==null?null:ISOUtils.hexString(reqData)));
		byte[] payloadData = new byte[5 + reqData.length];
		payloadData[0] = 0x1b;
		payloadData[1] = 0x4b;
		payloadData[2] = (byte) flag;
		System.arraycopy(reqData, 0, payloadData, 3,
				reqData.length);
		payloadData[reqData.length + 3] = 0x0d;
		payloadData[payloadData.length - 1] = 0x0a;
		logger.debug("[decryptMainkey]:payload:"
				+ ISOUtils.hexString(payloadData));
		byte[] sendRsp = this.channel.sendPackage(null, payloadData, 5000, true);
		if (sendRsp == null || sendRsp.length < 1) {
			logger.error("");
			return null;
		}

		byte[] rspDecryKeyCode = this.channel.transmit(new byte[] {}, 5000);
		logger.debug("[decryptMainkey]:rspDecryKeyCode:"+ISOUtils.hexString(rspDecryKeyCode));

		if (!Arrays.equals(new byte[] { rspDecryKeyCode[rspDecryKeyCode.length - 1] },
				new byte[] { 0x02 })) {
			logger.error("[decryptMainkey]:解密计算，响应格式不对，是0x02开头");
			return null;
		} else {
			reqData = new byte[] {};
			byte[] rsp = this.channel.transmit(reqData, 5000);
			int len = (rsp[rsp.length - 1] & 0xFF);
			logger.debug("[decryptMainkey]:解密结果长度："+ len);

			byte[] lenArray = PinpadChannel.lengthToBytes(len);

			byte[] headerAPDU = new byte[] { -64, 2, 0, 60, lenArray[0],
					lenArray[1] };

			byte[] headerrspAPDU = this.channel.transmit(headerAPDU, 5000);

			logger.debug("" + (headerrspAPDU==null?"null":headerrspAPDU.length));

			byte[] temp = new byte[len];
			System.arraycopy(headerrspAPDU, headerrspAPDU.length-len, temp, 0, len);
		
			byte [] temp2 = asciiToBinary(temp, len);

			logger.debug("[decryptMainkey]:最终获得解密的结果："+((temp2==null)?"null":temp2.length));

			return temp2;

		}


	
	}


	public boolean isRestructureCommand() {
		logger.debug("[isRestructureCommand] isRestructureCommand:" + this.restructureCommand);
		return restructureCommand;

	}


    @Override
    @Deprecated
    public byte[] calcMac(MacAlgorithm macAlgorithm, WorkingKey workingKey, byte[] input, int keyEncryKeyId) {
        if (pinpadType == ExternalPinpadType.PP60) {
            MacCommand command = new MacCommand(macAlgorithm, workingKey, input, keyEncryKeyId);
            return ((MacCommand.MacResponse) execute(command)).getMac();
        } else if (pinpadType == ExternalPinpadType.SP10) {

            int macType = 0x02;
            int desMode = 0x32;

            if (macAlgorithm == MacAlgorithm.MAC_9606
                ||macAlgorithm == MacAlgorithm.MAC_CBC 
                    || macAlg == 1) {
                byte[] mac = calMac(0x31, keyEncryKeyId, input, macAlgorithm);
                logger.debug("[calcMac]:macAlgorithm:" + macAlgorithm + ";mac:"
                    + (mac == null ? null : ISOUtils.hexString(mac)));
                return mac;
            } else if (macAlgorithm != MacAlgorithm.MAC_ECB) {
                byte[] bbpVersion = channel.getVersion().getBytes();
                logger.debug("[calcMac]:version= "+ (bbpVersion == null ? null : ISOUtils.hexString(bbpVersion)));
                // 获取算法参数
                switch (macAlgorithm) {
                case MAC_X99:
                    macType = 0x00;
                    desMode = 0x31;
                    break;
                case MAC_X919:
                    if ("".compareTo(ISOUtils.hexString(bbpVersion)) > 0) {
                        desMode = 0x31;
                    } else {
                        macType = 0x03;
                        desMode = 0x31;
                    }
                    break;
                case MAC_X919_3DES:
                    desMode = 0x31;
                    break;
                case SM4_UNIONPAY:
                    macType = 0x01;
                    break;
                case SM4:
                    macType = 0x00;
                    break;
                default:
                    macType = 0x01;
                    desMode = 0x31;
                    break;
                }
                logger.debug("[calcMac]:macType:" + macType + ";desMode:" + desMode);
                if (bbpVersion != null && "".compareTo(ISOUtils.hexString(bbpVersion)) <= 0
                        && input.length < 1000) {
                    byte[] mac = calcMacByPinpad((byte) macType, desMode, keyEncryKeyId, keyIndex, input);
                    logger.debug("[calcMac]:new version cal mac Result:" + (mac == null ? null : ISOUtils.hexString(mac)));
                    return mac;
                }
                if (bbpVersion != null && "".compareTo(ISOUtils.hexString(bbpVersion)) > 0
                        && macAlgorithm == MacAlgorithm.MAC_X919) {
                    byte[] mac = calMac(desMode, keyEncryKeyId, input, macAlgorithm);
                    logger.debug("[calcMac]:macAlgorithm:" + macAlgorithm + ";mac:"
                            + (mac == null ? null : ISOUtils.hexString(mac)));
                    return mac;
                }
                // 按240字节分段，每段先与上一段的mac结果异或后再计算mac

                if (input.length <= 240) {
                    return calcMacByPinpad((byte) macType, desMode, keyEncryKeyId, keyIndex, input);
                }
                byte[] firstData = new byte[240];
                System.arraycopy(input, 0, firstData, 0, 240);

                byte[] macResult = calcMacByPinpad((byte) macType, desMode, keyEncryKeyId, keyIndex, firstData);

                if (macResult == null || macResult.length <= 0) {
                    logger.error("[calcMac]:cal mac return null");
                    return null;
                }
                int count = (input.length - 240) / 240; // 次数
                int remainderCount = (input.length - 240) % 240; // 余数
                logger.debug("[calcMac]:count:" + count + ";remainderCount:" + remainderCount);

                for (int i = 0; i < count; i++) {
                    // 与macResult做异或
                    byte[] xordata = new byte[macResult.length];
                    System.arraycopy(input, (i + 1) * 240, xordata, 0, xordata.length);
                    byte[] xorBefore = channel.xor(macResult, xordata);
                    System.arraycopy(xorBefore, 0, firstData, 0, xorBefore.length);

                    System.arraycopy(input, (i + 1) * 240 + xorBefore.length, firstData, xorBefore.length,
                        240 - xorBefore.length);
                    logger.debug("[calcMac]:i:" + i + ";macResult:" + ISOUtils.hexString(xorBefore));
                    logger.debug("[calcMac]:i:" + i + ";inputData:" + ISOUtils.hexString(firstData));
                    macResult = calcMacByPinpad((byte) macType, desMode, keyEncryKeyId, keyIndex, firstData);
                    if (macResult == null || macResult.length <= 0) {
                        logger.error("[calcMac]:i:" + i + "---cal mac return null");
                        return null;
                    }
                }

                if (remainderCount > 0 && remainderCount <= macResult.length) {
                    byte[] xordata = new byte[macResult.length];
                    System.arraycopy(input, input.length - remainderCount, xordata, 0, remainderCount);
                    xordata = channel.xor(macResult, xordata);
                    logger.debug("[calcMac]:last inputdata:"
                        + (xordata == null ? null : ISOUtils.hexString(xordata)));
                    macResult = calcMacByPinpad((byte) macType, desMode, keyEncryKeyId, keyIndex, xordata);
                } else if (remainderCount > macResult.length) {
                    byte[] xordata = new byte[remainderCount];
                    byte[] xorBefore = new byte[macResult.length];
                    System.arraycopy(input, input.length - remainderCount, xorBefore, 0, xorBefore.length);

                    logger.debug("xorData:" + ISOUtils.hexString(xorBefore));
                    xorBefore = channel.xor(macResult, xorBefore);
                    System.arraycopy(xorBefore, 0, xordata, 0, xorBefore.length);

                    logger.debug("[calcMac]:input.length-remainderCount-macResult.length" + (input.length
                        - remainderCount - xorBefore.length));
                    System.arraycopy(input, input.length - remainderCount + xorBefore.length, xordata,
                        xorBefore.length, remainderCount - xorBefore.length);
                    logger.debug("[calcMac]:remainderCount>macResult.length  last inputdata:"
                        + ISOUtils.hexString(xordata));
                    macResult = calcMacByPinpad((byte) macType, desMode, keyEncryKeyId, keyIndex, xordata);
                }

                logger.debug("[calcMac]:final macResult:"
                    + (macResult == null ? null : ISOUtils.hexString(macResult)));
                return macResult;
            } else {
                byte[] mac = calMac(0x31, keyEncryKeyId, input, macAlgorithm);
                logger.debug("[calcMac]:macAlgorithm:" + macAlgorithm + ";mac:"
                    + (mac == null ? null : ISOUtils.hexString(mac)));
                return mac;
            }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] data = null;
            byte[] constant = { 0x38, 0x43 };
            if(channel.formatData(input) != null){
                data = ISOUtils.hex2byte(ISOUtils.hexString(channel.formatData(input)));
            }
            logger.debug("[calcMac]:mac计算的数据为："+(data==null?null:ISOUtils.hexString(data)));
            byte[] commandData = new byte[data.length + 8];
            commandData[0] = (byte) workingKey.getIndex();
            commandData[1] = 0x00;
            switch (macAlgorithm) {
            case MAC_X99:
                commandData[2] = 0x00;
                break;
            case MAC_X919:
                commandData[2] = 0x01;
                break;
            case MAC_ECB:
                commandData[2] = 0x02;
                break;
            case MAC_9606:
                commandData[2] = 0x03;
                break;
            default:
                throw new UnsupportedOperationException("The overseas  of sp100 does not support this macAlgorithm");
            }
           
            byte[] macResponse = null;
            if (data.length <= 1024) {
                commandData[3] = 0x03;
                byte[] intToBytes = ISOUtils.intToBytes(data.length, 2, true);
                System.arraycopy(intToBytes, 0, commandData, 4, intToBytes.length);
                System.arraycopy(data, 0, commandData, 6, data.length);
                commandData[data.length + 6] = 0x00;
                commandData[data.length + 7] = 0x00;
                macResponse = channel.sendCommand(constant,commandData,5000,true);
                
            } else {
                boolean isFirst = true;
                byte[] logData = data;
                while(true){
                    if(isFirst){
                        byte[] singeData = new byte[1024];
                        System.arraycopy(logData, 0, singeData, 0, singeData.length);
                        byte[] temp = new byte[logData.length-1024];
                        System.arraycopy(logData, 1024, temp, 0, temp.length);
                        commandData = Arrays.copyOf(commandData, singeData.length + 8);
                        commandData[3] = 0x00;
                        byte[] intToBytes = ISOUtils.intToBytes(singeData.length, 2, true);
                        System.arraycopy(intToBytes, 0, commandData, 4, intToBytes.length);
                        System.arraycopy(singeData, 0, commandData, 6, singeData.length);
                        commandData[singeData.length + 6] = 0x00;
                        commandData[singeData.length + 7] = 0x00;
                        isFirst = false;
                        logData = temp;
                    } else {
                        if(logData.length <=1024){
                            commandData = Arrays.copyOf(commandData, logData.length + 8);
                            commandData[3] = 0x02;
                            byte[] intToBytes = ISOUtils.intToBytes(logData.length, 2, true);
                            System.arraycopy(intToBytes, 0, commandData, 4, intToBytes.length);
                            System.arraycopy(logData, 0, commandData, 6, logData.length);
                            commandData[logData.length + 6] = 0x00;
                            commandData[logData.length + 7] = 0x00;
                            logData = new byte[0];
                        } else {
                            byte[] singeData = new byte[1024];
                            System.arraycopy(logData, 0, singeData, 0, singeData.length);
                            byte[] temp = new byte[logData.length-1024];
                            System.arraycopy(logData, 1024, temp, 0, temp.length);
                            commandData = Arrays.copyOf(commandData, singeData.length + 8);
                            commandData[3] = 0x01;
                            byte[] intToBytes = ISOUtils.intToBytes(singeData.length, 2, true);
                            System.arraycopy(intToBytes, 0, commandData, 4, intToBytes.length);
                            System.arraycopy(singeData, 0, commandData, 6, singeData.length);
                            commandData[singeData.length + 6] = 0x00;
                            commandData[singeData.length + 7] = 0x00;
                            isFirst = false;
                            logData = temp;
                        }
                    }
                    
                    macResponse = channel.sendCommand(constant,commandData,5000,true);
                    
                    if(logData.length <=0)
                            break;
                }
            }
            if (null == macResponse||macResponse[0]==0x15) {
                logger.debug(""+ (macResponse == null ? "null" : ISOUtils.hexString(macResponse)));
                throw new DeviceRTException(-103,
                    "calcaute mac failed,res=" + (macResponse != null ? ISOUtils.hexString(macResponse) : "null"));
            }
            logger.debug("" + ISOUtils.hexString(macResponse));
            channel.reset();
            byte[] checkMacHeader = new byte[] { macResponse[0], macResponse[1] };
            if (!Arrays.equals(checkMacHeader, new byte[] { 0x38, 0x44 })) {
                throw new DeviceRTException(-103,
                    "calcaute mac failed,res=" + ISOUtils.hexString(macResponse));
            }
            byte[] errorResult = new byte[] { macResponse[4], macResponse[5] };
            if (!Arrays.equals(errorResult, new byte[] { 0x30, 0x30 })) {
                logger.error("");
                String errorCode = new String(errorResult);
                String message = "General error";
                if("02".equals(errorCode)){
                    message = "General error";
                }else if("42".equals(errorCode)){
                    message = "bad key usage ";
                }else if("43".equals(errorCode)){
                    message = "bad key index";
                }else if("45".equals(errorCode)){
                    message = "bad data length ";
                }else if("04".equals(errorCode)){
                    message = "Invalid command sequenc";
                }else{
                    message = "Error";
                }
               
                throw new DeviceRTException(-103,
                        "calcaute mac failed: AnswerCode = " + errorCode + "ERROR = " + message +",res="+ISOUtils.hexString(macResponse));
            }
            logger.debug("");
            byte[] mac = new byte[8];
            if(macResponse.length >6){
                System.arraycopy(macResponse, 6, mac, 0, mac.length);
            }
            return mac;
            
        } else {
            throw new UnsupportedOperationException("Unsupport this Operation");
        }
    }

    @Override
    @Deprecated
    public byte[] decrypt(WorkingKey workingKey, EncryptType encryptType, byte[] encryData, byte[] bIV,
                          int mkSyKId) {
        if (pinpadType == ExternalPinpadType.PP60) {
            DecryptCommand command = new DecryptCommand(workingKey, encryptType, encryData, bIV, mkSyKId);
            return ((DecryptCommand.DecryptResponse) execute(command)).getData();
        } else if (pinpadType == ExternalPinpadType.SP10) {
            if (encryData == null || encryData.length < 1) {
                logger.error("[decrypt]:待计算数据不能为空");
                return null;
            }
            if (encryptType == EncryptType.ENCRYPT_CBC) {
                logger.error("");
                throw new UnsupportedOperationException("不支持CBC模式解密操作");
            } else {
                String wkData = readWorkingKey("DATAENCRYPT");
                logger.debug("[decrypt]:wkData length:" + (wkData == null ? 0 : wkData.length()));
                boolean workingKeyFlag = loadWorkingKey2(0x31, mkSyKId, keyIndex2, ISOUtils.hex2byte(wkData),
                    WorkingKeyType.DATAENCRYPT);
                if (!workingKeyFlag) {
                    logger.error("[decrypt]:磁道秘钥不存在");
                    return null;
                }
                activeWorkingKeyId = -1;
                activeMasterKeyId = -1;
                activeAccountLen = -1;
                workingKeyType = null;

                logger.debug("[decrypt]:input:" + ISOUtils.hexString(encryData));
                byte[] dataToDecrypt = encodeNibblesToAlpha(encryData, encryData.length);
                logger.debug("[decrypt]:dataToDecry:"
                    + (dataToDecrypt == null ? null : ISOUtils.hexString(dataToDecrypt)));
                byte[] laFieldData = new byte[dataToDecrypt.length + HEADER_LENGTH];
                laFieldData[0] = 0x1B;
                laFieldData[1] = 0x6b;
                laFieldData[2] = (byte) mkSyKId;
                laFieldData[3] = (byte) keyIndex2;
                System.arraycopy(dataToDecrypt, 0, laFieldData, 4, dataToDecrypt.length);
                laFieldData[laFieldData.length - 2] = 0x0d;
                laFieldData[laFieldData.length - 1] = 0x0a;

                logger.debug("[decrypt]:payload:" + ISOUtils.hexString(laFieldData));
                byte[] decryRsp = channel.sendCommand(null, laFieldData, 5000, true);
                if (decryRsp == null || decryRsp.length < 1) {
                    logger.error("");
                    return null;
                }

                byte[] rspDecryKeyCode = channel.transmit(new byte[] {}, 5000);
                logger.debug("[decrypt]:rspDecryKeyCode:" + ISOUtils.hexString(rspDecryKeyCode));
                if (!Arrays.equals(new byte[] { rspDecryKeyCode[rspDecryKeyCode.length - 1] },
                    new byte[] { 0x02 })) {
                    logger.error("[decrypt]:解密计算，响应格式不对，是0x02开头");
                    return null;
                }

                byte[] rspLen = channel.transmit(new byte[] {}, 5000);
                int resultLen = rspLen[rspLen.length - 1] & 0xff;
                logger.debug("[decrypt]:解密结果长度：" + resultLen);
                byte[] resultLenData = PinpadChannel.lengthToBytes(resultLen);

                byte[] getData = new byte[] { (byte) 0xC0, 0x02, 0x00, 0x3C, resultLenData[0], resultLenData[1] };
                byte[] decryResult = channel.transmit(getData, 5000);
                logger.debug("" + (decryResult == null ? "null" : "len=" + decryResult.length));

                byte[] decryData = new byte[resultLen];
                System.arraycopy(decryResult, decryResult.length - resultLen, decryData, 0, decryData.length);
                byte[] decryResultData = asciiToBinary(decryData, decryData.length);
                logger.debug("[decrypt]:最终获得解密的结果长度："+(
                    decryResultData == null ? "null" : String.valueOf(decryResultData.length)));
                return decryResultData;
            }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] data = null;
            byte[] constant = { 0x38, 0x30 };
            if(channel.formatData(encryData) != null){
                 data = ISOUtils.hex2byte(ISOUtils.hexString(channel.formatData(encryData)));
            }
            
            logger.debug(""+ (data==null?null:ISOUtils.hexString(data)));
            byte[] commandData = new byte[encryptType == EncryptType.ENCRYPT_CBC ? data.length + bIV.length + 6
                                                                                : data.length + 6];
            commandData[0] = (byte) workingKey.getIndex();
            if (encryptType == EncryptType.ENCRYPT_ECB) {
                commandData[1] = 0x04;
            } else {
                commandData[1] = 0x03;
            }
            byte[] intToBytes = ISOUtils.intToBytes(data.length, 2, true);
            System.arraycopy( intToBytes, 0,commandData,2,intToBytes.length);
            System.arraycopy(data, 0, commandData, 4, data.length);
            commandData[data.length + 4] = 0x00;
            commandData[data.length + 5] = 0x00;
            if (encryptType == EncryptType.ENCRYPT_CBC) {
                System.arraycopy(bIV, 0, commandData, data.length + 6, bIV.length);
            }

            byte[] decryRsp = channel.sendCommand(constant, commandData, 5000, true);
            if (null == decryRsp||decryRsp[0]==0x15) {
                logger.debug(""+ (decryRsp == null ? "null" : ISOUtils.hexString(decryRsp)));
                throw new DeviceRTException(-103,
                    "decrypt data failed,res=" + (decryRsp != null ? ISOUtils.hexString(decryRsp) : "null"));
            }
            logger.debug("" + ISOUtils.hexString(decryRsp));
            channel.reset();
            byte[] attrsHeader = new byte[] { decryRsp[0], decryRsp[1] };
            if (!Arrays.equals(attrsHeader, new byte[] {  })) {
                throw new DeviceRTException(-103,
                    "decrypt data failed,res=" + ISOUtils.hexString(decryRsp));
            }
            byte[] errorResult = new byte[] { decryRsp[4], decryRsp[5] };
            if (!Arrays.equals(errorResult, new byte[] { 0x30, 0x30 })) {
                logger.error("");
                String errorCode = new String(errorResult);
                String message = "Error";
                if("02".equals(errorCode)){
                    message = "General error";
                }else if("42".equals(errorCode)){
                    message = "bad key tag";
                }else if("43".equals(errorCode)){
                    message = "bad key index";
                }else if("45".equals(errorCode)){
                    message = "bad data length ";
                }
                
               
                throw new DeviceRTException(-103,
                        "decrypt data failed: AnswerCode = " + errorCode + "ERROR = " + message +",res="+ISOUtils.hexString(decryRsp));
            }
            byte[] decrydataLen = new byte[2];
            System.arraycopy(decryRsp, 6, decrydataLen, 0, 2);
            logger.debug("[decrypt]:数据解密结果长度"+ISOUtils.hexString(decrydataLen));
            logger.debug("[decrypt]:数据解密成功 len："+ISOUtils.bytesToInt(decrydataLen, 0, 2, true));
            byte[] decryptData = new byte[ISOUtils.bytesToInt(decrydataLen, 0, 2, true)];
            System.arraycopy(decryRsp, 8, decryptData, 0, ISOUtils.bytesToInt(decrydataLen, 0, 2, true));
            return decryptData;
        } else {
            return null;
        }
    }


    @Override
    @Deprecated
    public byte[] encrypt(WorkingKey workingKey, EncryptType encryptType, byte[] input, byte[] cbcInit, int mainKeyIndex) {
        if (pinpadType == ExternalPinpadType.PP60) {
            return ((PinEncryptCommand.PinEncryptResponse) execute(new PinEncryptCommand(workingKey, encryptType, input, cbcInit, mainKeyIndex))).getEncryptedData();
        }
        int blockIndex = 0;
        if (pinpadType == ExternalPinpadType.SP10) {
            if (mainKeyIndex < 0 || mainKeyIndex > 167) {
                this.logger
                        .error("[encrypt]:参数错误，主密钥索引不在0-167范围内");
                throw new DeviceInvokeException("主密钥索引不在0-167");
            }
            String hexData;
            if (this.channel.padData(input) == null) {
                hexData = null;
            } else {
                hexData = ISOUtils.hexString(this.channel.padData(input));
            }
            if (hexData != null) {
                if (encryptType == EncryptType.ENCRYPT_CBC) {
                    byte[] xorData = new byte[8];
                    String result = "";
                    int cbcIndex = 0;
                    while (cbcIndex < hexData.length() / 16) {
                        int start = cbcIndex * 16;
                        cbcIndex++;
                        byte[] block = ISOUtils.hex2byte(hexData.substring(start, cbcIndex * 16));
                        // 与上一块的密文异或后再加密
                        for (int k = 0; k < 8; k++) {
                            xorData[k] = (byte) (cbcInit[k] ^ block[k]);
                        }
                        cbcInit = proDesEncrypt(commandCode, mainKeyIndex, keyIndex2, xorData);
                        result = result + ISOUtils.hexString(cbcInit);
                    }
                    if (result != null && result != "") {
                        return ISOUtils.hex2byte(result);
                    }
                    return null;
                }
                if (encryptType != EncryptType.ENCRYPT_ECB) {
                    throw new UnsupportedOperationException("不支持该加密方式，只支持ECB以及CBC");
                }
                String result = "";
                while (blockIndex < hexData.length() / 16) {
                    int start = blockIndex * 16;
                    blockIndex++;
                    byte[] block = ISOUtils.hex2byte(hexData.substring(start, blockIndex * 16));
                    result = result + ISOUtils.hexString(proDesEncrypt(commandCode, mainKeyIndex, keyIndex2, block));
                }
                if (result != null && result != "") {
                    return ISOUtils.hex2byte(result);
                }
                return null;
            }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
            byte[] cmd = new byte[]{56, 48};
            String hexData;
            if (this.channel.padData(input) == null) {
                hexData = null;
            } else {
                hexData = ISOUtils.hexString(this.channel.padData(input));
            }
            this.logger.debug("" + hexData);
            byte[] data = ISOUtils.hex2byte(hexData);
            int paramLen = data.length + 6;
            byte[] param = new byte[encryptType == EncryptType.ENCRYPT_CBC ? paramLen + cbcInit.length : paramLen];
            param[0] = (byte) workingKey.getIndex();
            if (encryptType == EncryptType.ENCRYPT_ECB) {
                param[1] = 2;
            } else {
                param[1] = 1;
            }
            byte[] dataLen = ISOUtils.intToBytes(data.length, 2, true);
            System.arraycopy(dataLen, 0, param, 2, dataLen.length);
            System.arraycopy(data, 0, param, 4, data.length);
            param[data.length + 4] = 0;
            param[data.length + 5] = 0;
            if (encryptType == EncryptType.ENCRYPT_CBC) {
                System.arraycopy(cbcInit, 0, param, data.length + 6, cbcInit.length);
            }
            byte[] returnData = this.channel.sendCommand(cmd, param, 5000, true);
            if (returnData == null || returnData[0] == 21) {
                this.logger.debug(""
                        + (returnData == null ? "null" : ISOUtils
                        .hexString(returnData)));
                throw new DeviceRTException(-103,
                        "Encrypt data failed,res="
                                + (returnData == null ? "null" : ISOUtils
                                .hexString(returnData)));
            }
            this.logger.debug("" + ISOUtils.hexString(returnData));
            this.channel.sendAck();
            if (!Arrays.equals(new byte[]{returnData[0], returnData[1]},
                    new byte[]{})) {
                throw new DeviceRTException(-103,
                        "Encrypt data failed,res=" + ISOUtils.hexString(returnData));
            }
            if (!Arrays.equals(new byte[]{returnData[4], returnData[5]}, new byte[]{48, 48})) {
                this.logger.error("");
                String answerCodeString = new String(new byte[]{returnData[4], returnData[5]});
                String error;
                if ("02".equals(answerCodeString)) {
                    error = "General error";
                } else if ("42".equals(answerCodeString)) {
                    error = "bad key tag";
                } else if ("43".equals(answerCodeString)) {
                    error = "bad key index";
                } else if ("45".equals(answerCodeString)) {
                    error = "bad data length ";
                } else {
                    error = "Error";
                }
                throw new DeviceRTException(-103,
                        "Encrypt data failed: AnswerCode = "
                                + answerCodeString + "ERROR = " + error
                                + ",res=" + ISOUtils.hexString(returnData));
            }
            this.logger.debug("[encrypt]:数据加密失成功");
            byte[] encryDataLen = new byte[2];
            System.arraycopy(returnData, 6, encryDataLen, 0, 2);
            byte[] encryptData = new byte[ISOUtils.bytesToInt(encryDataLen, 0, 2, true)];
            System.arraycopy(returnData, 8, encryptData, 0, encryptData.length);
            return encryptData;
        }
        return null;
    }

    @Override
    public byte[] loadMainKey(KekUsingType kekUsingType, int index, byte[] key, byte[] checkValue, int flag) {
        if (pinpadType == ExternalPinpadType.SP10) {
            if (index < 0 || index > 167) {
                this.logger
                        .error("[loadMainKey]:参数错误,主密钥索引不在0-167范围内");
                throw new DeviceInvokeException("主密钥索引不在0-167");
            }
            activeWorkingKeyId = -1;
            activeMasterKeyId = -1;
            activeAccountLen = -1;
            workingKeyType = null;
            int command_t = 0x31;
            if (kekUsingType == KekUsingType.MAIN_KEY) {
                command_t = 0x31;
            } else if (kekUsingType == KekUsingType.MAIN_KEY_SM4) {
                command_t = 0x32;
            } else if (kekUsingType == KekUsingType.PLAIN_KEY || kekUsingType == KekUsingType.PLAIN_KEY_SM4) {
                return loadMainKey(index, key);
            } else {
                throw new DeviceInvokeException("unsupport this KekUsingType");
            }

            // 清除存在的主密钥
            boolean isSuccess = clearMainKey(index);
            if (!isSuccess) {
                this.logger.error("[loadMainKey]:clearMainKey failed----");
                throw new DeviceInvokeException("clearMainKey failed");
            }
            // 激活（启用）主密钥索引
            isSuccess = activeWorkingKey(command_t, index, 0);
            if (!isSuccess) {
                this.logger.error("[loadMainKey]:active failed");
                throw new DeviceInvokeException("active failed");
            }

            byte[] buffer = new byte[38 + key.length * 2];
            buffer[0] = 27;
            buffer[1] = 109;
            buffer[2] = (byte) flag;
            buffer[3] = (byte) index;
            byte[] checkEncryData = encodeNibblesToAlpha(new byte[]{56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56}, 16);
            System.arraycopy(checkEncryData, 0, buffer, 4, checkEncryData.length);
            byte[] encryData = encodeNibblesToAlpha(key, key.length);
            System.arraycopy(encryData, 0, buffer, checkEncryData.length + 4, encryData.length);
            byte[] dataSum = new byte[0];
            System.arraycopy(dataSum, 0, buffer, checkEncryData.length + 4 + encryData.length, 2);
            byte[] returnData = this.channel.sendCommand(null, buffer, 5000, true);
            if (returnData == null) {
                this.logger.error("");
                throw new DeviceRTException(-103, "");
            } else {
                byte[] cmdRsp = this.channel.readResponse(new byte[]{}, 5000);
                if (Arrays.equals(new byte[]{cmdRsp[cmdRsp.length - 1]}, new byte[]{(byte) 0xAA})) {
                    this.logger.debug("[loadMainKey]:装载秘文主密钥成功");
                    return null;
                } else {
                    this.logger.error("" + ISOUtils.hexString(cmdRsp));
                    throw new DeviceRTException(-103, "load main key failed");
                }
            }
        } else {
            int mode = 0;
            switch (kekUsingType) {
                case PLAIN_KEY_AES:
                case MAIN_KEY_AES:
                    mode = 1;
                    break;
                case PLAIN_KEY_SM4:
                case MAIN_KEY_SM4:
                    mode = 3;
                    break;
                default:
                    mode = 2;
            }
            if (kekUsingType == KekUsingType.PLAIN_KEY || kekUsingType == KekUsingType.PLAIN_KEY_SM4 || kekUsingType == KekUsingType.PLAIN_KEY_AES) {
                byte[] cmd = new byte[]{53, 48};
                byte[] param = new byte[key.length + 6];
                if (checkValue != null && checkValue.length >= 3) {
                    param = new byte[key.length + 9];
                }

                param[0] = 0;
                param[1] = (byte) mode;
                param[2] = 3;
                param[3] = (byte) index;
                byte[] res = ISOUtils.intToBytes(key.length, 2, true);
                System.arraycopy(res, 0, param, 4, res.length);
                System.arraycopy(key, 0, param, 6, key.length);
                if (checkValue != null && checkValue.length >= 3) {
                    System.arraycopy(checkValue, 0, param, key.length + 6, 3);
                }

                byte[] returnData = this.channel.sendCommand(cmd, param, 5000, true);
                if (returnData == null || returnData[0] == 21) {
                    this.logger
                            .error("[loadMasterKey]:load master key failed,res="
                                    + (returnData == null ? "null" : ISOUtils
                                    .hexString(returnData)));
                    throw new DeviceRTException(-103,
                            "[loadMasterKey]load master key failed,res="
                                    + (returnData == null ? "null" : ISOUtils
                                    .hexString(returnData)));
                }
                this.channel.sendAck();
                if (!Arrays.equals(new byte[]{returnData[0], returnData[1]},
                        new byte[]{})) {
                    this.logger
                            .error("[loadMasterKey]:load master key failure,res="
                                    + ISOUtils.hexString(returnData));
                    throw new DeviceRTException(-103,
                            "[loadMasterKey]load master key failure,res="
                                    + ISOUtils.hexString(returnData));
                } else {
                    byte[] answerCode = new byte[]{returnData[3], returnData[4]};
                    if (Arrays.equals(answerCode, new byte[]{48, 48})) {
                        this.logger.info("[loadMasterKey]:load master key success");
                    } else {
                        String answerCodeString = new String(answerCode);
                        String error = "";
                        if ("02".equals(answerCodeString)) {
                            error = "General error";
                        } else if ("42".equals(answerCodeString)) {
                            error = "bad key tag";
                        } else if ("43".equals(answerCodeString)) {
                            error = "bad key index";
                        } else if ("45".equals(answerCodeString)) {
                            error = "bad data length ";
                        } else if ("46".equals(answerCodeString)) {
                            error = "Invalid block";
                        } else {
                            error = "Error";
                        }
                        this.logger.error("[loadMasterKey]:load master key failure: AnswerCode = "
                                + answerCodeString
                                + "ERROR = "
                                + error
                                + ",res=" + ISOUtils.hexString(returnData));
                        throw new DeviceRTException(-103,
                                "[loadMasterKey]load master key failure: AnswerCode = "
                                        + answerCodeString + "ERROR = " + error
                                        + ",res=" + ISOUtils.hexString(returnData));
                    }
                }
            } else if (kekUsingType != KekUsingType.MAIN_KEY && kekUsingType != KekUsingType.MAIN_KEY_SM4 && kekUsingType != KekUsingType.MAIN_KEY_AES) {
                throw new UnsupportedOperationException("Don't support the loadkey mode" + kekUsingType);
            } else {
                byte[] cmd = new byte[]{53, 48};
                byte[] param = new byte[key.length + 6];
                if (checkValue != null && checkValue.length >= 3) {
                    param = new byte[key.length + 9];
                }

                param[0] = (byte) flag;
                param[1] = (byte) mode;
                param[2] = 3;
                param[3] = (byte) index;
                byte[] keyLength = ISOUtils.intToBytes(key.length, 2, true);
                System.arraycopy(keyLength, 0, param, 4, keyLength.length);
                System.arraycopy(key, 0, param, 6, key.length);
                if (checkValue != null && checkValue.length >= 3) {
                    System.arraycopy(checkValue, 0, param, key.length + 6, 3);
                }

                byte[] returnData = this.channel.sendCommand(cmd, param, 5000, true);
                if (returnData == null || returnData[0] == 21) {
                    this.logger
                            .error("[loadMasterKey]:load encry master key failed,res="
                                    + (returnData == null ? "null" : ISOUtils
                                    .hexString(returnData)));
                    throw new DeviceRTException(-103,
                            "[loadMasterKey]load encry master key failed,res="
                                    + (returnData == null ? "null" : ISOUtils
                                    .hexString(returnData)));
                }
                this.channel.sendAck();
                if (!Arrays.equals(new byte[]{returnData[0], returnData[1]},
                        new byte[]{})) {
                    this.logger
                            .error("[loadMasterKey]:load master key failure,res="
                                    + ISOUtils.hexString(returnData));
                    throw new DeviceRTException(-103,
                            "[loadMasterKey]load master key failure,res="
                                    + ISOUtils.hexString(returnData));
                } else {
                    byte[] answerCode = new byte[]{returnData[3], returnData[4]};
                    if (Arrays.equals(answerCode, new byte[]{48, 48})) {
                        this.logger.info("[loadMasterKey]:load master key success");
                    } else {
                        String answerCodeString = new String(answerCode);
                        String error = "";
                        if ("02".equals(answerCodeString)) {
                            error = "General error";
                        } else if ("42".equals(answerCodeString)) {
                            error = "bad key tag";
                        } else if ("43".equals(answerCodeString)) {
                            error = "bad key index";
                        } else if ("45".equals(answerCodeString)) {
                            error = "bad data length ";
                        } else if ("46".equals(answerCodeString)) {
                            error = "Invalid block";
                        } else {
                            error = "Error";
                        }
                        this.logger.error("[loadMasterKey]:load master key failure: AnswerCode = " + answerCodeString + "ERROR = " + error + ",res=" + ISOUtils.hexString(returnData));
                        throw new DeviceRTException(-103, "[loadMasterKey]load master key failure: AnswerCode = " + answerCodeString + "ERROR = " + error + ",res=" + ISOUtils.hexString(returnData));
                    }
                }
                return null;
            }
            return null;
        }
    }

    @Override
    public byte[] loadWorkingKey(WorkingKeyType workingKeyType, int masterKeyIndex, int workingKeyIndex, byte[] stringMainKey, byte[] randomNumber) {
        return loadWorkingKeyWithCheckValue(workingKeyType, masterKeyIndex, workingKeyIndex, stringMainKey, randomNumber);
    }

    @Override
    public void setPinpadType(ExternalPinpadType ped, int portType) {
        this.pinpadType = ped;
        this.portType = portType;
        if (portType != 3) {
            if (Build.MODEL.toLowerCase().contains("fpos")) {
                this.portType = 0;
            }
        }
        channel.setPortType(portType);

        activeWorkingKeyId = -1;
        activeMasterKeyId = -1;
        activeAccountLen = -1;
        workingKeyType = null;

        this.logger.debug("[setPinpadType]:对象:" + activeWorkingKeyId + "" + activeMasterKeyId + "" + activeAccountLen + ":" + this.pinpadType+ " portType:"+this.portType);
    }

    @Override
    public boolean showMessage(List<String> inputData, MessageExtParams params) {
        try {
            this.logger.debug("[showMessage]externalPinpadType:" + this.pinpadType);
            // 参数判空
            if (inputData == null || inputData.size() < 1) {
                this.logger.error("[showMessage] inputData should not be null.");
                return false;
            } else if (this.pinpadType == ExternalPinpadType.SP10) {
                this.logger.error("Don't support this method [showMessage2]");
                return false;
            } else if (this.pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
                byte[] bufferCmdReqHeader = null;
                byte[] bufferCmdReqData = null;
                int line1Len = 0;
                int line2Len = 0;
                byte[] version = getVersion();
                String strVersion = version == null ? "" : new String(version);
                if ("".compareTo(strVersion) > 0) {
                    this.logger.error("Don't support this method [showMessage2], the version must be greater than or equal to V04.00.03");
                    return false;
                }
                bufferCmdReqHeader = new byte[]{'3', '6'};
                bufferCmdReqData = new byte[]{};
                byte[] line1Data = new byte[]{};
                byte[] line2Data = new byte[]{};
                FontUtils fontUtils = new FontUtils();

                if (inputData.size() == 1) { // 字短为1时
                    if (inputData.get(0) != null && inputData.get(0).length() > 0) {
                        CommandResult cr = parseText(inputData.get(0));

                        line1Data = fontUtils.getDotData(context, cr.getText());
                        line1Len = cr.getLength();
                        logger.debug("[showMessage] line1Len:" + line1Len + ", line1:" + cr.getText() + ", dot:" + ISOUtils.hexString(line1Data));
                        line2Len = 0;
                    }
                } else if (inputData.size() == 2) {
                    if (inputData.get(0) != null && inputData.get(0).length() > 0) {
                        CommandResult cr = parseText(inputData.get(0));

                        line1Data = fontUtils.getDotData(context, cr.getText());
                        line1Len = cr.getLength();
                        logger.debug("[showMessage] line1Len:" + line1Len + ", line1:" + cr.getText() + ", dot:" + ISOUtils.hexString(line1Data));
                    }
                    if (inputData.get(1) != null && inputData.get(1).length() > 0) {
                        CommandResult cr = parseText(inputData.get(1));

                        line2Data = fontUtils.getDotData(context, cr.getText());
                        line2Len = cr.getLength();
                        logger.debug("[showMessage] line2Len:" + line2Len + "" + cr.getText() + ", dot:" + ISOUtils.hexString(line2Data));
                    }
                }

                bufferCmdReqData = new byte[3 + line1Data.length + line2Data.length + 1];
                bufferCmdReqData[0] = (byte) line1Len;
                bufferCmdReqData[1] = (byte) line2Len;
                if (line1Data.length == 0) {
                    bufferCmdReqData[2] = 0x1C;
                } else {
                    System.arraycopy(line1Data, 0, bufferCmdReqData, 2, line1Data.length);
                    bufferCmdReqData[2 + line1Data.length] = 0x1C;
                }
                if (line2Data.length == 0) {
                    bufferCmdReqData[3 + line1Data.length + line2Data.length] = 0x1C;
                } else {
                    System.arraycopy(line2Data, 0, bufferCmdReqData, 3 + line1Data.length, line2Data.length);
                    bufferCmdReqData[3 + line1Data.length + line2Data.length] = 0x1C;
                }


                byte[] cmdResData = this.channel.sendCommand(bufferCmdReqHeader, bufferCmdReqData, 2000, true);
                if (cmdResData != null) {
                    this.channel.sendAck();
                    if (cmdResData[0] == 6) {
                        return true;
                    }
                }
                this.logger.error("[showMessage] Show message failure, the result:" + (cmdResData == null ? "null" : ISOUtils.hexString(cmdResData)));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void startExternalPinInput(KeyManageType keyManagement,
                                      int masterKeyIndex, int workingKeyIndex, String pan, int timeout,
                                      DeviceEventListener<PinInputEvent> pinInputListener, PinpadExtParams pinpadExtParams) {
        logger.debug("[startExternalPinInput]:externalPinpadType:" + pinpadType);
        logger.debug("[startExternalPinInput]:keyManagement:" + keyManagement + "; masterKeyIndex:" + masterKeyIndex + "; workingKeyIndex");
        logger.debug("[startExternalPinInput]:pan:" + pan + "; timeout:" + timeout + ",pinInputListener:" + pinInputListener + "; pinpadExtParams:" + pinpadExtParams);

        if (pinpadExtParams == null) {
            if (pan == null) {
                // 配置默认输入参数：不使用主账号加密模式输入PIN，输入1～6位，不带主账号加密，
                pinpadExtParams = new PinpadExtParams(AccountInputType.UNUSE_ACCOUNT, 0, 6);
            } else {
                //使用主账户加密模式输入密码，输入1～6位，使用主账号加密
                pinpadExtParams = new PinpadExtParams(AccountInputType.USE_ACCOUNT, 0, 6);
            }
        }
        if (pinpadType == ExternalPinpadType.SP10) {
                //增加结束符和直返按键被延迟输入的时间 3秒
                timeout += 3;
                //开始输入密码
                if (keyManagement == KeyManageType.MKSK) {
                    if (pinpadExtParams.getAcctInputType() == AccountInputType.USE_ACCOUNT) { //使用账号
                        try {
                            doPinInput(0x31, pinpadExtParams.getInputMinLen(),
                                    pinpadExtParams.getInputMaxLen(), masterKeyIndex, pan, timeout, pinInputListener);
                        } catch (Exception e) {
                            e.getMessage();
                            pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("Exception. "
                                    + e.getMessage())), null);
                        }

                    } else if (pinpadExtParams.getAcctInputType() == AccountInputType.UNUSE_ACCOUNT) { //不使用账号
                        try {
                            doPinInput(0x31, pinpadExtParams.getInputMinLen(),
                                    pinpadExtParams.getInputMaxLen(), masterKeyIndex, null, timeout, pinInputListener);
                        } catch (Exception e) {
                            e.getMessage();
                            pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("Exception. "
                                    + e.getMessage())), null);
                        }

                    } else {
                        throw new UnsupportedOperationException("Don`t support this account type.");
                    }
                } else if (keyManagement == KeyManageType.SM4) {
                    if (pinpadExtParams.getAcctInputType() == AccountInputType.USE_ACCOUNT) { //使用账号
                        try {

                            doPinInput(0x32, pinpadExtParams.getInputMinLen(),
                                    pinpadExtParams.getInputMaxLen(), masterKeyIndex, pan, timeout, pinInputListener);
                        } catch (Exception e) {
                            e.getMessage();
                            pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("Exception. "
                                    + e.getMessage())), null);
                        }

                    } else if (pinpadExtParams.getAcctInputType() == AccountInputType.UNUSE_ACCOUNT) { //不使用账号
                        try {
                            doPinInput(0x32, pinpadExtParams.getInputMinLen(),
                                    pinpadExtParams.getInputMaxLen(), masterKeyIndex, null, timeout, pinInputListener);
                        } catch (Exception e) {
                            e.getMessage();
                            pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("Exception. "
                                    + e.getMessage())), null);
                        }

                    } else {
                        throw new UnsupportedOperationException("Don`t support this account type.");
                    }
                } else {
                    throw new UnsupportedOperationException("Don`t support this key manage type or algorithm");
                }
        } else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
                byte[] tip1 = new byte[0];
                byte[] tip2 = new byte[0];
                byte[] tip3 = new byte[0];
                byte[] tip4 = new byte[0];
                if (pan == null || "".equals(pan)) {
                    logger.debug("[startExternalPinInput]Don't have pan.");
                    pan = "0000000000000000";
                }
                logger.debug("[startExternalPinInput]workingKeyIndex:" + workingKeyIndex);
                byte[] panbcd = pan.getBytes();
                byte[] header = new byte[2];
                header[0] = '3';
                header[1] = '2';//输入明文密码
                byte[] body = new byte[panbcd.length + 14];
                if (pinpadExtParams.getTipMSG() != null && pinpadExtParams.getTipMSG().size() > 0) {
                    try {
                        List<String> tipList = pinpadExtParams.getTipMSG();
                        if (tipList.get(0) != null && tipList.get(0).length() > 0) {
                            tip1 = tipList.get(0).getBytes("");
                        } else {
                            tip1 = new byte[0];
                        }
                        if (tipList.get(1) != null && tipList.get(1).length() > 0) {
                            tip2 = tipList.get(1).getBytes("");
                        } else {
                            tip2 = new byte[0];
                        }
                        if (tipList.get(2) != null && tipList.get(2).length() > 0) {
                            tip3 = tipList.get(2).getBytes("");
                        } else {
                            tip3 = new byte[0];
                        }
                        if (tipList.get(3) != null && tipList.get(3).length() > 0) {
                            tip4 = tipList.get(3).getBytes("");
                        } else {
                            tip4 = new byte[0];
                        }
                        body = new byte[panbcd.length + 14 + tip1.length + tip2.length + tip3.length + tip4.length];
                    } catch (Exception e) {
                        e.printStackTrace();
                        tip1 = new byte[0];
                        tip2 = new byte[0];
                        body = new byte[panbcd.length + 14];

                    }
                }
                //密钥索引
                body[0] = (byte) workingKeyIndex;
                switch (keyManagement) {
                    case MKSK:
                        body[1] = 0;//keyType
                        break;
                    case DUKPT:
                        body[1] = 3;//keyType
                        break;
                    case FIXED:
                        body[1] = 1;//keyType
                        break;
                    case SM4:
                        body[1] = 2;//keyType
                        break;
                    default:
                        throw new UnsupportedOperationException("Don`t support this key manage type.");
                }
                body[2] = 0;
                logger.debug("[startExternalPinInput]:clearPan：" + ISOUtils.hexString(panbcd));
                System.arraycopy(panbcd, 0, body, 3, panbcd.length);//主账号  3
                body[panbcd.length + 3] = 0x1c;//字符分割
                body[panbcd.length + 4] = 0x01;
                body[panbcd.length + 5] = 0;
                body[panbcd.length + 6] = (byte) pinpadExtParams.getInputMaxLen();//最大长度
                body[panbcd.length + 7] = 0;
                logger.debug("[startExternalPinInput]:timeOut：" + timeout);
                body[panbcd.length + 8] = (byte) (timeout);//输入超时时间

                switch (keyManagement) {
                    case DUKPT:
                        body[panbcd.length + 9] = 6;//DUK
                        break;
                    default:
                        body[panbcd.length + 9] = 0;//MK
                        break;
                }
                if (tip1.length > 0) {
                    System.arraycopy(tip1, 0, body, panbcd.length + 10, tip1.length);
                }
                body[panbcd.length + 10 + tip1.length] = 0x1c;//字符分割
                if (tip2.length > 0) {
                    System.arraycopy(tip2, 0, body, panbcd.length + 11 + tip1.length, tip2.length);
                }
                body[panbcd.length + 11 + tip1.length + tip2.length] = 0x1c;//字符分割
                if (tip3.length > 0) {
                    System.arraycopy(tip3, 0, body, panbcd.length + 12 + tip1.length + tip2.length, tip3.length);
                }
                body[panbcd.length + 12 + tip1.length + tip2.length + tip3.length] = 0x1c;//字符分割
                if (tip4.length > 0) {
                    System.arraycopy(tip4, 0, body, panbcd.length + 13 + tip1.length + tip2.length + tip3.length, tip4.length);
                }
                body[panbcd.length + 13 + tip1.length + tip2.length + tip3.length + tip4.length] = 0x1c;//字符分割
                byte[] response = channel.transmit(header, body, ((timeout + 5) * 1000), true);
                if (response == null || response[0] == 0x15) {
                    logger.error("[startExternalPinInput]:Input pin failure," + "res=" + ((response == null) ? "null" : ISOUtils.hexString(response)));
                    pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("Input pin failure," + "res=" + ((response != null) ? ISOUtils.hexString(response) : "null"))), null);
                    return;
                }
                this.channel.acknowledge();
                if (!Arrays.equals(new byte[]{response[0], response[1]}, new byte[]{'3', '3'})) {
                    logger.error("[startExternalPinInput]:input pin  failed," + "res=" + ISOUtils.hexString(response));
                    pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("input pin  failed," + "res=" + ISOUtils.hexString(response))), null);
                    return;
                }
                if (Arrays.equals(new byte[]{response[3], response[4]}, new byte[]{'0', '0'})) {
                    logger.debug("[startExternalPinInput]:Input pin successful，key value" + (int) response[5]);
                    if (Arrays.equals(new byte[]{response[5]}, new byte[]{'6'})) {//取消
                        logger.info("[startExternalPinInput]:Press cancel key");
                        pinInputListener.onEvent(new PinInputEvent(), null);
                    } else if (Arrays.equals(new byte[]{response[5]}, new byte[]{'0'}) && response[6] == 0) {//确认
                        logger.debug("[startExternalPinInput]:Press confirmation key");
                        pinInputListener.onEvent(new PinInputEvent(0, new byte[0], null), null);
                    } else {//密码不为空
                        byte Pinlen = response[6];

                        logger.debug("[startExternalPinInput]:Password length:" + (int) Pinlen);

                        int pwdsize = 8;
                        if (keyManagement == KeyManageType.SM4) {
                            pwdsize = 16;
                        }
                        byte[] password = new byte[pwdsize];
                        if (Pinlen > 0) {
                            //从响应数据中第7个开始取pwdsize个，即输入pin的加密串
                            System.arraycopy(response, 7, password, 0, password.length);
                            logger.debug("[startExternalPinInput]:Get pin，response" + ISOUtils.hexString(password));
                        } else {
                            password = new byte[0];
                        }
                        byte[] KSN = null;
                        if (keyManagement == KeyManageType.DUKPT) {
                            KSN = new byte[10];
                            System.arraycopy(response, password.length + 7, KSN, 0, 10);
                        }
                        pinInputListener.onEvent(new PinInputEvent(password.length, password, KSN), null);
                    }
                } else {
                    logger.error("[startExternalPinInput]:Input pin failure");
                    String ErrorMsg = new String(new byte[]{response[3], response[4]});
                    String ErrorInfo = "";
                    if ("02".equals(ErrorMsg)) {
                        ErrorInfo = "General error";
                    } else if ("04".equals(ErrorMsg)) {
                        pinInputListener.onEvent(new PinInputEvent(), null);
                        return;
                    } else if ("42".equals(ErrorMsg)) {
                        ErrorInfo = " Bad Key Tag";
                    } else if ("43".equals(ErrorMsg)) {
                        ErrorInfo = "Bad Key Index";
                    } else if ("01".equals(ErrorMsg)) {
                        logger.error("[startExternalPinInput]:time out.");
                        pinInputListener.onEvent(new PinInputEvent
                                (new ProcessTimeoutException("")), null);
                        return;
                    } else {
                        ErrorInfo = "Error";
                    }
                    logger.error("[startExternalPinInput]:Input pin failure,errorInfo:" + ErrorInfo);
                    pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("input pin  failed," + "res=" + ISOUtils.hexString(response))), null);
                    return;
                }
        }
    }

    private void doPinInput(int cmd, int minLen, int maxLen, int MKSKIndex, String pan, int timeout, DeviceEventListener<PinInputEvent> listener) {
        String pinInput = cmd == 0x31 ? "PININPUT" : "PININPUT_SM4";
        String inputPinKey = readWorkingKey(pinInput);

        if (inputPinKey == null || inputPinKey.length() == 0) {
            listener.onEvent(new PinInputEvent(new DeviceInvokeException("")), null);
            return;
        }
        byte[] keyValue = ISOUtils.hex2byte(inputPinKey);//16进制转换byte数组
        //加载密钥
        int index = keyIndex2;
        boolean loadWorkingKey = loadWorkingKey2(cmd, MKSKIndex, index, keyValue, WorkingKeyType.PININPUT);
        if (loadWorkingKey == false) {
            listener.onEvent(new PinInputEvent(new DeviceInvokeException("")), null);
            return;
        }
        //清余留激活密钥
        activeWorkingKeyId = -1;
        activeMasterKeyId = -1;
        activeAccountLen = -1;
        workingKeyType = null;
        //激活密钥
        boolean isActiveKey = activeWorkingKey(cmd, MKSKIndex, index);
        //设置密码长度。
        boolean isSetPinLength = setPinLen(minLen, maxLen);
        if (!isActiveKey) {
            listener.onEvent(new PinInputEvent(new DeviceInvokeException("激活工作密钥失败")), null);
            return;
        }
        if (!isSetPinLength) {
            listener.onEvent(new PinInputEvent(new DeviceInvokeException("设置密码长度失败")), null);
            return;
        }
        if (MKSKIndex < 0 || MKSKIndex > 167) {
            listener.onEvent(new PinInputEvent(new DeviceInvokeException("主密钥索引不在0-167范围内")), null);
            return;
        }
        if (pan == null || "".equals(pan)) {
            logger.debug("不带主账号加密");
            pan = "0000000000000000";
        }
        logger.debug("[startExternalPinInput]:完整的的卡号：" + pan);

        pan = pan.substring(pan.length() - 13, pan.length() - 1);
        logger.debug("[startExternalPinInput]:截取后的卡号：" + pan);


        logger.debug("[startExternalPinInput]:截取后的卡号：" + pan.getBytes().length);
        byte[] request = new byte[17];
        //拼装明文下发值
        request[0] = 0x1b;
        request[1] = (byte) 'X';
        request[2] = '0';
        System.arraycopy(pan.getBytes(), 0, request, 3, 12);
        request[15] = '\r';
        request[16] = '\n';

        if (null == channel.transmit(null, request, timeout * 1000, true)) {
            listener.onEvent(new PinInputEvent(new DeviceInvokeException("")), null);
            return;
        }
        byte[] response = null;
        try {
            response = channel.exchange(new byte[]{}, timeout * 1000);
            String res = "";
            logger.debug(res + (response == null ? "null" : ISOUtils.hexString(response)));
            if (null != response && !Arrays.equals(new byte[]{response[response.length - 1]}, new byte[]{0X55})) {
                if (Arrays.equals(new byte[]{response[response.length - 1]}, new byte[]{0X56})) {
                    logger.debug(res);
                    listener.onEvent(new PinInputEvent(0, null, null), null);//确认键
                    return;
                } else if (Arrays.equals(new byte[]{response[response.length - 1]}, new byte[]{0X02})) {
                    logger.debug(res);
                    //长度
                    byte[] pinlenvalue = channel.exchange(new byte[]{}, timeout * 1000);
                    int pinlen = pinlenvalue[pinlenvalue.length - 1] & 0xff;
                    logger.debug("[startExternalPinInput]:密码长度" + pinlen);

                    byte[] lenbyte = PinpadChannel.toLengthBytes((int) pinlen);
                    //密码
                    byte[] pinHeader = new byte[]{(byte) 0xC0, 0x02, 0x00, 0x0A, lenbyte[0], lenbyte[1]};
                    byte[] pin = channel.exchange(pinHeader, timeout * 1000);
                    logger.debug(res + (pin == null ? "null" : ISOUtils.hexString(pin)));
                    //截取密码值
                    byte[] pincode = new byte[pinlen];
                    System.arraycopy(pin, pin.length - pinlen, pincode, 0, pinlen);
                    listener.onEvent(new PinInputEvent(pinlen, asciiToBinary(pincode, pinlen), null), null);
                    String res5 = (asciiToBinary(pincode, pinlen) == null ? "null" : ISOUtils.hexString((asciiToBinary(pincode, pinlen))));
                    logger.debug("[startExternalPinInput]:加密后的密码：" + res5);
                    return;
                } else if (Arrays.equals(new byte[]{response[response.length - 1]}, new byte[]{0X00})) {
                    logger.debug("[startExternalPinInput]:调用cancel接口");
                    listener.onEvent(new PinInputEvent(), null);
                    return;
                } else {
                    listener.onEvent(new PinInputEvent(new DeviceInvokeException("")), null);
                    return;
                }
            } else {
                logger.debug("[startExternalPinInput]:按了取消键");
                listener.onEvent(new PinInputEvent(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getCause();
            if (e.fillInStackTrace() instanceof ProcessTimeoutException) {
                channel.reset();
                listener.onEvent(new PinInputEvent(
                        new ProcessTimeoutException("")), null);
                return;
            } else {
                channel.reset();
                listener.onEvent(new PinInputEvent
                        (new DeviceInvokeException("" + e)), null);
                return;
            }
        }
    }

    /**
     * dukpt 加解密
     *
     * @param keyIndex
     * @param clearText
     * @param IV
     * @param isEncrypt
     * @return
     */
    private byte[] encryptDukpt(int keyIndex, byte[] clearText, byte[] IV, boolean isEncrypt) {
        logger.debug("[encryptDukptOverseas]:dukptIndex:" + keyIndex + ";input:" + (clearText == null ? null : ISOUtils.hexString(clearText)) + ";cbcInit：" + (IV == null ? null : ISOUtils.hexString(IV)));
        //拼装map中的值
        byte[] header = new byte[2];
        header[0] = '7';
        header[1] = 'e';
        int encryLength = clearText.length;
        byte[] body = new byte[IV == null
                ? encryLength + 5
                : encryLength + 5 + IV.length];
        body[0] = (byte) keyIndex;

        body[1] = 4;
        if (isEncrypt) {//加密
            if (IV == null) {
                body[2] = 2;
            } else {
                body[2] = 1;
            }
        } else {
            if (IV == null) {
                body[2] = 4;
            } else {
                body[2] = 3;//解密
            }
        }
        byte[] dataLen = ISOUtils.intToBytes(encryLength, 2, true);
        System.arraycopy(dataLen, 0, body, 3, dataLen.length);
        System.arraycopy(clearText, 0, body, 5, clearText.length);
        if (IV != null) {
            System.arraycopy(IV, 0, body, clearText.length + 5, IV.length);
        }
        byte[] res = channel.transmit(header, body, 5000, true);
        //异常处理
        if (res == null || res[0] == 0x15) {
            throw new DeviceRTException(-103, "dukpt Encryption data failure,"
                    + "res=" + ((res == null) ? "null" : ISOUtils.hexString(res)));
        }
        this.channel.acknowledge();
        logger.debug("[encryptDukptOverseas]:dukpt encry/decry rspCode:" + ISOUtils.hexString(res));
        //校验返回值头及错误码
        if (!Arrays.equals(new byte[]{res[0], res[1]}, new byte[]{'7', 'f'})) {
            throw new DeviceRTException(-103, "Encrypt data failure," + "res="
                    + ISOUtils.hexString(res));
        }
        //解析返回的数据
        if (Arrays.equals(new byte[]{res[3], res[4]}, new byte[]{'0',
                '0'})) {//成功
            byte[] enc_data1 = new byte[]{res[5], res[6]};//数据长度
            byte[] enc_data = new byte[ISOUtils.bytesToInt((enc_data1), 0, 2, true)];
            System.arraycopy(res, 7, enc_data, 0, ISOUtils.bytesToInt((enc_data1), 0, 2, true));
            //返回数据值
            return enc_data;
        } else {
            logger.error("[encryptDukptOverseas]:dukpt Enctyption data error.");
            String ErrorMsg = new String(new byte[]{res[4], res[5]});
            String ErrorInfo = "";
            if (!"02".equals(ErrorMsg)) {
                if (!"03".equals(ErrorMsg)) {
                    if (!"01".equals(ErrorMsg)) {
                        if ("04".equals(ErrorMsg)) {
                            ErrorInfo = " Data len error";
                        } else {
                            ErrorInfo = "Error";
                        }
                    } else {
                        ErrorInfo = "bad key index";
                    }
                } else {
                    ErrorInfo = " Invalid param error";
                }
            } else {
                ErrorInfo = "General error";
            }
            logger.error("[encryptDukptOverseas]:errorInfo:" + ErrorInfo);
            throw new DeviceRTException(-103, "Encrypt data failure: AnswerCode = "
                    + ErrorMsg + "ERROR = " + ErrorInfo
                    + ",res=" + ISOUtils.hexString(res));
        }
    }

	/**
	 * 外接式密码键盘实现类。
	 * 
	 */

    /** 
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public void startExternalPinInput(WorkingKey workingKey, KeyManageType keyManageType, AccountInputType accountType,
            String accountText, int interval, int intercharTimeout, byte[] keyTypeTagList, boolean resetEnabled,
            long timeout, TimeUnit timeUnit, int modeFlag, DeviceEventListener<PinInputEvent> listener) {
    	if(pinpadType == ExternalPinpadType.PP60)
    	{
    		startExternalPinInput(workingKey, keyManageType, accountType, accountText, intercharTimeout, 
    				keyTypeTagList, resetEnabled, timeout, timeUnit, modeFlag, listener);
    	}else if(pinpadType == ExternalPinpadType.SP10){
    		PinInputEvent event;
    		//0x31 对应MKSK输密，0x32 对应SM4输密
    		if(keyManageType == KeyManageType.MKSK){
    			if(accountType == AccountInputType.USE_ACCOUNT){
    				try {
    					doPinInput(0x31, interval, intercharTimeout, modeFlag, accountText, (int)timeUnit.toSeconds(timeout), listener);
    					return;
    				} catch (Exception e) {
    					event = new PinInputEvent(e);
    				}
    			}else{
    				if(accountType != AccountInputType.UNUSE_ACCOUNT){
    					throw new UnsupportedOperationException(accountType
    							+ "不支持该账户模式，只支持带主账号或者不带主账号");
    				}
    				try {
    					doPinInput(0x31, interval, intercharTimeout, modeFlag, null, (int)timeUnit.toSeconds(timeout), listener);
    					return;
    				} catch (Exception e) {
    					event = new PinInputEvent(e);
    				}
    			}
    		}else if(keyManageType == KeyManageType.SM4){
    			if(accountType == AccountInputType.USE_ACCOUNT){
    				try {
    					doPinInput(0x32, interval, intercharTimeout, modeFlag, accountText, (int)timeUnit.toSeconds(timeout), listener);
    					return;
    				} catch (Exception e) {
    					event = new PinInputEvent(e);
    				}
    			}else{
    				if(accountType != AccountInputType.UNUSE_ACCOUNT){
    					throw new UnsupportedOperationException(accountType
    							+ "不支持该账户模式，只支持带主账号或者不带主账号");
    				}
    				try {
    					doPinInput(0x32, interval, intercharTimeout, modeFlag, null, (int)timeUnit.toSeconds(timeout), listener);
    					return;
    				} catch (Exception e) {
    					event = new PinInputEvent(e);
    				}
    			}
    		}else{
    			throw new UnsupportedOperationException("");
    		}
    		listener.onEvent(event, null);
    	}else if(pinpadType == ExternalPinpadType.SP100_OVERSEAS)
    	{
    		startExternalPinInput(workingKey, keyManageType, accountType, accountText, intercharTimeout, 
    				keyTypeTagList, resetEnabled, timeout, timeUnit, modeFlag, listener);
    	}

    }

    
    
    /**
    *清空pinpad的主密钥
    */
    public boolean clearMainKey(final int keyIndex)
    {
    	//1.清空pinpad内容
    	byte[] clearCmd = null;
		if(keyIndex >= 0){
			clearCmd = new byte[6];
			clearCmd[0] = 0x1b;	//ESC
			clearCmd[1] = (byte) 'R'; 
			final byte[] keyIdx = encodeNibblesToAlpha(new byte[]{ (byte) keyIndex }, 1);
			System.arraycopy(keyIdx,0,clearCmd,2,2);
			clearCmd[4] = 0x0d;	//CRLF
			clearCmd[5] = 0x0a;
		}else{
			clearCmd = new byte[0];
		}
		
		byte[] result = null;
    	
		result = channel.transmit(null, clearCmd, 5000,true);

		if(result == null){
			logger.error("");
			return false;
		}
		
		result = channel.read(new byte[0],  5000);
		if(Arrays.equals(new byte[] {result[result.length - 1]},  new byte[] {(byte) 0xAA})){
			logger.debug("[clearMainKey]:初始化pinpad成功");
		}else{
			logger.debug(""+ ISOUtils.hexString(result));
			return false;
		}
		return true;
    }
    
    /**
     * 将Acsii码转化为二进制字节数据
     * @param source - Acsii码字节数据
     * @param len - 源数据长度
     * @return 二进制字节数据
     */
    public byte[] asciiToBinary(byte[] source, int len)
	{
		//判断源数据有效性
		if(len > 256)
		{
			logger.error("[getData]:转换数据长度大于256");
			return null;
		}
		
		int dstLen = len/2;
		int iDesIndex = 0;
		byte[] returnData = new byte[dstLen];
		for(int iCount = 0; iCount < len; iCount ++)
		{
			byte byteTmp = (byte) (source[iCount] - 65);
			if(iCount%2 == 0)
			{
				returnData[iDesIndex] = (byte)(byteTmp << 4);
			}else{
				returnData[iDesIndex] = (byte)(returnData[iDesIndex] | (byte)(byteTmp&0x0F));
				iDesIndex++;
			}
		}
		return returnData;
	}

    /** 
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public void startExternalPinInput(WorkingKey workingKey, KeyManageType keyManageType, AccountInputType accountType,
            String accountText, int intercharTimeout, byte[] keyTypeTagList, boolean resetEnabled, long timeout,
            TimeUnit timeUnit, int modeFlag, DeviceEventListener<PinInputEvent> listener) {

        final int timeoutInSeconds = (int) timeUnit.toSeconds(timeout);
        
		if(pinpadType == ExternalPinpadType.PP60){
			final com.newland.me.instruction.pinpad.ExternalPinRequest req = new com.newland.me.instruction.pinpad.ExternalPinRequest(workingKey, keyManageType, accountType, accountText,
                    intercharTimeout, keyTypeTagList, resetEnabled, timeoutInSeconds, modeFlag);
        
			this.invokeAsync(req, timeoutInSeconds + 3, TimeUnit.SECONDS, listener,
                new AbstractDeviceInvoker.ResponseResolver(){
                    public PinInputEvent toPinInputEvent(CommandResponse rsp) {
                        try {
                            CommandResponse resp = ExternalPinInputImpl.this.filterResponse(rsp);
                            PinInputEvent event;
                            if(resp == null){
                            	//当接口返回为null时，构造个空PinInputEvent
                            	event = new PinInputEvent();
                            }else if(resp instanceof com.newland.me.instruction.pinpad.ExternalPinRequest.NotificationResponse){
                                //得到一个安全键盘通知回执，分解其中的结果数据，构造出一个PinInputEvent
                                com.newland.me.instruction.pinpad.ExternalPinRequest.NotificationResponse notificationResp =
                                        (com.newland.me.instruction.pinpad.ExternalPinRequest.NotificationResponse) resp;
                                if(notificationResp.getNotifyType() == 0x0d){
                                    event = new PinInputEvent(PinInputEvent.NotifyStep.ENTER);
                                }else if(notificationResp.getNotifyType() == 0x0a){
                                    event = new PinInputEvent(PinInputEvent.NotifyStep.BACKSPACE);
                                }else{
                                    DeviceInvokeException exception =
                                            new DeviceInvokeException("unknown notification type!"
                                            + Dump.getHexDump(new byte[] { (byte) notificationResp.getNotifyType() }));
                                    event = new PinInputEvent(exception);
                                }
                            }else{
                                //得到一个安全键盘输入结果回执，分解其中的结果数据，构造出一个PinInputEvent
                                com.newland.me.instruction.pinpad.ExternalPinRequest.PinInputResponse pinResp = (com.newland.me.instruction.pinpad.ExternalPinRequest.PinInputResponse) resp;
                                //用户取消了输入
                                if(0x06 == pinResp.getReturnCode()){
                                	ExternalPinInputImpl.this.logger.debug("[startExternalPinInput]:user cancel input:return code:"+pinResp.getReturnCode());
                                    event = new PinInputEvent();
                                }else{
                                    event = new PinInputEvent(pinResp.getPinLength(), pinResp.getPinBlock(), null);
                                }
                            }   
                            return event;                          
                        }catch (Exception e) {
                            PinInputEvent evt = new PinInputEvent(e);
                            return evt;
                        }
                    }

                    @Override
                    public DeviceEvent resolve(CommandResponse rsp) {
                        return  (toPinInputEvent(rsp));
                    }
                    
                });
			this.pendingRequest = req;
		}else if(pinpadType == ExternalPinpadType.SP10){
	 		PinInputEvent event;
	 		//0x31 对应MKSK输密，0x32 对应SM4输密
	 		if(keyManageType == KeyManageType.MKSK){
	 			if(accountType == AccountInputType.USE_ACCOUNT){
	 				try {
	 					doPinInput(0x31, 0x04, intercharTimeout, modeFlag, accountText, timeoutInSeconds, listener);
	 					return;
	 				} catch (Exception e) {
	 					event = new PinInputEvent(e);
	 				}
	 			}else{
	 				if(accountType != AccountInputType.UNUSE_ACCOUNT){
	 					throw new UnsupportedOperationException(accountType
	 							+ "不支持该账户模式，只支持带主账号或者不带主账号");
	 				}
	 				try {
	 					doPinInput(0x31, 0x04, intercharTimeout, modeFlag, null, timeoutInSeconds, listener);
	 					return;
	 				} catch (Exception e) {
	 					event = new PinInputEvent(e);
	 				}
	 			}
	 		}else if(keyManageType == KeyManageType.SM4){
	 			if(accountType == AccountInputType.USE_ACCOUNT){
	 				try {
	 					doPinInput(0x32, 0x04, intercharTimeout, modeFlag, accountText, timeoutInSeconds, listener);
	 					return;
	 				} catch (Exception e) {
	 					event = new PinInputEvent(e);
	 				}
	 			}else{
	 				if(accountType != AccountInputType.UNUSE_ACCOUNT){
	 					throw new UnsupportedOperationException(accountType
	 							+ "不支持该账户模式，只支持带主账号或者不带主账号");
	 				}
	 				try {
	 					doPinInput(0x32, 0x04, intercharTimeout, modeFlag, null, timeoutInSeconds, listener);
	 					return;
	 				} catch (Exception e) {
	 					event = new PinInputEvent(e);
	 				}
	 			}
	 		}else{ throw new UnsupportedOperationException("");}
	 		listener.onEvent(event, null);
		}else if(pinpadType == ExternalPinpadType.SP100_OVERSEAS)
		{
			PinInputEvent event;
			byte secureCode[] = accountText.getBytes();
			
			byte header[] = new byte[] { (byte) 0x33, (byte) 0x32 };
	        byte body[] = new byte[secureCode.length + 14];
	        body[0] = (byte) workingKey.getIndex();
	        switch(keyManageType){                      //密钥管理方式
	            case MKSK:body[1] = '\0';break;
	            case SM4:body[1] = '\3';break;
	            case DUKPT:body[1] = '\1';break;
	            default: throw new UnsupportedOperationException(
	                    "Don't support this key manage type.");
	        }
	        body[2] = '\0';
	        logger.debug("[startExternalPinInput]:clearPan length："+secureCode.length);
			System.arraycopy(secureCode, 0, body, 3, secureCode.length);    //主帐号
			body[secureCode.length + 3] = 0x1C;
			body[secureCode.length + 4] = '\0';
			body[secureCode.length + 5] = '\0';
			body[secureCode.length + 6] = (byte) intercharTimeout;
	        body[secureCode.length + 7] = '\0';
	        body[secureCode.length + 8] = (byte) timeoutInSeconds;          //操作延时
	        body[secureCode.length + 9] = '\0';
	        body[secureCode.length + 10] = 0x1C;
	        body[secureCode.length + 11] = 0x1C;
	        body[secureCode.length + 12] = 0x1C;
	        body[secureCode.length + 13] = 0x1C;
	        try {
	        	byte[] resp = channel.transmit(header, body, (timeoutInSeconds+3)*1000,true);
	        	if((resp == null )||( resp[0] == 0x15) ){
	        		logger.error("[startExternalPinInput]:输密码发起失败，响应结果"+(resp == null ? "null" : ISOUtils.hexString(resp)));
                    throw new DeviceRTException(-103,"start input pin failed,res="+( resp != null  ?  ISOUtils.hexString(resp) : "null"));
	        	} 
	        	
	        	logger.debug("[startExternalPinInput]:response length:"+resp.length);
	        	channel.close();
	        	
	        	if(Arrays.equals(new byte[]{resp[0], (byte)resp[1]},  new byte[] {0x33,0x33})) {
	        		//解析用户响应码：00 即为正常键入
	        		if(Arrays.equals(new byte[]{resp[3], (byte)resp[4]},  new byte[] {0x30,0x30}))             
	        		{
	        			logger.debug("[startExternalPinInput]:输密码成功，键值"+resp[5]);
	        			//判断是否是取消或者重新输入
	        			if(Arrays.equals(new byte[]{resp[5]}, new byte[]{0x36})){
	        				logger.debug("[startExternalPinInput]:按了取消键");
	        				event = new PinInputEvent();
	        			}else if(Arrays.equals(new byte[]{resp[5]}, new byte[]{0x30})&&(resp[6] == 0)){
	        				logger.debug("");
	    					listener.onEvent(new PinInputEvent(0,null,null), null);
	    					return;
	        			}else{
	        				byte pinLength = resp[6];
	        				logger.debug("[startExternalPinInput]:密码长度"+pinLength);
	        				byte[] pinBytes = new byte[8];
	        				System.arraycopy(resp, 7, pinBytes, 0, pinBytes.length);
	        				
	        				logger.debug("[startExternalPinInput]:pin block length:"+pinBytes.length);
	        				event = new PinInputEvent(pinLength, pinBytes, null);
	        			}
	        		}else{
	        			String errorReason = "Error";
        				logger.debug("[startExternalPinInput]:输密码失败");
        				String stateCode = new String(new byte[]{resp[3], (byte)resp[4]});
        				if("02".equals(stateCode)){
        					errorReason = "General error";	
        				}else if("04".equals(stateCode)){
        					//取消键
        					listener.onEvent(new PinInputEvent(), null);
        					return;
        				}else if("42".equals(stateCode)){
        					errorReason = " Bad Key Tag";
        				}else if("43".equals(stateCode)){
        					errorReason = "Bad Key Index";
        				}        				
        		        logger.error("[startExternalPinInput]:input pin failed: AnswerCode = "+stateCode +
                        		"ERROR = " + errorReason + ",res="+ISOUtils.hexString(resp));                        				
                        event = new PinInputEvent(                                                               
                                new DeviceInvokeException("input pin failed: AnswerCode = "
                                		+ stateCode + "ERROR = " + errorReason
                                		+",res="+ISOUtils.hexString(resp)));
	        		} 
	        	}else{
	                logger.error("[startExternalPinInput]:input pin  failed,res="+ISOUtils.hexString(resp));
	                event = new PinInputEvent(                                                               
	                		new DeviceInvokeException("input pin  failed,res="+ISOUtils.hexString(resp)));
	        	}
	        	listener.onEvent(event, null);
			} catch (Exception e) {
				e.printStackTrace();
				e.getCause();
				if (e.fillInStackTrace() instanceof ProcessTimeoutException)
				{
					channel.abort();
					event = new PinInputEvent(
	        		new ProcessTimeoutException(""));
					listener.onEvent(event, null);
					return;
				}
				channel.abort();
				event = new PinInputEvent(
	        			new DeviceInvokeException(""+e));	
				listener.onEvent(event, null);
			}
		}
	}
    
	// 设置密码最大和最小长度
	public boolean setPinLen(int minPinLen, int maxPinLen) {
		// 取最小值做参数检查
		if ((maxPinLen > minPinLen) && (minPinLen >= 0) && (minPinLen <= 30)
				&& (minPinLen >= 0) && (minPinLen <= 30)) {
			byte[] commandTmp = new byte[5];
			// 设置密码长度上限
			System.arraycopy(new byte[] { 0x1b, 'L' }, 0, commandTmp, 0, 2);
			commandTmp[2] = (byte) maxPinLen;
			System.arraycopy(new byte[] {}, 0, commandTmp, 3, 2);
			byte[] result = null;
			result = channel.transmit(null, commandTmp, 5000,true);

			if (result == null) {
				logger.error("");
				return false;
			}

			result = channel.read(new byte[] {}, 5000);
			if (Arrays.equals(new byte[] { result[result.length - 1] },
					new byte[] { (byte) 0xAA })) {
				logger.debug("[setPinLen]:设置最大密码长度成功");	
				
				commandTmp = new byte[5];
				// 设置密码长度下限
				System.arraycopy(new byte[] { 0x1b, 'N' }, 0, commandTmp, 0, 2);
				commandTmp[2] = (byte) minPinLen;
				System.arraycopy(new byte[] {}, 0, commandTmp, 3, 2);
				result = channel.transmit(null, commandTmp, 5000,true);

				if (result == null) {
					logger.error("");
					return false;
				}

				result = channel.read(new byte[] {}, 5000);
				if (Arrays.equals(new byte[] { result[result.length - 1] },
						new byte[] { (byte) 0xAA })) {
					logger.debug("[setPinLen]:设置最小密码长度成功");	
				}else{
					logger.debug("[setPinLen]:设置最小密码长度失败，响应结果"+ISOUtils.hexString(result));
					return false;
				}
        	}else{
        		logger.debug("[setPinLen]:设置最大密码长失败，结果"+ISOUtils.hexString(result));
        		return false;
        	}
        } else{
        	logger.debug("[setPinLen]:参数错误，密码长度必须0x00 =< XX <= 0x1E-并且最大长度需大于最小长度");
        	return false;
        }
        return true;
	}	
	
	public boolean activeWorkingKey(int workingKeyIdx, int keyIndex, int flag)
	{
	
		logger.debug("[activeWorkingKey]:对象:"+this.activeWorkingKeyId+""+this.activeMasterKeyId+""+this.activeAccountLen+":"+workingKeyType);
		
		activeWorkingKeyId = workingKeyIdx;
		activeMasterKeyId = keyIndex;
		activeAccountLen = flag;
		//发起激活工作密钥的命令
		byte commandTmp[] = new byte[7];
		System.arraycopy(new byte[] {0x1b,'A'}, 0, commandTmp, 0, 2);
		commandTmp[2] = (byte) keyIndex;
		commandTmp[3] = (byte) flag;
		commandTmp[4] = (byte) workingKeyIdx;
		System.arraycopy(new byte[]{}, 0, commandTmp, 5, 2);
		logger.debug("[activeWorkingKey]:激活工作密钥的数据："+ISOUtils.hexString(commandTmp));
		byte[] result = null;		
		result = channel.transmit(null, commandTmp, 5000,true);
    	
		if(result == null){
			logger.error("");
			return false;
		}
		
		result = channel.read(new byte[]{},  5000);
		if(Arrays.equals(new byte[] {result[result.length - 1]},  new byte[] {(byte) 0xAA})){
			logger.debug("[activeWorkingKey]:激活工作密钥成功");
			
		}else{
			logger.debug(""+ ISOUtils.hexString(result));
			return false;
		}		
		return true;
	}
	
	/**
	 * 装载工作密钥（内部使用）
	 * @param workingKeyIndex - 工作密钥索引号
	 * @param macRuleFlag - 命令中的第一个参数字节
	 * @param macCrcFlag - 命令中的第二个参数字节
	 * @param encryptKey - 密钥密文（8或16字节）
	 * @param wKeyType - 工作密钥类型
	 * @return 如果成功返回true，失败返回false
	 */
	private boolean loadWorkingKey2(int workingKeyIndex, int macRuleFlag, int macCrcFlag,  byte[] encryptKey, WorkingKeyType wKeyType)
	{
		//起阻隔作用，对于同类工作密钥，只装上最新的密钥
		logger.debug("[loadWorkingKey]:对象:"+this.activeWorkingKeyId+""+macRuleFlag+""+macCrcFlag+":"+workingKeyType);
		if(workingKeyIndex == activeWorkingKeyId&&macRuleFlag == activeMasterKeyId && macCrcFlag == this.activeAccountLen && wKeyType.equals(workingKeyType))
		{
			logger.debug("[loadWorkingKey]:工作密钥已安装");
			return true;
		}else if(wKeyType != WorkingKeyType.MAC)
		{
			activeWorkingKeyId = workingKeyIndex;
			activeMasterKeyId = macRuleFlag;
			activeAccountLen = macCrcFlag;	
			workingKeyType = wKeyType;
		}	
		
		if((encryptKey.length != 8)&&(encryptKey.length != 16))
		{
			logger.error("[loadWorkingKey]:参数错误,密钥长度不为8或者16");
			return false;
		}
		//发起安装工作密钥的命令
		byte[] result = null;
		byte commandTmp[] = null;
		

		activeWorkingKey(workingKeyIndex, macRuleFlag, macCrcFlag);
		
		commandTmp = new byte[encryptKey.length*2+7];
    	System.arraycopy(new byte[] { 0x1b, 'S'}, 0,commandTmp, 0, 2);	
    	commandTmp[2] = (byte) macRuleFlag;
    	commandTmp[3] = (byte) macCrcFlag;
    	commandTmp[4] = (byte) (encryptKey.length*2);
    	byte[] tempData = encodeNibblesToAlpha(encryptKey,encryptKey.length);
    	System.arraycopy(tempData, 0,commandTmp, 5, tempData.length);
    	commandTmp[5+tempData.length] = 0x0d;
    	commandTmp[6+tempData.length] = 0x0a;
    	result = channel.transmit(null, commandTmp, 5000,true);

    	
		if(result == null){
			logger.error("");
			return false;
		}
		
		result = channel.read(new byte[]{},  5000);
		if(Arrays.equals(new byte[] {result[result.length - 1]},  new byte[] {(byte) 0xAA})){
			logger.debug("[loadWorkingKey]:装载工作密钥成功");
		}else{
			logger.error(ISOUtils.hexString(result));
			return false;
		}	
		return true;
	}	


    private boolean writeKeyFile(String wkType, String value) {
        try {
            logger.debug("[keyFileWriter]:wkType:" + wkType + "context:"+this.context.getPackageName());
            File f = new File(keyFileDir, context.getPackageName() + ".properties");
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.getParentFile().setWritable(true, false);
                f.getParentFile().setReadable(true, false);
                f.getParentFile().setExecutable(true, false);
                f.createNewFile();
            }
            f.setReadable(false, false);
            f.setReadable(true, true);
            f.setWritable(false, false);
            f.setWritable(true, true);
            f.setExecutable(false, false);
            Properties p = new Properties();
            InputStream ins = new FileInputStream(f);
            p.load(ins);
            FileOutputStream fos = new FileOutputStream(f);
            p.setProperty(wkType, value);
            p.store(fos, "Update " + wkType + " data");
            ins.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            return false;
        }
        return true;
    }

    //快捷指令 cmd:加密方式 wkType:密钥类型 wkIndex:主密钥索引 slot:对应密码键盘内辅助索引 inputData数据原文
    public byte[] calcMacByPinpad(byte cmd, int wkType, int wkIndex, int slot, byte[] inputData) {
        logger.debug("[calcMacByPinpad]:激活工作秘钥begin");
        boolean ret = activeWorkingKey(wkType, wkIndex, slot);
        logger.debug("[calcMacByPinpad]:激活工作秘钥end：" + ret);
        if (ret) {
            // ESC 'T' cmd + 数据的ASCII形式 + CR LF
            byte[] sendbuf = new byte[inputData.length * 2 + 5];
            sendbuf[0] = 0x1B;
            sendbuf[1] = 0x54;
            sendbuf[2] = cmd;
            System.arraycopy(binaryToAscii(inputData, inputData.length), 0, sendbuf, 3, inputData.length * 2);
            sendbuf[3 + inputData.length * 2] = 0x0D;
            sendbuf[4 + inputData.length * 2] = 0x0A;
            byte[] response = channel.sendPacket(null, sendbuf, 5000, true);
            if (response == null) {
                logger.error("");
                return null;
            }
            logger.debug("[calcMacByPinpad]:发送命令end");
            logger.debug("[calcMacByPinpad]:获取响应pinpadPackage.getPinpadRspCode begin");
            byte[] Mac = null;
            response = channel.exchange(new byte[]{}, 5000);
            logger.debug("" + ((response == null) ? "null" : ISOUtils.hexString(response)));
            byte[] retcode = new byte[]{response[response.length - 1]};
            if (Arrays.equals(retcode, new byte[]{0x02})) {
                Mac = channel.exchange(new byte[]{}, 5000);
                int len = Mac[Mac.length - 1] & 0xff;
                logger.debug("[calcMacByPinpad]:Mac计算结果长度：" + len);
                byte[] lengthBytes = PinpadChannel.lengthToBytes(len);
                byte[] COMMAND = {(byte) 0xC0, 0x02, 0x00, 0x3c, lengthBytes[0], lengthBytes[1]};
                response = channel.exchange(COMMAND, 5000);
                logger.debug("" + ((response == null) ? "null" : ISOUtils.hexString(response)));
                byte[] temp = new byte[len];
                System.arraycopy(response, response.length - len, temp, 0, len);
                logger.debug("[calcMacByPinpad]:最终获得Mac计算的结果：" + ((asciiToBinary(temp, len) != null) ? ISOUtils
                        .hexString(asciiToBinary(temp, len)) : "null"));
                logger.debug("[calcMacByPinpad]:获取响应pinpadPackage.getPinpadRspCode end");
                return asciiToBinary(temp, len);
            } else {
                logger.error("[calcMacByPinpad]:Mac计算，响应格式不对，是0x02开头");
                return null;
            }


        } else {
            logger.error("");
            return null;
        }
    }

    //快捷指令 wkType:密钥类型 wkIndex:主密钥索引 slot:对应密码键盘内辅助索引 inputData数据原文
    public byte[] proDesEncrypt(int wkType, int wkIndex, int slot, byte[] inputData) {
        logger.debug("[proDesEncry]:激活工作秘钥begin");
        boolean ret = activeWorkingKey(wkType, wkIndex, slot);
        logger.debug("[proDesEncry]:激活工作秘钥end：" + ret);
        if(slot==keyIndex2){
            logger.debug("[proDesEncry]:安装工作秘钥begin");
            String sm4=(wkType==49)? "DATAENCRYPT":"DATAENCRYPT_SM4";
            String workingKey = readWorkingKey(sm4);
            if (workingKey == null || workingKey.length() == 0) {
                logger.error("[proDesEncry]:加密秘钥不存在");
                return null;
            } else if (!loadWorkingKey2(wkType, wkIndex, keyIndex2, ISOUtils
                    .hex2byte(workingKey), WorkingKeyType.DATAENCRYPT)) {
                logger.error("[proDesEncry]:des计算失败，加密秘钥不存在");
                return null;
            }
            logger.debug("[proDesEncry]:安装工作秘钥end");
            activeWorkingKeyId = -1;
            activeMasterKeyId = -1;
            activeAccountLen = -1;
            workingKeyType = null;
        }

        logger.debug("[proDesEncry]:发送命令begin");
        ret = activeWorkingKey(wkType, wkIndex, slot);
        if (ret) {
            // ESC 'H' '1' + 长度 + 数据的ASCII形式 + CR LF
            byte[] sendbuf = new byte[inputData.length * 2 + 6];
            sendbuf[0] = 0x1b;
            sendbuf[1] = 0x48;
            sendbuf[2] = 0x31;
            sendbuf[3] = (byte) (inputData.length * 2);
            System.arraycopy(binaryToAscii(inputData, inputData.length), 0, sendbuf, 4, inputData.length * 2);
            sendbuf[4 + inputData.length * 2] = 0x0D;
            sendbuf[5 + inputData.length * 2] = 0x0A;
            byte[] response = channel.sendPacket(null, sendbuf, 5000, true);
            if (response == null) {
                logger.error("");
                return null;
            }
            logger.debug("[proDesEncry]:发送命令end");
            logger.debug("[proDesEncry]:获取响应pinpadPackage.getPinpadRspCode begin");
            byte[] Mac = null;
            response = channel.exchange(new byte[]{}, 5000);
            logger.debug("" + ((response == null) ? "null" : ISOUtils.hexString(response)));
            byte[] retcode = new byte[]{response[response.length - 1]};
            if (Arrays.equals(retcode, new byte[]{0x02})) {
                Mac = channel.exchange(new byte[]{}, 5000);
                int len = Mac[Mac.length - 1] & 0xff;
                logger.debug("[proDesEncry]:des计算结果长度：" + len);
                byte[] lengthBytes = PinpadChannel.lengthToBytes(len);
                byte[] COMMAND = {(byte) 0xC0, 0x02, 0x00, 0x3c, lengthBytes[0], lengthBytes[1]};
                response = channel.exchange(COMMAND, 5000);
                logger.debug("" + ((response == null) ? "null" : ISOUtils.hexString(response)));
                byte[] temp = new byte[len];
                System.arraycopy(response, response.length - len, temp, 0, len);
                logger.debug("[proDesEncry]:最终获得des计算的结果：" + ((asciiToBinary(temp, len) != null) ? ISOUtils
                        .hexString(asciiToBinary(temp, len)) : "null"));
                logger.debug("[proDesEncry]:获取响应pinpadPackage.getPinpadRspCode end");
                return asciiToBinary(temp, len);
            } else {
                logger.error("[proDesEncry]:des计算，响应格式不对，是0x02开头");
                return null;
            }
        } else {
            logger.error("");
            return null;
        }
    }

    //wkType:密钥类型,wkIndex:主密钥索引,data:数据源,algorithm:算法表示
    public byte[] calMac(int wkType, int wkIndex, byte[] data, MacAlgorithm algorithm) {
        byte[] Mac=null;
        if (wkIndex < 0 || wkIndex > 0xa7) {
            throw new DeviceInvokeException("主密钥索引不在0-167");
        } else {
            byte[] cursorSourceBytes=data;
            if(algorithm==MacAlgorithm.SM4){ //国密
                String src = channel.padSm4Data(data) == null ? null : ISOUtils.hexString(channel.padSm4Data(data));
                logger.debug("[calMac]:cursorSourceBytessrc"+src);
                cursorSourceBytes=ISOUtils.hex2byte(src);

                if(macAlg==0){
                    byte[] temptempBytes=new byte[16];
                    System.arraycopy(cursorSourceBytes, 0, temptempBytes, 0, 16);
                    byte[] encrypted=this.proDesEncrypt(wkType, wkIndex, keyIndex, temptempBytes);
                    logger.debug("[calMac]:cursorSourceBytes-des"+ISOUtils.hexString(encrypted)+cursorSourceBytes.length);
                    if (cursorSourceBytes.length > 16) {
                        byte[] tempBytes;
                        for(int i = 0; i < cursorSourceBytes.length/16 - 1; ++i) {
                            tempBytes = new byte[16];
                            System.arraycopy(cursorSourceBytes, (i + 1) * 16, tempBytes, 0, 16);
                            byte[] vxor = channel.xor(encrypted, tempBytes);
                            logger.debug("[calMac]:cursorSourceBytes-pinpadPackage.xor"+ISOUtils.hexString(vxor));
                            encrypted = this.proDesEncrypt(wkType, wkIndex, keyIndex, vxor);
                            logger.debug("[calMac]:cursorSourceBytes"+ISOUtils.hexString(encrypted));
                        }
                    }
                    logger.debug("[calMac]:cursorSourceBytes"+(encrypted==null?null:ISOUtils.hexString(encrypted)));
                    if(encrypted!=null){
                        byte[] rets = new byte[16];
                        System.arraycopy(encrypted, 0, rets, 0, 16);
                        return rets;
                    }
                    return null;
                }else if(macAlg==1) {
                    byte[] temptempBytes=new byte[16];
                    System.arraycopy(cursorSourceBytes, 0, temptempBytes, 0, 16);
                    byte[] tempBytes;
                    logger.debug("[calMac]:cursorSourceBytes"+ISOUtils.hexString(temptempBytes)+cursorSourceBytes.length);
                    if (cursorSourceBytes.length > 16) {
                        for(int i = 0; i < cursorSourceBytes.length/16 - 1; ++i) {
                            tempBytes = new byte[16];
                            System.arraycopy(cursorSourceBytes, (i + 1) * 16, tempBytes, 0, 16);
                            temptempBytes = channel.xor(temptempBytes, tempBytes);
                            logger.debug("[calMac]:cursorSourceBytes-pinpadPackage.xor"+ISOUtils.hexString(temptempBytes));
                        }
                    }
                    logger.debug("[calMac]:cursorSourceBytes"+(temptempBytes==null?null:ISOUtils.hexString(temptempBytes)));
                    tempBytes = ISOUtils.hexString(temptempBytes).getBytes();
                    logger.debug("[calMac]:cursorSourceBytes 32hex:"+(tempBytes==null?null:ISOUtils.hexString(tempBytes)));

                    byte[] maca=new byte[16];
                    byte[] macb=new byte[16];
                    System.arraycopy(tempBytes, 0, maca, 0, 16);
                    System.arraycopy(tempBytes, 16, macb, 0, 16);
                    logger.debug("" + ISOUtils.hexString(maca));
                    logger.debug("" + ISOUtils.hexString(macb));
                    maca = this.proDesEncrypt(wkType,wkIndex,keyIndex,maca);
                    logger.debug(""+(maca==null?null:ISOUtils.hexString(maca)));
                    byte[] tempBlock = channel.xor(maca,macb);
                    logger.debug("[calMac]:tempBlock"+(tempBlock==null?null:ISOUtils.hexString(tempBlock)));
                    byte[]   cursorSourceBytes2 = this.proDesEncrypt(wkType, wkIndex, keyIndex, tempBlock);
                    logger.debug(""+(cursorSourceBytes2==null?null:ISOUtils.hexString(cursorSourceBytes2)));
                    if(cursorSourceBytes2!=null){
                        byte[] tz= ISOUtils.hexString(cursorSourceBytes2).getBytes();
                        byte[] mc=new byte[16];
                        System.arraycopy(tz, 0, mc, 0, 16);
                        cursorSourceBytes2=mc;
                    }
                    return cursorSourceBytes2;
                }
            }

            //DES
            String src = channel.padDesData(cursorSourceBytes) == null ? null : ISOUtils.hexString(channel.padDesData(cursorSourceBytes));
            logger.debug("[calMac]:cursorSourceBytessrc"+src);
            if(src!=null) {
                cursorSourceBytes=ISOUtils.hex2byte(src);
                byte[] temptempBytes = new byte[8];//先取出第一个明文异或运算的数据块
                System.arraycopy(cursorSourceBytes, 0, temptempBytes, 0, 8);
                byte[] tempBytes;
                if (algorithm == MacAlgorithm.MAC_X919) {
                    if (cursorSourceBytes.length > 8) {
                        tempBytes = new byte[8];//取出最后8个字节的数据块
                        byte[] temppppp = new byte[cursorSourceBytes.length - 8];
                        System.arraycopy(cursorSourceBytes, cursorSourceBytes.length - 8, tempBytes, 0, 8);
                        System.arraycopy(cursorSourceBytes, 0, temppppp, 0, cursorSourceBytes.length - 8);
                        logger.debug("[calMac]:cursorSourceBytes后8个字节数据" + ISOUtils.hexString(tempBytes));
                        logger.debug("[calMac]:cursorSourceBytes前部分数据" + ISOUtils.hexString(temppppp));
                        logger.debug("[calMac]:cursorSourceBytes" + ISOUtils.hexString(temptempBytes));
                        temptempBytes = this.proDesEncrypt(48, wkIndex, keyIndex, temptempBytes);
                        logger.debug("[calMac]:cursorSourceBytes----des--" + ISOUtils.hexString(temptempBytes));
                        for (int i = 0; i < temppppp.length / 8 - 1; ++i) {
                            byte[] block = new byte[8];//循环取明文8个字节
                            System.arraycopy(temppppp, (i + 1) * 8, block, 0, 8);
                            logger.debug("[calMac]:cursorSourceBytes-tempBytes--" + ISOUtils
                                    .hexString(block));
                            byte[] tempBlock = channel.xor(temptempBytes, block);
                            logger.debug("[calMac]:cursorSourceBytes--pinpadPackage.xor-" + ISOUtils
                                    .hexString
                                            (tempBlock));
                            temptempBytes = this.proDesEncrypt(48, wkIndex, keyIndex, tempBlock);
                            logger.debug("[calMac]:cursorSourceBytes----des--" + ISOUtils
                                    .hexString
                                            (temptempBytes));
                        }

                        byte[] tempBlock = channel.xor(temptempBytes, tempBytes);
                        Mac = this.proDesEncrypt(wkType, wkIndex, keyIndex, tempBlock);//最后一个数据块异或后再加密一次
                        logger.debug("" + ((Mac == null) ? "null" : ISOUtils.hexString(Mac)));
                    } else {
                        Mac = this.proDesEncrypt(wkType, wkIndex, keyIndex, temptempBytes);
                    }
                } else if (algorithm == MacAlgorithm.MAC_X99) {
                    if(cursorSourceBytes.length>8){
                        logger.debug("[calMac]:cursorSourceBytes" + ISOUtils.hexString(temptempBytes));
                        temptempBytes = this.proDesEncrypt(wkType, wkIndex, keyIndex, temptempBytes);
                        logger.debug("[calMac]:cursorSourceBytes----des--" + ISOUtils.hexString(temptempBytes));
                        byte[] tempBytes2;
                        for (int i = 0; i < cursorSourceBytes.length / 8 - 1; ++i) {
                            tempBytes2 = new byte[8];//循环取明文8个字节
                            System.arraycopy(cursorSourceBytes, (i + 1) * 8, tempBytes2, 0, 8);
                            logger.debug("[calMac]:cursorSourceBytes-tempBytes--" + ISOUtils.hexString(tempBytes2));
                            byte[] tempBlock = channel.xor(temptempBytes, tempBytes2);
                            logger.debug("[calMac]:cursorSourceBytes--pinpadPackage.xor-"
                                    + ISOUtils.hexString(tempBlock));
                            temptempBytes = this.proDesEncrypt(wkType, wkIndex, keyIndex, tempBlock);
                            logger.debug("[calMac]:cursorSourceBytes----des--" + ISOUtils.hexString(temptempBytes));
                        }
                    }else{
                        temptempBytes = this.proDesEncrypt(wkType, wkIndex, keyIndex, temptempBytes);
                    }
                    return temptempBytes;
                } else {
                    if (cursorSourceBytes.length > 8) {
                        for (int i = 0; i < cursorSourceBytes.length / 8 - 1; ++i) {
                            tempBytes = new byte[8];//循环取明文8个字节
                            System.arraycopy(cursorSourceBytes, (i + 1) * 8, tempBytes, 0, 8);
                            temptempBytes = channel.xor(temptempBytes, tempBytes);
                        }
                    }
                    logger.debug("[calMac]:cursorSourceBytes"+ISOUtils.hexString(temptempBytes)+"cursorSourceByteslen"+temptempBytes.length);
                    if (algorithm == MacAlgorithm.MAC_9606) {
                        Mac = this.proDesEncrypt(wkType, wkIndex, keyIndex, temptempBytes);
                        return Mac;
                    }
                    byte[] tempBlock;
                    byte[] tz= ISOUtils.hexString(temptempBytes).getBytes();
                    logger.debug("[calMac]:cursorSourceBytes"+ISOUtils.hexString(tz));
                    byte[] maca=new byte[8];
                    byte[] macb=new byte[8];
                    System.arraycopy(tz, 0, maca, 0, 8);
                    System.arraycopy(tz, 8, macb, 0, 8);
                    logger.debug(""+ISOUtils.hexString(maca));
                    logger.debug(""+ISOUtils.hexString(macb));
                    maca = this.proDesEncrypt(wkType,wkIndex,keyIndex,maca);
                    logger.debug(""+(maca==null?null:ISOUtils.hexString(maca)));
                    tempBlock = channel.xor(maca,macb);
                    logger.debug("[calMac]:tempBlock"+(tempBlock==null?null:ISOUtils.hexString(tempBlock)));
                    Mac= this.proDesEncrypt(wkType, wkIndex, keyIndex, tempBlock);
                    logger.debug(""+(Mac==null?null:ISOUtils.hexString(Mac)));
                    if(Mac!=null) {
                        tz= ISOUtils.hexString(Mac).getBytes();
                        byte[] temp=new byte[8];
                        System.arraycopy(tz, 0, temp, 0, 8);
                        Mac=temp;
                    }
                }
            }
            return Mac;
        }
    }

	
	private byte[] encryptOverseas(int cmd, byte[] data, byte[] checkValue, boolean flag){
		// 加密返回标签 "80"
		byte[] responseTag = new byte[]{(byte)0x38,(byte)0x30};
		// 拼装帧数据
		byte[] datas = null;
		if(checkValue == null){
			// byte(1) + byte(1) + byte(2) + byte(n) + 0x01 + 0x00 (1 1 2 n 1 1)
			datas = new byte[HEADER_LENGTH + data.length];
		}else{
			datas = new byte[HEADER_LENGTH + data.length + checkValue.length];
		}
        // 命令 1字节
        datas[0] = (byte) cmd;
        /*数据类型*/
        if(flag) {
	        if(checkValue == null){
	        	datas[1] = 0x02; 
	        }else{
	        	datas[1] = 0x01;
	        }
        }else{
	        if(checkValue == null){
	        	datas[1] = 0x04; 
	        }else{
	        	datas[1] = 0x03;
	        }
        }
        
        byte[] datalen = ISOUtils.intToBytes(data.length, 2, true);
		System.arraycopy(datalen, 0, datas, 2, datalen.length);
        // 放置数据
        System.arraycopy(data, 0, datas, 4, data.length);
        
        if(checkValue == null){  
	        datas[data.length + 4] = 0x01;
        }else{
	        datas[data.length + 4] = 0x00;
        }

	       datas[data.length + 5] = 0x00;

        // 放置校验值
        if(checkValue != null){
            System.arraycopy(checkValue, 0, datas, data.length + 6, checkValue.length);
        }

		// 数据处理完成，开始发送数据
        byte[] results = channel.sendCommand(responseTag,datas,5000,true);       
        if(results==null || results[0]==0x15){
            throw new DeviceRTException(-103,"Encryption data failure,res=" +(results==null?"null":ISOUtils.hexString(results)));
        }
        channel.completeTransfer();
		 if(!Arrays.equals(new byte[]{results[0],results[1]},new byte[]{})){
			 throw new DeviceRTException(-103,"Encrypt data failure,res=" + ISOUtils.hexString(results));
         }
        if(Arrays.equals(new byte[]{results[4],results[5]},new byte[]{0x30,0x30})){
        	byte[]datalen2 = new byte[2];
        	System.arraycopy(results, 6, datalen2, 0, 2);
            byte[] results1 = new byte[ISOUtils.bytesToInt(datalen2,0, 2, true)];
            System.arraycopy(results, 8, results1, 0, ISOUtils.bytesToInt(datalen2,0, 2, true));
        	 return results1;
        }
        logger.error("[encryptOverseas]:Enctyption data error.");
        String answerCode = new String(new byte[]{results[4],results[5]});
        String errorInfo = "Error";
        if("02".equals(answerCode)){
        	errorInfo = "General error";
        }
        if("42".equals(answerCode)){
        	errorInfo = "bad key tag";
        }
        if("43".equals(answerCode)){
        	errorInfo = "bad key index";
        }
        if("45".equals(answerCode)){
        	errorInfo = "bad data length ";
        }
        logger.error("[encryptOverseas]:errorInfo:" +errorInfo);
        throw new DeviceRTException(-103,"Encrypt data failure: AnswerCode = " +answerCode + "ERROR = " +errorInfo + ",res=" +ISOUtils.hexString(results));
	}
	
	
	
	/**
	 * 解密
	 * @param payloadAlgorithm  密钥算法标识
	 * @param keyIndex 主密钥index
	 * @param encryptedPayload 待解密数据
	 * @return 明文
	 */
	public byte[] decryptPayload(
			com.newland.mtype.module.common.pin.EncryptAlgorithm.ManufacturerAlgorithm payloadAlgorithm,
			int keyIndex, byte[] encryptedPayload) {
        byte[] temp = encodeNibblesToAlpha(encryptedPayload,encryptedPayload.length);
        
        byte[] payload = new byte[temp.length+6];
        payload[0] = 0x1B;
        //密钥算法标识 (SM4: 61h  DES：6Bh)
	    if (payloadAlgorithm == com.newland.mtype.module.common.pin.EncryptAlgorithm.ManufacturerAlgorithm.STANDARD){
	    	payload[1] = 0x6B;//DES加密
	    	}else if(payloadAlgorithm==com.newland.mtype.module.common.pin.EncryptAlgorithm.ManufacturerAlgorithm.SM4){
	        	payload[1] = 0x61;//SM4加密
	        }
        // 主密钥索引
        payload[2] = (byte) keyIndex;
        // 工作密钥索引
        payload[3] = (byte)keyIndex2;
        System.arraycopy(temp, 0, payload, 4, temp.length);
        // 结束位
        payload[payload.length-2] = 0x0D;
        payload[payload.length-1] = 0x0A;

        logger.debug("[proDesdecrypt]:payload:"+ISOUtils.hexString(payload));

        byte[] rspMacCode = channel.sendCommand(null,payload,5000,true);
        if(rspMacCode==null || rspMacCode.length <1){
            logger.error("[proDesdecrypt]:Serial port communication failure");
            return null;
        }
        byte[] rspDecryKeyCode = channel.transmit(new byte[]{},5000);
        logger.debug("[proDesdecrypt]:rspDecryKeyCode:" + ISOUtils.hexString(rspDecryKeyCode));
        if(Arrays.equals(new byte[]{rspDecryKeyCode[rspDecryKeyCode.length-1]},new byte[]{0x02})){

            // 参数长度
            byte[] paraLengthCode = channel.transmit(new byte[]{},5000);
            int len = (int)paraLengthCode[paraLengthCode.length-1];
            logger.debug("[proDesdecrypt]:Decryption len:"+ len);
            /* 获取结果tag */
            byte[] tag = PinpadChannel.lengthToTag(len);
            // 发送获取结果tag
            byte[] rspDecryption = channel.transmit(new byte[]{(byte) 0xC0, (byte) 0x02,(byte)0x00,(byte)0x3C,tag[0],tag[1]}, 5000);

            logger.debug("[proDesdecrypt]:Decryption result:" + (rspDecryption==null?"null":ISOUtils.hexString(rspDecryption)));

            byte[] rs1 = new byte[len];
            System.arraycopy(rspDecryption, rspDecryption.length-len, rs1, 0, len);
            logger.debug("[proDesdecrypt]:Decryption result2:"+ISOUtils.hexString(rs1));
            logger.debug("[proDesdecrypt]:Decryption result3:"+((asciiToBinary(rs1,len)==null)?"null":ISOUtils.hexString(asciiToBinary(rs1,len))));

            return asciiToBinary(rs1,len);

        }else {
            logger.error("[proDesdecrypt]:The format is wrong. Not end with 02");
            return null;
        }
	}

	
	//装载工作密钥
	private byte[] loadWorkingKeyWithCheckValue(WorkingKeyType key, int mainKeyId,
			int encryptedWorkingKeyId, byte[] encryptedWorkingKey,
			byte[] encryptedCheckValue) {
		logger.debug("[loadWorkingKeyWithCheckValue]:type" + key + ";mainKeyIndex:" + mainKeyId
				+ ";workingKeyIndex:" + encryptedWorkingKeyId);
		logger.debug("[loadWorkingKeyWithCheckValue]:data" + ((encryptedWorkingKey==null)?"null":ISOUtils.hexString(encryptedWorkingKey)) + "checkValue:"
				+ ((encryptedCheckValue==null)?"null":ISOUtils.hexString(encryptedCheckValue)));

		if (pinpadType == ExternalPinpadType.PP60) {
			LoadWorkingKeyCommand.Response resp = (LoadWorkingKeyCommand.Response) execute(
					new LoadWorkingKeyCommand(key,mainKeyId, encryptedWorkingKeyId,
							encryptedWorkingKey));
			
			String answer = resp.getAnswerCode();
			if ("00".equals(answer)) {
				byte[] checkValue = resp.getCheckValue();
				logger.info("[loadWorkingKeyWithCheckValue]:load wk check:"
						+ Dump.getHexDump(checkValue));
				return checkValue;
			}

			String errorInfo = "Error";
			if ("41".equals(answer)) {
				errorInfo = "Kcv error";
			}
			if ("42".equals(answer)) {
				errorInfo = "key tag error";
			}
			if ("43".equals(answer)) {
				errorInfo = "Invalid index";
			}
			if ("45".equals(answer)) {
				errorInfo = "Mainkey data length error";
			}
			if ("46".equals(answer)) {
				errorInfo = "Invalid TR31 format";
			}
			throw new DeviceRTException(
					-103,
					"load working key failed: AnswerCode = " + answer
					+ "ERROR = " + errorInfo);

		}

		if (pinpadType == ExternalPinpadType.SP10) {
			
			  if (mainKeyId < 0 || mainKeyId > 167) {
                  logger.error("[loadWorkingKeyWithCheckValue]:参数错误，主密钥索引不在0-167范围内");
                  throw new DeviceInvokeException("主密钥索引不在0-167");
              }
			  
			  activeWorkingKeyId = -1;
		      activeMasterKeyId = -1;
		      activeAccountLen = -1;
		      workingKeyType=null;
				boolean flag=false;
		      byte[] checkValue=null;
		      switch (key) {
		      case MAC:
		    	  flag=loadWorkingKey2(0x31,mainKeyId,keyIndex,encryptedWorkingKey,WorkingKeyType.MAC);
				 if(flag)return checkValue;
		          break;
		      case PININPUT:
		    	  flag=writeKeyFile("PININPUT",ISOUtils.hexString(encryptedWorkingKey));
		    	  if(flag)return checkValue;
			      break;
		      case DATAENCRYPT:
		    	  flag=writeKeyFile("DATAENCRYPT",ISOUtils.hexString(encryptedWorkingKey));
		    	  if(flag)return checkValue;
		    	  break;
		      case MAC_SM4:
		    	  flag=loadWorkingKey2(0x32,mainKeyId,keyIndex,encryptedWorkingKey,WorkingKeyType.MAC);
		          if(flag)return checkValue;
		    	  break;
		      case PININPUT_SM4:
		    	  flag=writeKeyFile("PININPUT_SM4",ISOUtils.hexString(encryptedWorkingKey));
		    	  if(flag)return checkValue;
		    	  break;
		      case DATAENCRYPT_SM4:
		    	  flag=writeKeyFile("DATAENCRYPT_SM4",ISOUtils.hexString(encryptedWorkingKey));
		    	  if(flag)return checkValue;
		    	  break;
		      }
		      
		      throw new DeviceRTException(-103,"load working key failed");
         
		}
		if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {

			 byte[] responseTag = new byte[]{(byte)0x35,(byte)0x30};
			 byte[] datas= new byte[encryptedWorkingKey.length+6];
			 if(encryptedCheckValue == null || encryptedCheckValue.length < 3){
				 datas = new byte[encryptedWorkingKey.length+6];
			 }else{
				 datas = new byte[encryptedWorkingKey.length+9];
			 }

			 //前4个参数放入datas中
			 datas[0] = (byte)mainKeyId;
			 switch (key) {
				    case PININPUT:
				    	datas[1] = (byte)0x02;
				    	datas[2] = (byte)0x00;
				        break;
				    case MAC:
				    	datas[1] = (byte)0x02;
				    	datas[2] = (byte)0x01;
				  		break;
				    case DATAENCRYPT:
				    	datas[1] = (byte)0x02;
				    	datas[2] = (byte)0x02;
				        break;
				    case PININPUT_SM4:
				    	datas[1] = (byte)0x03;
				    	datas[2] = (byte)0x00;
				        break;
				    case MAC_SM4:
				    	datas[1] = (byte)0x03;
				    	datas[2] = (byte)0x01;
				  		break;
				    case DATAENCRYPT_SM4:
				    	datas[1] = (byte)0x03;
				    	datas[2] = (byte)0x02;
				        break;
				    case PININPUT_AES:
			    	datas[1] = (byte)0x01;
			    	datas[2] = (byte)0x00;
			        break;
			    case MAC_AES:
			    	datas[1] = (byte)0x01;
			    	datas[2] = (byte)0x01;
			        break;
			    case DATAENCRYPT_AES:
			    	datas[1] = (byte)0x01;
			    	datas[2] = (byte)0x02;
			        break;
			 }

			 datas[3] = (byte)encryptedWorkingKeyId;
			 byte[] datalen = ISOUtils.intToBytes(encryptedWorkingKey.length, 2, true);
			 System.arraycopy(datalen, 0, datas, 4, datalen.length);
	         // 放置数据
	         System.arraycopy(encryptedWorkingKey, 0, datas, 6, encryptedWorkingKey.length);
	         // 放置校验值
	         if(encryptedCheckValue!= null && encryptedCheckValue.length>=3){
	             System.arraycopy(encryptedCheckValue, 0, datas, encryptedWorkingKey.length+6, 3);
	         }
			 // 数据处理完成开始发送数据
	        byte[] results1 = channel.sendCommand(responseTag,datas,5000,true);
	        if(results1==null || results1[0]==0x15){
	            logger.debug(""+(results1==null?"null":ISOUtils.hexString(results1)));
	            throw new DeviceRTException(-103,"load working key failed,res=" +(results1==null?"null":ISOUtils.hexString(results1)));
	        }
	        channel.completeTransfer();
	        logger.debug("[loadWorkingKeyWithCheckValue]:装载工作响应结果"+ISOUtils.hexString(results1));
	        if(!Arrays.equals(new byte[]{results1[0],results1[1]},new byte[]{})){
	            throw new DeviceRTException(-103,"load working key failed,res=" + ISOUtils.hexString(results1));
	        }
	        if(Arrays.equals(new byte[]{results1[3],results1[4]},new byte[]{0x30,0x30})){
	        	logger.info("[loadWorkingKeyWithCheckValue]:装载工作密钥成功");
	             return null;
	        }
	        logger.error("[loadWorkingKeyWithCheckValue]:装载工作密钥失败");
	        String answer1 =  new String(new byte[]{results1[3],results1[4]});
    		String errorInfo1 =  "Error";
    		if("02".equals(answer1)){
    			errorInfo1 = "General error";
    		}
    		if("42".equals(answer1)){
    			errorInfo1 = "bad key tag";
    		}
    		if("43".equals(answer1)){
    			errorInfo1 = "bad key index";
    		}
    		if("45".equals(answer1)){
    			errorInfo1 = "bad data length ";
    		}
    		if("46".equals(answer1)){
        		errorInfo1 = "Invalid block";
        	}
	        
	        throw new DeviceRTException(-103,"load working key failed: AnswerCode = " +answer1 + "ERROR = " +errorInfo1 + ",res=" +ISOUtils.hexString(results1));
		}
		return null;
	}
	
	//加密数据
	public byte[] encryptPayload(byte[] payload) {
		
		/*1字节 0x1B
		 * 1字节 0x54
		 * 1字节 0x00
		 * N字节 转换后的数据 
		 * 1字节 0x0D
		 * 1字节 0x0A*/
		byte[] payload2 = new byte[payload.length*2+5];
		payload2[0] = 0x1B;

		payload2[1] = 0x54;
		payload2[2] = (byte)(0x00);
		byte[] temp = encodeNibblesToAlpha(payload, payload.length);
		System.arraycopy(temp, 0, payload2, 3, payload.length*2);
		payload2[payload.length*2+3] = 0x0D;
		payload2[payload.length*2+4] = 0x0A;
		logger.debug(""+ISOUtils.hexString(payload2));
		
		byte[] rspMacCode = channel.sendCommand(null,payload2,5000,true);
		if(rspMacCode==null){
			logger.error("");
			return null;
		}
		
		byte[] rspMac = channel.transmit(new byte[]{},5000);
		
		logger.debug(""+(rspMac==null?"null":ISOUtils.hexString(rspMac)));
		
		if(Arrays.equals(new byte[]{rspMac[rspMac.length-1]},new byte[]{0x02})){
			logger.debug("");
			//参数长度
			byte[] paraLengthCode = channel.transmit(new byte[]{},5000);
			int len = paraLengthCode[paraLengthCode.length-1] & 0xff;
			logger.debug(""+ len);
			//获取结果tag
			byte[] tag = PinpadChannel.lengthToTag(len);
			// 发送获取结果tag
			byte[] results = channel.transmit(new byte[]{(byte) 0xC0, (byte) 0x02,(byte)0x00,(byte)0x3C,tag[0],tag[1]}, 5000);
			logger.debug(""+(results==null?"null":ISOUtils.hexString(results)));
			byte[] rs1 = new byte[len];
			System.arraycopy(results, results.length-len, rs1, 0, len);
			logger.debug(""+((asciiToBinary(rs1,len)==null)?"null":ISOUtils.hexString(asciiToBinary(rs1,len))));
			return asciiToBinary(rs1,len);
		}

		return null;

	}

	
	/**
	 * 将字节数组的每一个字节的高低四位转换为对应的ASCII
	 * 
	 * @param sour
	 *            待转换的源字节数组
	 * @return 转换后的字节数组
	 */
	public byte[] encodeNibblesToAlpha(byte[] sour, int length) {
		// 新字节数组的长度为原来的两倍
		byte[] temp = new byte[length * 2];

		int j = 0;
		for (int i = 0; i < length; i++) {
			temp[j++] = (byte) (((sour[i] & 0xF0) >> 4) + (byte) 'A');
			temp[j++] = (byte) ((sour[i] & 0x0F) + (byte) 'A');

		}
		return temp;

	}
	
	private boolean loadMainKey2(byte[] txtKey, int keyIndex) {
        if(txtKey == null){
            logger.error("[loadMainKey]:参数错误，主密钥值为空");
            return false;
        }
        clearMainKey(keyIndex);
        byte[] payload = new byte[txtKey.length*2+37];
        payload[0] = 0x1B;
        payload[1] = 0x4D;
		//密钥索引
        payload[2] = (byte) keyIndex;
        byte[] temp2 = encodeNibblesToAlpha(new byte[]{(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,
        (byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38,(byte)0x38},16);
        System.arraycopy(temp2, 0, payload, 3, temp2.length);
        //主密钥值
        byte[] temp = encodeNibblesToAlpha(txtKey, txtKey.length);
        System.arraycopy(temp, 0, payload, temp2.length+3, temp.length);
        //预留
        System.arraycopy(new byte[]{}, 0, payload, temp2.length+3+temp.length, 2);
        byte[] rspMacCode = channel.sendCommand(null,payload,5000,true);
        if(rspMacCode==null){
            logger.error("");
            return false;
         }
        byte[] rspMac = channel.transmit(new byte[]{},5000);
        if(Arrays.equals(new byte[]{rspMac[rspMac.length-1]},new byte[]{(byte)0xAA})){
            logger.debug("[loadMainKey]:装载主密钥成功");
            return true;
        }else{
            logger.error(""+ISOUtils.hexString(rspMac));
            return false;
        }
	}
	
	
	/** 返回主屏幕 */
	@Override
	public void backToMainScreen() {
		logger.debug("[backToMainScreen]");
		if(pinpadType == ExternalPinpadType.SP10){
			// 返回主屏幕的tag
			byte[] tag = new byte[] { 0x38, 0x38 };

			byte[] responseData = channel.sendCommand(tag, null,
					5000, true);
			if(responseData==null || responseData[0]==0x15){
	        	logger.error("[backToMainScreen]:failure."+"res="+(responseData==null?"null":ISOUtils.hexString(responseData)));
	            throw new DeviceInvokeException("Return to main screen failure.");
	        }

			channel.completeTransfer();
		}
		
	}


	//计算SM3摘要
	@Override
	public byte[] calcSM3(byte[] msgData) {
		//1字节 0x1B
		//1字节 0x77
		//2字节 数据字节数 
		//N字节 数据
		//1字节 0x0D 
		//1字节 0x0A
		byte[] data = new byte[msgData.length+6];
		data[0] = 0x1B;
		data[1] = 0x77;
		System.arraycopy(ISOUtils.intToBytes(msgData.length, 2,true), 0, data, 2, 2);
		System.arraycopy(msgData, 0, data, 4,  msgData.length);
		data[data.length-2] = (byte) 0x0D;
		data[data.length-1] = (byte) 0x0A;
		
		byte[] rspMacCode = channel.sendCommand(null,data,5000,true);
		if(rspMacCode==null){
			logger.error("");
			return null;
		}
		
		byte[] partDecryptData = channel.transmit(new byte[]{},5000);
		
		if(Arrays.equals(new byte[]{partDecryptData[partDecryptData.length-1]},new byte[]{0x02})){
			logger.debug("[calcSM3]:成功");
		}else{
			return null;
		}
		//参数长度
		byte[] paraLengthCode = channel.transmit(new byte[]{},5000);
		int len = paraLengthCode[paraLengthCode.length-1] & 0xff;
		logger.debug(""+ len);
		//获取结果tag
		byte[] tag = PinpadChannel.lengthToTag(len);
		// 发送获取结果tag
		byte[] results = channel.transmit(new byte[]{(byte) 0xC0, (byte) 0x02,(byte)0x00,(byte)0x3C,tag[0],tag[1]}, 5000);
		logger.debug("[calcSM3]:结果"+(results==null?"null":ISOUtils.hexString(results)));
		return results ;		
	}


	// 使用设备内的主密钥对磁道数据进行加密，并用加密后的磁道数据代替原磁道数据
	@Override
	public byte[] calculateTrackData(WorkingKey workingKey,
			byte[] trackData, int pinpadIndex, MSDAlgorithm msdAlgorithm) {
		if (pinpadType == ExternalPinpadType.SP10) {
			if (pinpadIndex < 0 || pinpadIndex > 167) {
				logger.error("[calculateTrackData]:参数错误，主密钥索引不在0-167范围内");
				throw new DeviceInvokeException("主密钥索引不在0-167");
			}
			if (trackData == null || trackData.length == 0) {
				return null;
			}
			String encryptedTrackStr = new String(trackData);
			logger.debug("[calculateTrackData]:磁道数据：" + encryptedTrackStr);
			int mode = encryptedTrackStr.length();
			int length = (mode + 1) / 2;
			// 结束索引
			int endIndex = (length - 1) * 2;
			// 获取开始索引
			int startIndex = (length - 9) * 2;
			logger.debug("[calculateTrackData]:length:" + length
					+ ",start:" + startIndex + ", end:" + endIndex);
			if (startIndex <= 0) {
				logger.debug("[calculateTrackData]:encryptTrackData length error:"
						+ encryptedTrackStr);
				return null;
			}
			MSDAlgorithm msdAlgorithmSpecified = SupportMSDAlgorithm.getMSDAlgorithm("BY_UNIONPAY_MODEL");
			String result = "";
			if (msdAlgorithm == msdAlgorithmSpecified) {
				String src;
				String tdb = encryptedTrackStr.substring(startIndex, endIndex);
				if (channel.padDesData(ISOUtils.hex2byte(tdb)) == null) {
					src = null;
				} else {
					src = ISOUtils.hexString(channel.padDesData(ISOUtils
							.hex2byte(tdb)));
				}
				logger.debug("[calculateTrackData]:TDB:" + tdb);
				logger.debug("[calculateTrackData]:SRC:" + src);
				for (int i = 0; i < src.length() / 16; i++) {
					byte[] encryptTrackData = ISOUtils.hex2byte(src.substring(i
							* 16, (i + 1) * 16));
					byte[] calTrackData = proDesEncrypt(
							(3 << 4) | (1),
							pinpadIndex, keyIndex2, encryptTrackData);
					logger.debug("[calculateTrackData]:calTrackData:"
							+ calTrackData);
					result += ISOUtils.hexString(calTrackData);
				}
				logger.debug("[calculateTrackData]:result:"+ result);
			} else if (msdAlgorithm.getKeyManageType() == KeyManageType.SM4) {
				String src;
				String tdb = encryptedTrackStr.substring(startIndex, endIndex);
				if (channel.padSm4Data(ISOUtils.hex2byte(tdb)) == null) {
					src = null;
				} else {
					src = ISOUtils.hexString(channel.padSm4Data(ISOUtils
							.hex2byte(tdb)));
				}
				logger.debug("[calculateTrackData]:TDB:" + tdb);
				logger.debug("[calculateTrackData]:SRC:" + src);
				for (int i = 0; i < src.length() / 32; i++) {
					byte[] encryptTrackData = ISOUtils.hex2byte(src.substring(32 * i, 32 * (i + 1)));
					byte[] calTrackData = proDesEncrypt(
							(3 << 4) | (2),
							pinpadIndex, keyIndex2, encryptTrackData);
					logger.debug("[calculateTrackData]:calTrackData:" + calTrackData);
					result += ISOUtils.hexString(calTrackData);
				}
				logger.debug("[calculateTrackData]:result:" + result);
			} else {
				throw new UnsupportedOperationException("不支持该算法");
			}
			byte[] encryptTrackDataByte = ISOUtils.hex2byte(result);
			logger.debug("[calculateTrackData]:最终获得des计算的结果："
					+ (encryptTrackDataByte == null
							? "null"
							: ISOUtils.hexString(encryptTrackDataByte)));
			String trackData1 = encryptTrackDataByte == null
					? "null"
					: ISOUtils.hexString(encryptTrackDataByte);
			if (trackData1.length() != 0) {
				
				String encryptTrackStr = encryptedTrackStr.substring(0, startIndex)
						+ trackData1
						+ encryptedTrackStr.substring(endIndex);
				logger.debug("[calculateTrackData]:ENC_TDB :" + trackData1);
				logger.debug("[calculateTrackData]:track :" + encryptedTrackStr);
				logger.debug("[calculateTrackData]:encTrack :" + encryptTrackStr);
				return encryptTrackStr.getBytes();
			} else {
				return null;
			}
		}
		return null;
	}

	// 取消输入PIN密码
	@Override
	public void cancelPinInput() {
		if (pinpadType == ExternalPinpadType.PP60) {
			CancelableRequest cancelableRequest = pendingRequest;
			if (cancelableRequest != null) {
				pendingRequest = null;
				cancelableRequest.cancel();
			}
		} else if (pinpadType == ExternalPinpadType.SP10) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					channel.cancelInput();
				}
			}).start();
		} else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
			byte[] msg = new byte[] { 0x33, 0x38 };
			byte[] rspMessage = channel.sendMessage(msg, null, 5000, false);
			logger.debug(""
					+ (rspMessage == null
							? "null"
							: ISOUtils.hexString(rspMessage)));
		}
	}

	@Override
	public boolean checkKeyIsExist(KeyType keyType, int keyIndex,
			byte[] checkValue) {
		logger.debug("[checkKeyIsExist]:keyType:" + keyType + "keyIndex:"
				+ keyIndex + ";checkValue:"
				+ (checkValue == null ? null : ISOUtils.hexString(checkValue)));
		if (pinpadType == ExternalPinpadType.SP10) {
			throw new UnsupportedOperationException("Don't support this method");
		} else {
			int ktype = 0, kindex = keyIndex;
			switch (keyType) {
				case MAIN_KEY :
					ktype = 0x00;
					break;
				case PIN_KEY :
					ktype = 0x01;
					break;
				case MAC_KEY :
					ktype = 0x02;
					break;
				case TRACK_KEY :
					ktype = 0x03;
					break;
				case MAIN_KEY_AES :
					ktype = 0x04;
					break;
				case PIN_KEY_AES :
					ktype = 0x05;
					break;
				case MAC_KEY_AES :
					ktype = 0x06;
					break;
				case TRACK_KEY_AES :
					ktype = 0x07;
					break;
				case MAIN_KEY_SM4 :
					ktype = 0x08;
					break;
				case PIN_KEY_SM4 :
					ktype = 0x09;
					break;
				case MAC_KEY_SM4 :
					ktype = 0x0a;
					break;
				case TRACK_KEY_SM4 :
					ktype = 0x0b;
					break;
				default :
					throw new UnsupportedOperationException(
							"Don't support this KeyType:" + keyType);
			}
			byte[] msg = new byte[]{0x35, 0x32};

			byte[] params = new byte[] { (byte) kindex, (byte) ktype};
			byte[] rspMessage = channel.sendMessage(msg, params, 5000, true);
			logger.debug("[checkKeyIsExist]:check key is exist rspCode:"
					+ (rspMessage == null
							? null
							: ISOUtils.hexString(rspMessage)));
			if (null == rspMessage || rspMessage[0] == 0x15) {
				throw new DeviceRTException(
						-103,
						"check key is exist failure,res="
								+ (rspMessage == null
										? "null"
										: ISOUtils.hexString(rspMessage)));
			} else {
				channel.sendAck();
				if (Arrays.equals(new byte[]{rspMessage[0], rspMessage[1]},
						new byte[]{})) {
					if (rspMessage.length > 4) {
						logger.debug("[checkKeyIsExist]: exist.");
						return true;
					} else {
						logger.error("[checkKeyIsExist]: the key doesn't exist");
						return false;
					}
				} else {
					logger.error("[checkKeyIsExist]: message type error");
					return false;
				}
			}
		}

	}

	@Override // 清除全部屏幕信息
	public boolean clearScreen() {
		try {
			logger.debug("[clearScreen]externalPinpadType:" + pinpadType);
			if (pinpadType == ExternalPinpadType.SP10) {
				byte[] messageByte = new byte[] {};
				byte[] clearScreen = channel.sendMessage(null, messageByte, 5000,
						true);
				if (clearScreen == null) {
					logger.error("");
					return false;
				}
				byte[] rspClearCode = channel.transceive(new byte[] {}, 5000);
				logger.debug("[clearScreen]:rspClearCode="
						+ (rspClearCode == null
								? null
								: ISOUtils.hexString(rspClearCode)));
				if (rspClearCode != null
						&& Arrays.equals(new byte[]{rspClearCode[rspClearCode.length - 1]}, new byte[]{(byte) 0xAA})) {
					return true;
				}
			} else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
				byte[] msg = new byte[]{0x34, 0x65};

				byte[] rspMessage = channel.sendMessage(msg, null, 2000, true);
				if (rspMessage == null || rspMessage[0] == 0x15) {
					logger.error("[clearScreen] Clear screen failure NAK OR NULL,response code:"
							+ (rspMessage == null
									? "null"
									: ISOUtils.hexString(rspMessage)));
					return false;
				} else {
					channel.sendAck();
					if (Arrays.equals(new byte[]{rspMessage[0], rspMessage[1]},
							new byte[]{0x34, 0x66})
							&& Arrays.equals(new byte[]{rspMessage[3], rspMessage[4]},
									new byte[]{0x30, 0x30})) {
						logger.debug("[clearScreen] sucess");
						return true;
					} else {
						logger.error("[clearScreen] Clear screen failure,response code:"
								+ ISOUtils.hexString(rspMessage));
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	@Override
	public byte[] decryptByMainkey(byte[] encData, int keyIndex) {
		logger.debug("[decryptByMainkey]");
		if (pinpadType == ExternalPinpadType.SP10) {
			String decData = channel.padDesData(encData) == null
					? null
					: ISOUtils.hexString(channel.padDesData(encData));
			
			String result = "";
			for (int i = 0; i < decData.length() / 16; i++) {
				byte[] desEnc = ISOUtils.hex2byte(decData.substring(
						i * 16, (i + 1) * 16));
				byte[] hex = encodeNibblesToAlpha(desEnc, desEnc.length);
				byte[] rs = decryptMainKey(hex, keyIndex);
				result += ISOUtils.hexString(rs);
			}
			if (result != null && result != "") {
				return ISOUtils.hex2byte(result);
			}
		}
		return null;
	}

	@Override
	public boolean deleteAllKeys() {
		logger.debug("[deleteAllKeys]");
		if (pinpadType == ExternalPinpadType.SP10) {
			return clearMainKey(-1);
		}
		byte[] msg = new byte[]{0x36, 0x30};

		byte[] res = channel.sendMessage(msg, null, 5000, true);
		if ((res != null) && (res[0] != 0x15)) {
			channel.sendAck();
			return Arrays.equals(new byte[]{res[0], res[1]},
					new byte[]{});

		} else {
			logger.error("[deleteAllKeys]:failure.res="
					+ (res == null ? "null" : ISOUtils.hexString(res)));
			return false;
		}
	}

	@Override
	public boolean deleteKey(KeyType keyType, int keyIndex) {
		throw new UnsupportedOperationException("Don't support this method");
	}

	// PP60透传指令，SP10不支持
	@Override
	@Deprecated
	public ExtTransResult extKeyboardUnvTransmission(int messageId,
			int chanLocIndex, TimeUnit unit, byte[] message) {
		if (pinpadType == ExternalPinpadType.PP60) {
			UniversalTransmissionRequest request = new UniversalTransmissionRequest(messageId, (int) unit
					.toMillis((chanLocIndex)), message);
			UniversalTransmissionRequest.Response info = (UniversalTransmissionRequest.Response) sendRequest(
					request, 3000L + unit.toMillis((chanLocIndex)),
					TimeUnit.MILLISECONDS);
			if (null == info) {
				return null;
			} else {
				return new ExtTransResult(info.getResultCode(), info.getResultData());
			}
		} else if (pinpadType == ExternalPinpadType.SP10) {
			throw new UnsupportedOperationException("");
		} else {
			return null;
		}
	}

	/**
	 * 生成密钥对
	 */
	@Override
	public boolean genKeyPair(int feature, int keyIndex, int keyUsage,
			int keyLen, int addrIncMode) {
		byte[] messageByte = new byte[10];
		messageByte[0] = 0x1B;
		messageByte[1] = 0x74;
		messageByte[2] = (byte) feature;
		messageByte[3] = (byte) keyIndex;
		messageByte[4] = (byte) keyUsage;
		System.arraycopy(ISOUtils.intToBytes(keyLen, 2, true), 0,
				messageByte, 5, 2);
		messageByte[7] = (byte) addrIncMode;
		messageByte[8] = 0x0D;
		messageByte[9] = 0x0A;
		byte[] flag = channel.sendMessage(null, messageByte, 5000, true);

		if (flag == null) {
			logger.error("");
			return false;
		}
		byte[] rspCode = channel.transceive(new byte[]{}, 5000);
		byte[] resultByte = new byte[1];
		System.arraycopy(rspCode, rspCode.length - 1, resultByte, 0,
				resultByte.length);
		if (Arrays.equals(resultByte, new byte[]{(byte) 0xAA})) {
			logger.debug("[genKeyPair]:genKeyPair 成功");
			return true;

		}
		return false;
	}

	@Override
	public byte[] getDukptKsn(int dukptIndex) {
		logger.debug("" + dukptIndex);
		if (pinpadType == ExternalPinpadType.SP10) {
			throw new UnsupportedOperationException("Don't support this method");
		}
		try {
			byte[] msg = new byte[] { 0x33, 0x34 };
			byte[] params = new byte[] { (byte) dukptIndex};
			byte[] rspMessage = channel.sendMessage(msg, params, 5000, true);
			logger.debug(""
					+ (rspMessage == null
							? null
							: ISOUtils.hexString(rspMessage)));
			if (null == rspMessage || rspMessage[0] == 0x15) {
				throw new DeviceRTException(
						-103,
						"getDukptKsn failure,res="
								+ (rspMessage == null
										? "null"
										: ISOUtils.hexString(rspMessage)));
			} else {
				channel.sendAck();
				if (Arrays.equals(new byte[]{rspMessage[0], rspMessage[1]},
						new byte[]{0x33, 0x35})) {
					if (Arrays.equals(new byte[]{rspMessage[3], rspMessage[4]},
							new byte[]{0x30, 0x30})) {
						byte[] ksn = new byte[10];
						System.arraycopy(rspMessage, 5, ksn, 0, 10);
						logger.debug("" + ISOUtils.hexString(ksn));
						return ksn;
					} else {
						logger.error("[getDukptKsn]:error code:"
								+ ISOUtils.hexString(new byte[]{
										rspMessage[3], rspMessage[4]}));
						return null;
					}
				} else {
					logger.error("[getDukptKsn]:message type error-------");
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public byte[] getPubKey(int feature, int keyIndex, int keyUsage) {
		byte[] messageByte = new byte[]{0x1B, 0x75, (byte) feature,
				(byte) keyIndex, (byte) keyUsage, 0x0D, 0x0A};
		byte[] flag = channel.sendMessage(null, messageByte, 5000, true);

		if (flag == null) {
			logger.error("");
			return null;
		}
		byte[] rspCode = channel.transceive(new byte[]{}, 5000);
		byte[] resultByte = new byte[1];
		System.arraycopy(rspCode, rspCode.length - 1, resultByte, 0,
				resultByte.length);
		if (Arrays.equals(resultByte, new byte[]{0x02})) {
			logger.debug("[getPubKey]:成功");
			byte[] pubKeyLen = channel.transceive(new byte[]{}, 5000);
			int tempPubKeyLen = pubKeyLen[pubKeyLen.length - 1] & 0xff;
			logger.debug("[getPubKey]:长度：" + tempPubKeyLen);
			byte[] tempPubKeyLenByte = PinpadChannel
					.intToBytesTwo(tempPubKeyLen);
			byte[] pubKeyMsgByte = new byte[]{(byte) 0xC0, 0x02, 0x00,
					0x3C, tempPubKeyLenByte[0], tempPubKeyLenByte[1]};
			byte[] pubKeyByte = channel.transceive(pubKeyMsgByte, 5000);
			logger.debug("[getPubKey]:结果"
					+ (pubKeyByte == null ? "null" : ISOUtils
							.hexString(pubKeyByte)));
			byte[] mainKeyByteResult = new byte[tempPubKeyLen];
			System.arraycopy(pubKeyByte,
					pubKeyByte.length - tempPubKeyLen, mainKeyByteResult,
					0, tempPubKeyLen);
			return mainKeyByteResult;
		}
		return null;
	}

	@Override
	public String getSn() {
		try {

			if (pinpadType == ExternalPinpadType.SP10) {
				byte[] msgByte = new byte[] {};
				byte[] getSnByte = channel.sendMessage(null, msgByte, 5000, true);
				logger.debug("[getSn]:"
						+ (getSnByte == null
								? null
								: ISOUtils.hexString(getSnByte)));
				if (getSnByte == null) {
					logger.error("");
					return "";
				}
				byte[] ans = channel.transceive(new byte[]{}, 5000);
				logger.debug("" + ISOUtils.hexString(ans));
				byte[] resultByte = new byte[1];
				System.arraycopy(ans, ans.length - 1, resultByte, 0,
						resultByte.length);
				if (Arrays.equals(resultByte, new byte[]{0x02})) {
					byte[] snLenMsgByte = new byte[] {};
					byte[] rspGetSnCodeLen = channel.transceive(snLenMsgByte,
							5000);
					logger.debug("[getSn]:rspGetSnCodeLen:"
							+ ISOUtils.hexString(rspGetSnCodeLen));
					int tempSnLen = rspGetSnCodeLen[rspGetSnCodeLen.length - 1] & 0xFF;
					logger.debug("" + tempSnLen);
					byte[] tempSnLenByte = PinpadChannel.intToBytesTwo(tempSnLen);
					byte[] tempSnMsgByte = new byte[]{(byte) 0xc0, 0x02, 0x00,
							0x0a,
							tempSnLenByte[0],
							tempSnLenByte[1]};
					byte[] rspSnCode = channel.transceive(tempSnMsgByte, 5000);
					logger.debug(""
							+ (rspSnCode == null
									? "null"
									: ISOUtils.hexString(rspSnCode)));
					byte[] resultSNByte = new byte[tempSnLen];
					System.arraycopy(rspSnCode, rspSnCode.length - tempSnLen,
							resultSNByte, 0, tempSnLen);
					logger.debug("" + ISOUtils.hexString(resultSNByte));
					byte[] tempsn = asciiToBinary(resultSNByte,
							tempSnLen);
					logger.debug("[getSn]:finalSn:"
							+ (tempsn == null ? null : ISOUtils
									.hexString(tempsn)));
					return tempsn == null ? "" : new String(tempsn, "");
				} else {
					logger.error("[getSn]:返回格式不对，不是02结尾");
				}
			} else if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
				byte[] msgByte = new byte[] {};
				byte[] res = channel.sendMessage(msgByte, null, 5000, true);
				if (res == null || res[0] == 0x15) {
					logger.error(""
							+ (res == null ? "null" : ISOUtils.hexString(res)));
					throw new DeviceRTException(-103,
							"Encrypt data failed,res="
									+ (res == null
											? "null"
											: ISOUtils.hexString(res)));
				}
				logger.debug("" + ISOUtils.hexString(res));
				channel.sendAck();
				if (Arrays.equals(new byte[]{res[0], res[1]}, new byte[]{})) {
					byte[] tempsn = new byte[16];
					System.arraycopy(res, 3, tempsn, 0, 16);
					logger.debug("" + ISOUtils.hexString(tempsn));
					return new String(tempsn, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.EXTERNAL_PININPUT;
	}


    @Override
    public TusnData getTusnData(String random) {
        try {
            logger.debug("[getTusnData] random: " + random);
            //查询版本
            String version = channel.readVersion();
            logger.debug("version: " + version);
            if (version == null || !(
                version.startsWith("") || version.startsWith("") ||
                    version.startsWith("") || version.startsWith(""))) {
                return null;
            }

            byte[] tusnCmd = new byte[] {(byte) '6', (byte) '6'};
            byte[] respData = channel.sendCommand(tusnCmd, null, 2000, true);
            logger.debug("[getTusnData] respCode: "
                + (respData == null ? null : ISOUtils.hexString(respData)));

            if (respData == null || respData[0] == 21) {
                throw new DeviceRTException(-103, "getTusnData failure, res="
                    + (respData == null ? "null" : ISOUtils.hexString(respData)));
            }
            channel.sendAck();

            if (Arrays.equals(new byte[] {respData[0], respData[1]},
                new byte[] {(byte) '6', (byte) '7'})) {

                if (Arrays.equals(new byte[] {respData[3], respData[4]},
                    new byte[] {(byte) '0', (byte) '0'})) {

                    byte tusnLen = respData[5];
                    byte[] tusnByte = new byte[tusnLen];
                    System.arraycopy(respData, HEADER_LENGTH, tusnByte, 0, tusnLen);
                    String tusn = new String(tusnByte);
                    logger.debug("[getTusnData] tusn:" + tusn);

                    byte[] tusnRandom = new byte[32];
                    byte[] tempByteArray = null;
                    if (random != null) {
                        tempByteArray = (tusn + random).getBytes("");
                    } else {
                        tempByteArray = tusn.getBytes("");
                    }
                    System.arraycopy(tempByteArray, 0, tusnRandom, 0, tempByteArray.length);
                    byte[] tusnRandDiffHex = new byte[16];
                    for (int i = 0; i < tusnRandDiffHex.length; i++) {
                        tusnRandDiffHex[i] = (byte) (tusnRandom[i] ^ tusnRandom[i + 16]);
                    }
                    byte[] tusnRandDiffString = ISOUtils.hexString(tusnRandDiffHex).getBytes();
                    byte[] encryptKey = new byte[16];
                    System.arraycopy(tusnRandDiffString, 0, encryptKey, 0, encryptKey.length);
                    byte[] encryTusnAndRandomdata;
                    try {
                        encryTusnAndRandomdata = encryptSm4Data(255, encryptKey, null, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new TusnData("02", tusn, null);
                    }
                    Arrays.fill(tusnRandDiffHex, (byte) 0x00);
                    for (int i = 0; i < tusnRandDiffHex.length; i++) {
                        tusnRandDiffHex[i] = (byte) (encryTusnAndRandomdata[i] ^ tusnRandDiffString[i + 16]);
                    }
                    Arrays.fill(encryTusnAndRandomdata, (byte) 0x00);
                    byte[] newEncryTusnAndRandomdata = encryptSm4Data(255, tusnRandDiffHex, null, true);
                    String encryTusnAndRandom = ISOUtils.hexString(newEncryTusnAndRandomdata).substring(0, 8);
                    logger.debug("[getTusnData] encryptData: " + encryTusnAndRandom);

                    return new TusnData("02", tusn, encryTusnAndRandom);
                } else {
                    logger.error("[getTusnData] error code:" + ISOUtils.hexString(
                        new byte[] {respData[3], respData[4]}));
                }
            } else {
                logger.error("[getTusnData] message type error-------");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public byte[] getVersion() {
        logger.debug("[getVersion]");
        byte[] versionRespData = channel.readVersion().getBytes();
        logger.info("[getVersion]:" + new String(versionRespData));
        return versionRespData;
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public boolean ksnIncrease(int dukptKeyIndex) {
        logger.debug("[ksnIncrease]:dukptKeyIndex:" + dukptKeyIndex);
        if (pinpadType == ExternalPinpadType.SP10) {
            throw new UnsupportedOperationException("Don't support this method");
        }
        try {
            byte[] ksnIncreaseCmd = new byte[] {(byte) '7', (byte) 'g'};
            byte[] ksnIncreaseData = new byte[] {(byte) dukptKeyIndex};
            byte[] respData = channel.sendCommand(ksnIncreaseCmd, ksnIncreaseData, 5000, true);
            logger.debug("[ksnIncrease]:rspCode:"
                + (respData == null ? null : ISOUtils.hexString(respData)));

            if (respData == null || respData[0] == 21) {
                throw new DeviceRTException(-103, "ksnIncrease failure,res="
                    + (respData == null ? "null" : ISOUtils.hexString(respData)));
            }
            channel.sendAck();

            if (Arrays.equals(new byte[] {respData[0], respData[1]},
                new byte[] {(byte) '7', (byte) 'h'})) {

                if (Arrays.equals(new byte[] {respData[3], respData[4]},
                    new byte[] {(byte) '0', (byte) '0'})) {

                    return true;
                } else {
                    logger.error("[ksnIncrease]:error code:" + ISOUtils.hexString(
                        new byte[] {respData[3], respData[4]}));
                }
            } else {
                logger.error("[ksnIncrease]:message type error-------");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean loadIPEK(KSNKeyType keyMode, int ipekIndex, byte[] ksn, byte[] encryptedIpek,
                            int loadKeyMode, byte[] extraData) {
        logger.debug("[loadIPEK]:loadKeyMode:;ipekIndex:;ksn:" + (ksn == null ? null : ISOUtils.hexString(
            ksn)) + ";encryptedIPEK:" + (encryptedIpek == null ? null : encryptedIpek.length + " bytes"));
        if (pinpadType == ExternalPinpadType.SP10) {
            throw new UnsupportedOperationException("Don't support this method");
        }
        try {
            byte[] ksnIncreaseCmd = new byte[] {(byte) '7', (byte) 'c'};
            byte[] ksnIncreaseData = new byte[5 + ksn.length + encryptedIpek.length];
            if (keyMode == KSNKeyType.PLAIN) {
                ksnIncreaseData[0] = (byte) 0;
            } else {
                ksnIncreaseData[0] = (byte) loadKeyMode;
            }
            ksnIncreaseData[1] = (byte) ipekIndex;
            ksnIncreaseData[2] = (byte) 1;
            System.arraycopy(ISOUtils.intToBytes(encryptedIpek.length, 2, true), 0, ksnIncreaseData, 3, 2);
            System.arraycopy(encryptedIpek, 0, ksnIncreaseData, 5, encryptedIpek.length);
            System.arraycopy(ksn, 0, ksnIncreaseData, 5 + encryptedIpek.length, ksn.length);
            logger.debug("[loadIPEK]:reqData length:" + ksnIncreaseData.length);
            byte[] respData = channel.sendCommand(ksnIncreaseCmd, ksnIncreaseData, 5000, true);
            logger.debug("[loadIPEK]:rspCode:" + (respData == null ? null : ISOUtils.hexString(respData)));

            if (respData == null || respData[0] == 21) {
                throw new DeviceRTException(-103, "loadIPEK failure,res="
                    + (respData == null ? "null" : ISOUtils.hexString(respData)));
            }
            channel.sendAck();

            if (Arrays.equals(new byte[] {respData[0], respData[1]},
                new byte[] {(byte) '7', (byte) 'd'})) {

                if (Arrays.equals(new byte[] {respData[3], respData[4]},
                    new byte[] {(byte) '0', (byte) '0'})) {
                    logger.info("[loadIPEK]:success.");
                    return true;
                } else {
                    logger.error("[loadIPEK]:error code:" + ISOUtils.hexString(new byte[] {respData[3],
                        respData[4]}));
                }
            } else {
                logger.error("[loadIPEK]:message type error-------");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean loadKey(int mode, int index, int flag, int keySysId, byte[] keyValue,
                           byte[] checkValue) {
        //0x1B + 'v' + 6字节密钥参数 + 2字节长度 + 密钥 + 1字节校验值长度 + 校验值 + \r\n
        byte[] loadKeyCmdData = new byte[keyValue.length + 13 + checkValue.length];
        loadKeyCmdData[0] = 0x1B;//code
        loadKeyCmdData[1] = 'v';//v
        loadKeyCmdData[2] = (byte) mode;
        loadKeyCmdData[3] = (byte) index;
        loadKeyCmdData[4] = (byte) mode;
        loadKeyCmdData[5] = (byte) keySysId;
        loadKeyCmdData[6] = (byte) flag;
        loadKeyCmdData[7] = 0;
        System.arraycopy(ISOUtils.intToBytes(keyValue.length, 2, true), 0, loadKeyCmdData, 8, 2);//2byte长度
        System.arraycopy(keyValue, 0, loadKeyCmdData, 10, keyValue.length);
        loadKeyCmdData[10 + keyValue.length] = (byte) checkValue.length; //1byte密钥校验值长度
        System.arraycopy(checkValue, 0, loadKeyCmdData, 10 + keyValue.length + 1,
            checkValue.length); //密钥校验值
        loadKeyCmdData[10 + keyValue.length + 1 + checkValue.length] = 0xd;//\r
        loadKeyCmdData[10 + keyValue.length + 1 + checkValue.length + 1] = 0xa;//\n
        byte[] loadKeyRespData = channel.sendCommand(null, loadKeyCmdData, 5000, true);
        if (loadKeyRespData == null) {
            logger.error("");
            return false;
        }
        //获取下载密钥结果
        loadKeyRespData = channel.receive(new byte[] {}, 5000);
        //处理返回结果
        byte[] keyRespData = new byte[1];
        keyRespData[0] = loadKeyRespData[loadKeyRespData.length - 1];
        if (Arrays.equals(keyRespData, new byte[] {(byte) 0xAA})) {
            logger.debug("[loadKey]:成功");
            return true;
        }
        return false;
    }

    @Override
    public boolean loadRSA(int keyIndex, int lenModulus, byte[] modulus, byte[] exponent) {
        byte keyIdByte = (byte) keyIndex;
        byte[] keyLength = ISOUtils.intToBytes(lenModulus, 2, true);//密钥模长
        logger.debug("[loadRSA]:keyLength:" + (keyLength == null ? null : ISOUtils.hexString(keyLength)));
        byte[] moduleLen = ISOUtils.intToBytes(modulus.length, 2, true);
        logger.debug("[loadRSA]:moduleLen:" + (moduleLen == null ? null : ISOUtils.hexString(moduleLen)));
        byte[] exponent04_len = ISOUtils.intToBytes(exponent.length, 2, true);
        logger.debug(
            "[loadRSA]:exponentLen:" + (exponent04_len == null ? null : ISOUtils.hexString(exponent04_len)));
        if (pinpadType == ExternalPinpadType.SP10) {
            try {
                /* 1b67 + 密钥id + 密钥模长(2字节) + 模数长度(2字节) + 模数 + 指数长度(2字节) + 指数 + 4字节校验和(全0) + 2字节结束符 */
                byte[] sendData = new byte[2 + 7 + modulus.length + exponent.length + 6];
                int offset = 0;

                sendData[offset++] = 0x1B;
                sendData[offset++] = 'g';
                sendData[offset++] = keyIdByte;

                System.arraycopy(keyLength, 0, sendData, offset, keyLength.length);
                offset += keyLength.length;
                System.arraycopy(moduleLen, 0, sendData, offset, moduleLen.length);
                offset += moduleLen.length;
                logger.debug("[loadRSA]:sendData:" + ISOUtils.hexString(sendData));

                System.arraycopy(modulus, 0, sendData, offset, modulus.length);
                offset += modulus.length;
                logger.debug("[loadRSA]:sendData:" + ISOUtils.hexString(sendData));

                System.arraycopy(exponent04_len, 0, sendData, offset, exponent04_len.length);
                offset += exponent04_len.length;
                logger.debug("[loadRSA]:sendData:" + ISOUtils.hexString(sendData));

                System.arraycopy(exponent, 0, sendData, offset, exponent.length);
                offset += exponent.length;
                logger.debug("[loadRSA]:sendData:" + ISOUtils.hexString(sendData));

                byte[] sum = {0x00, 0x00, 0x00, 0x00};
                System.arraycopy(sum, 0, sendData, offset, sum.length);
                offset += sum.length;

                byte[] endMark = new byte[] {};
                System.arraycopy(endMark, 0, sendData, offset, 2);
                logger.debug("[loadRSA]:sendData:" + ISOUtils.hexString(sendData));

                byte[] keyRespData = channel.sendCommand(null, sendData, 5000, true);
                if (null == keyRespData) {
                    logger.error("[loadRSA]:oversea sp100 loadRSA()---Serial port communication failure");
                    return false;
                }
                //获取下载密钥结果
                keyRespData = channel.receive(new byte[] {}, 5000);
                //处理返回结果
                byte[] loadRSARespTempData = new byte[1];
                loadRSARespTempData[0] = keyRespData[keyRespData.length - 1];
                if (Arrays.equals(loadRSARespTempData, new byte[] {(byte) 0xAA})) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            byte[] ksnIncreaseCmd = new byte[] {(byte) '7', (byte) 'i'};
            byte[] ksnIncreaseData = new byte[3 + 4 + moduleLen.length + exponent04_len.length + modulus.length
                + exponent.length];
            ksnIncreaseData[0] = keyIdByte;
            System.arraycopy(keyLength, 0, ksnIncreaseData, 1, keyLength.length);
            System.arraycopy(moduleLen, 0, ksnIncreaseData, 1 + keyLength.length, moduleLen.length);
            logger.debug("[loadRSA]:reqData:" + ISOUtils.hexString(ksnIncreaseData));
            System.arraycopy(modulus,
                0,
                ksnIncreaseData,
                1 + keyLength.length + moduleLen.length,
                modulus.length);//模数
            logger.debug("[loadRSA]:reqData:" + ISOUtils.hexString(ksnIncreaseData));

            System.arraycopy(exponent04_len,
                0,
                ksnIncreaseData,
                1 + keyLength.length + moduleLen.length + modulus.length,
                exponent04_len.length);
            logger.debug("[loadRSA]:reqData:" + ISOUtils.hexString(ksnIncreaseData));
            System.arraycopy(exponent,
                0,
                ksnIncreaseData,
                1 + keyLength.length + moduleLen.length + modulus.length + exponent04_len.length,
                exponent.length);//指数
            logger.debug("[loadRSA]:reqData:" + ISOUtils.hexString(ksnIncreaseData));
            byte[] sum = {0x00, 0x00, 0x00, 0x00};
            System.arraycopy(sum,
                0,
                ksnIncreaseData,
                1 + keyLength.length + moduleLen.length + modulus.length + exponent04_len.length + exponent.length,
                sum.length);
            byte[] respData = channel.sendCommand(ksnIncreaseCmd, ksnIncreaseData, 5000, true);
            logger.debug("[loadRSA]:load rsa rspCode:" + (respData == null ? null : ISOUtils.hexString(
                respData)));
            if (respData == null || respData[0] != 6) {
                logger.error(
                    "[loadRSA]:load RSA failure,response code:" + (respData == null ? "null" : ISOUtils.hexString(respData)));
                return false;
            }
            channel.sendAck();
            return true;
        }
        return false;
    }

    @Override
    public boolean pinPadPortInit(BaudrateType baudrateType, DataBitType dataBitType,
                                  OddEvenCheckType checkType, StopBitType stopBitType) {
        try {
            logger.debug(
                "[pinPadPortInit]:portType" + portType + "baudrate:" + baudrateType + ", dataBit" + dataBitType
                    + ", oddEvenCheck:" + checkType + ", stopBit:" + stopBitType);
            if (pinpadType == ExternalPinpadType.PP60) {
                execute(new PortInitCommand(baudrateType, dataBitType, checkType, stopBitType));
            } else if (pinpadType == ExternalPinpadType.SP10 || pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
                PinpadPortConfig pinpadPortConfig = new PinpadPortConfig(portType,
                        pinpadType,
                    baudrateType,
                    dataBitType,
                    checkType,
                    stopBitType);
                return channel.initPort(pinpadPortConfig,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public byte[] rsaEncryDecry(int keyIndex, byte[] data) {
        logger.debug(
            "[rsaEncryDecry]:index:" + keyIndex + ";data:" + (data == null ? null : ISOUtils.hexString(
                data)));
        if (pinpadType == ExternalPinpadType.SP10) {
            if (data == null || data.length < 1) {
                logger.error("[rsaEncryDecry]:input data shouldn't be null");
                return null;
            }
            logger.debug("[rsaEncryDecry]:data.length:" + data.length);

            int offset = 0;
            final int sendDataLen = 1 + 1 + 1 + 2 + data.length + 2;
            byte[] sendData = new byte[sendDataLen];

            //包头
            sendData[offset++] = 0x1B;//code
            sendData[offset++] = 'i';//i

            sendData[offset++] = (byte) keyIndex;
            System.arraycopy(ISOUtils.intToBytes(data.length, 2, true), 0, sendData, offset, 2);
            offset += 2;
            System.arraycopy(data, 0, sendData, offset, data.length);
            offset += data.length;

            byte[] endMark = new byte[] {};
            System.arraycopy(endMark, 0, sendData, offset, 2);

            logger.debug("[rsaEncryDecry]:sendData:" + ISOUtils.hexString(sendData));

            byte[] dataRespData1 = channel.sendCommand(null, sendData, 5000, true);
            if (null == dataRespData1) {
                logger.error("[rsaEncryDecry]:Serial port communication failure");
                return null;
            }
            logger.debug("[rsaEncryDecry]:rsa-respData1:" + ISOUtils.hexString(dataRespData1));

            //获取返回结果
            byte[] dataRespData2 = channel.receive(new byte[] {}, 5000);
            logger.debug("[rsaEncryDecry]:rsa-respData2:" + ISOUtils.hexString(dataRespData2));

            //处理返回结果
            logger.debug("[rsaEncryDecry]:the result:：" + (dataRespData2 == null ? "null" : ISOUtils.hexString(
                dataRespData2)));
            if (null != dataRespData2) {
                //0-2 返回结果的状态
                byte[] statusData = new byte[2];
                System.arraycopy(dataRespData2, 0, statusData, 0, statusData.length);
                int offsetTempData = 2;
                if (Arrays.equals(statusData, new byte[] {(byte) 0xc0, 0x02})) {
                    //2-4结果状态
                    byte lengthAndType[] = new byte[2];
                    System.arraycopy(dataRespData2, offsetTempData, lengthAndType, 0, lengthAndType.length);
                    offsetTempData += lengthAndType.length;
                    if (!Arrays.equals(lengthAndType, new byte[] {0x00, 0x00})) {
                        logger.error("[rsaEncryDecry]:failed,status:" + ISOUtils.hexString(statusData));
                        return null;
                    }

                    //4-6字节返回数据的长度，6-x 返回数据
                    byte[] loadRSAData = new byte[2];
                    System.arraycopy(dataRespData2, offsetTempData, loadRSAData, 0, loadRSAData.length);
                    offsetTempData += loadRSAData.length;
                    int dataLength = ISOUtils.bytesToInt(loadRSAData, 0, 2, true);
                    byte rsaResultBytes[] = new byte[dataLength];
                    if (dataRespData2.length - offsetTempData != dataLength) {
                        logger.error("[rsaEncryDecry]:RSrspEncryDecryCode.lengthAEncryDecry failed," +
                            "encrypt data length error,expected:" + dataLength + ", but received:" + (dataRespData2.length
                            - offsetTempData));
                        return null;
                    }

                    System.arraycopy(dataRespData2, offsetTempData, rsaResultBytes, 0, dataLength);
                    logger.debug(
                        "[rsaEncryDecry]:the result:：" + (rsaResultBytes == null ? "null" : ISOUtils.hexString(
                            rsaResultBytes)));
                    if (dataLength == 1) {
                        //返回长度为1且数据为0x55时，结果置空
                        if (Arrays.equals(rsaResultBytes, new byte[] {(byte) 0x55})) {
                            return null;
                        }
                    }

                    //判断返回的rsa结果：1字节 + 2字节结果长度 + 结果
                    byte rsaLenBytes[] = new byte[2];
                    System.arraycopy(rsaResultBytes, 1, rsaLenBytes, 0, rsaLenBytes.length);
                    int rsaLenData = ISOUtils.bytesToInt(rsaLenBytes, 0, 2, true);
                    if (rsaResultBytes.length - 3 != rsaLenData) {
                        logger.error(
                            "[rsaEncryDecry]:RSrspEncryDecryCode.lengthAEncryDecry failed," + " expected:" + rsaLenData
                                + ", but received:" + (dataRespData2.length - offsetTempData));
                        return null;
                    }
                    byte rsaResultByte[] = new byte[rsaLenData];
                    System.arraycopy(rsaResultBytes, 3, rsaResultByte, 0, rsaLenData);
                    logger.debug("[rsaEncryDecry]:the result:：" + ISOUtils.hexString(rsaResultByte));
                    return rsaResultByte;
                }
            }
            return null;
        }
        //rsa加密解密
        byte[] rsaCmd = new byte[] {(byte) '7', (byte) 'k'};
        //密钥索引 + 数据长度 + 数据
        byte[] rsaData = new byte[3 + data.length];
        rsaData[0] = (byte) keyIndex;
        System.arraycopy(ISOUtils.intToBytes(data.length, 2, true), 0, rsaData, 1, 2);
        System.arraycopy(data, 0, rsaData, 3, data.length);
        logger.debug("[rsaEncryDecry]:rsa encry reqData:" + ISOUtils.hexString(rsaData));
        byte[] rsaResulData = channel.sendCommand(rsaCmd, rsaData, 5000, true);
        logger.debug(
            "[rsaEncryDecry]:rsa encry rspCode:" + (rsaResulData == null ? null : ISOUtils.hexString(
                rsaResulData)));
        if (rsaResulData == null || rsaResulData[0] == 21) {
            throw new DeviceRTException(-103, "RSA Encryption data failure,res="
                + (rsaResulData == null ? "null" : ISOUtils.hexString(rsaResulData)));
        }
        channel.sendAck();

        if (Arrays.equals(new byte[] {rsaResulData[0], rsaResulData[1]},
            new byte[] {(byte) '7', (byte) 'l'})) {
            if (Arrays.equals(new byte[] {rsaResulData[3], rsaResulData[4]},
                new byte[] {(byte) '0', (byte) '0'})) {
                int resultLen = ISOUtils.bytesToInt(new byte[] {rsaResulData[5], rsaResulData[6]}, 0,
                    2, true);
                logger.debug("[rsaEncryDecry]:rsa len :" + resultLen);
                byte[] resultData = new byte[resultLen];
                System.arraycopy(rsaResulData, 7, resultData, 0, resultLen);
                logger.debug("[rsaEncryDecry]:rsa encry/decry result:" + ISOUtils.hexString(resultData));
                return resultData;
            } else {
                logger.error("[rsaEncryDecry]:error code:" + ISOUtils.hexString(new byte[] {rsaResulData[3],
                    rsaResulData[4]}));
            }
        } else {
            logger.error("[rsaEncryDecry]:message type error---");
        }
        return null;
    }

    @Override
    public void setMacAlg(int macAlg) {
        this.macAlg = macAlg;
    }

    @Override
    public void setRestructureCommand(boolean isRestructureCommand) {
        logger.debug("[setRestructureCommand] isRestructureCommand:" + isRestructureCommand);
        this.restructureCommand = isRestructureCommand;
    }

	/**
	 * 外设密码键盘实现类
	 */


    @Override
    public void startExternalPlainPinInput(int minPinLen, int maxPinLen, int timeout,
            final DeviceEventListener<PinInputEvent> pinInputListener) {

        if (pinpadType != ExternalPinpadType.SP10) {
            throw new UnsupportedOperationException("The overseas of sp100 does not support this method");
        }
        
        if (!setPinLen(minPinLen, maxPinLen)) {
            logger.error("[startExternalPlainPinInput]:设置密码长度失败");
            pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("设置密码长度错误")), null);
            return;
        }

        byte[] cmd = new byte[] {};
        byte[] packet = new byte[] {};

        if (channel.sendCommand(null, cmd, timeout * 1000, true) == null) {
            pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("")), null);
            return;
        }
        
        try {
            byte[] res = channel.exchange(packet, timeout * 1000);
            byte[] res_6300 = new byte[] { res[res.length - 1] };
            byte[] res_bytes = {(byte) 0xaa};
            if (Arrays.equals(res_bytes, res_6300)) {
                logger.debug("[startExternalPlainPinInput]:明文方式输密码正确");
                /**
                 * 获取密码长度
                 */
                cmd = new byte[] {};
                packet = new byte[] {};
                if (channel.sendCommand(null, cmd, timeout * 1000, true) == null) {
                    pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("")), null);
                    return;
                }
                byte[] res1 = channel.exchange(packet, timeout * 1000);
                byte[] res1_6300 = new byte[] { res1[res1.length - 1] };
                byte[] res_bytes_1 = {0x02};
                if (Arrays.equals(res_bytes_1, res1_6300)) {
                    logger.debug("");
                } else {
                    pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("输密码响应格式错误，不是0x02开头")), null);
                    return;
                }

                byte[] res2 = channel.exchange(packet, timeout * 1000);
                int pin_Len = (int) (res2[res2.length - 1] & 0xff);
                logger.debug("[startExternalPlainPinInput]:密码长度" + pin_Len);
                byte[] pin_res = PinpadChannel.lengthToBytes(pin_Len);
                cmd = new byte[] { (byte) 0xc0, (byte) 0x02, (byte) 0x00, (byte) 0x0a, pin_res[0], pin_res[1] };
                res2 = channel.exchange(cmd, timeout * 1000);
                // 响应中含明文密码，只记录长度
                logger.debug(""
                        + (res2 == null ? "null" : "[" + res2.length + " bytes]"));
                byte[] res3 = new byte[pin_Len];
                System.arraycopy(res2, res2.length - pin_Len, res3, 0, pin_Len);
                pinInputListener.onEvent(new PinInputEvent(pin_Len,
                        asciiToBinary(res3, pin_Len), null), null);
                logger.debug("[startExternalPlainPinInput]:明文密码：" + (asciiToBinary(res3, pin_Len) == null ? "null"
                        : "******"));
            } else if (Arrays.equals(new byte[] { res[res.length - 1] }, new byte[] { (byte) 0x55 })) {
                logger.debug("[startExternalPlainPinInput]:获取明文pin按了取消键");
                pinInputListener.onEvent(new PinInputEvent(), null);
            } else {
                pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("")), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e.fillInStackTrace() instanceof ProcessTimeoutException) {
                channel.reset();
                pinInputListener.onEvent(
                        new PinInputEvent(new ProcessTimeoutException("")),
                        null);
            } else {
                channel.reset();
                pinInputListener.onEvent(
                        new PinInputEvent(new DeviceInvokeException("" + e)),
                        null);
            }
        }
    }
    @Override
    public void startOfflinePinInput(int index,KeyManageType keyManageMode,int timeout,byte[] modulus, byte[] exponent, DeviceEventListener<PinInputEvent> pinInputListener,PinpadExtParams pinpadExtParams) {
        try{
            logger.debug("[startOfflinePinInput]:KeyManageType:"+keyManageMode);
            logger.debug("[startOfflinePinInput]:masterKeyIndex:"+index+";timeout:"+timeout+";pinInputListener:"+pinInputListener+";pinpadExtParams:"+pinpadExtParams +";modulus:"+(modulus == null ? null : ISOUtils.hexString(modulus)
            +";exponent:"+(exponent == null ? null : ISOUtils.hexString(exponent))));
            
            if (pinpadType == ExternalPinpadType.SP10) {
                logger.error("[startOfflinePinInput]:unsupport this operation");
                throw new UnsupportedOperationException("unsupport this operation");
            }

            if (pinpadType == ExternalPinpadType.SP100_OVERSEAS) {
                // 组包
                byte[] cipherPan = "1111111111111111111".getBytes();
                byte[] sendData = new byte[16 + cipherPan.length -2];
                
                int offset = 0;
                sendData[offset++] = DEFAULT_FLAG;
                //Index
                sendData[offset++] = (byte) index;
                //Key management mode
                byte keyMangementModel = 0;
                if( keyManageMode == KeyManageType.MKSK){
                	keyMangementModel = 0;
                }else if(keyManageMode == KeyManageType.MKSK_AES){
                	keyMangementModel = 1;
                }else if(keyManageMode == KeyManageType.SM4){
                	keyMangementModel =  2;
                }else{
                	throw new UnsupportedOperationException("unsupport this AlgorithmMode");
                }
                sendData[offset++] = keyMangementModel;
                //Cipher PAN length
                sendData[offset++] = (byte)cipherPan.length;
                //Cipher PAN 
                System.arraycopy(cipherPan, 0, sendData, offset, cipherPan.length);
                offset += cipherPan.length;
                //PIN length
                int pinMaxLen = 12;
                if(pinpadExtParams != null && pinpadExtParams.getInputMaxLen() > 0){
                	pinMaxLen = pinpadExtParams.getInputMaxLen();
                }
                sendData[offset] = (byte) pinMaxLen;
                offset++;
                //Timeout
                sendData[offset++] = 0x00;
                sendData[offset++] = (byte) timeout;
                
                sendData[offset++] = 0x00;
                
                sendData[offset++] = 0x1C;
                
                sendData[offset++] = 0x1C;
                
                sendData[offset++] = 0x1C;
                
                sendData[offset++] = 0x1C;
                
                byte[] cmd = new byte[] {(byte) 0x64, (byte) 0x38};
                byte errorSymbol = 0x15;
                byte[] respData = channel.sendCommand(cmd, sendData, timeout*1000, true);
                if(respData == null || respData[0] == errorSymbol){
                    throw new DeviceRTException(-103, "Input pin failure,res=" + (respData == null ? "null" : ISOUtils.hexString(respData)));
                }   
                channel.finish();
                byte[] statusResp = new byte[] {respData[0], respData[1]};
                byte[] statusResp_6300 = new byte[] {};
                if(Arrays.equals(statusResp, statusResp_6300)){
                    byte[] respResp = new byte[] {respData[3], respData[4]} ;
                    byte[] respResp_6300 = new byte[] {0x30, 0x30};
                    if(Arrays.equals(respResp, respResp_6300)){
                        logger.debug("[startOfflinePinInput]:Input pin successful，key value" + respData[5]);
                        byte[] keyValueData = new byte[] {respData[5]};
                        
                        byte[] PinPadKeyValueStatusData = new byte[] {0x36};
                        if(Arrays.equals(keyValueData, PinPadKeyValueStatusData)){
                            //Cancel key
                            logger.info("[startOfflinePinInput]:Press cancel key");
                            pinInputListener.onEvent(new PinInputEvent(), null);
                            return;
                        }else if(Arrays.equals(keyValueData, new byte[] {0x30}) && respData[6] == 0x00){
                        	logger.debug("[startOfflinePinInput]:Press confirmation key");
                        	pinInputListener.onEvent(new PinInputEvent(0, new byte[0], null),null);
                        	return;
                        }else{
                            //respData[6]:Pin length
                            byte pinLen = respData[6];
                            logger.debug("[startOfflinePinInput]:Password length:" + pinLen);
                            //encryptedPin
                            byte[] encryptedPin = new byte[8];
                            if(keyManageMode != null && (keyManageMode == KeyManageType.MKSK_AES || keyManageMode == KeyManageType.SM4)){
                                encryptedPin = new byte[16];
                            }
                            System.arraycopy(respData, 7, encryptedPin, 0, encryptedPin.length);
                            logger.debug("[startOfflinePinInput]:Get pin，response" + ISOUtils.hexString(encryptedPin) );
                            //encryptedPinKey Len
                            byte encryptedPinKeyLen = respData[7 + encryptedPin.length];
                            byte[] encryptedPinKey = new byte[encryptedPinKeyLen];
                            System.arraycopy(respData, 8 + encryptedPin.length, encryptedPinKey, 0, encryptedPinKeyLen);
                            logger.debug("[startOfflinePinInput]:encryptedPinKey:" + ISOUtils.hexString(encryptedPinKey));
                            
                            ST_SEC_RSA_KEY rsaKey;
                            int offlinePinType;
                            if(exponent != null){
                                rsaKey = new ST_SEC_RSA_KEY();
                                rsaKey.usBits = modulus.length*8;
                                rsaKey.sExponent = exponent;
                                rsaKey.sModulus = modulus;
                                offlinePinType = 1;
                            }else{
                            	offlinePinType = 0;
                            	rsaKey = null;
                            }
                            byte[] pinBlock =  new byte[16];
                            byte[] unsignedPan = "".getBytes();
                            logger.debug("[startOfflinePinInput]:cipherPan:" + ISOUtils.hexString(unsignedPan)+";offlinePinType:"+offlinePinType);
                            logger.debug("[startOfflinePinInput]:rsaKey:"+rsaKey);
                            int iRet = NdkApiManager.getNdkApiManager().getSecN().NDK_SecVerifyPIN((byte) index, (byte) keyMangementModel, encryptedPinKeyLen, encryptedPinKey, unsignedPan, encryptedPin.length, encryptedPin, rsaKey, pinBlock, (byte)offlinePinType);
                            
                            if( iRet == 0 ){
                                byte[] finalPinBlock = new byte[8];
                                System.arraycopy(pinBlock, 0, finalPinBlock, 0, finalPinBlock.length);
                                logger.debug("[startOfflinePinInput]:finalPinBlock:"+ ISOUtils.hexString(finalPinBlock));
                                pinInputListener.onEvent(new PinInputEvent(finalPinBlock.length, finalPinBlock, null), null);
                            }else{
                            	logger.error("[startOfflinePinInput]:NDK_SecVerifyPIN failed,ret=" + iRet);
                                pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException("NDK_SecVerifyPIN failed,ret=" + iRet)) , null);
                            }
                        }
                    }else{
                        logger.debug("[startOfflinePinInput]:Input pin failure");
                        String errorInfo = "Error";
                        byte[] codeByte = new byte[]{respData[3], respData[4]};
                        String code = new String(codeByte);
                        if("02".equals(code)){
                            errorInfo = "General error";
                        }else if("04".equals(code)){
                        	pinInputListener.onEvent(new PinInputEvent(), null);
							return;
                        }else if("42".equals(code)){
                            errorInfo = " Bad Key Tag";
                        }else if("43".equals(code)){
                            errorInfo = "Bad Key Index";
                        }
                        logger.error("[startOfflinePinInput]:errorInfo:"+errorInfo);
                        pinInputListener.onEvent(new PinInputEvent(new DeviceInvokeException(errorInfo)) , null);
                    }
                }else{
                    pinInputListener.onEvent(new PinInputEvent(
                            new DeviceInvokeException("input pin  failed,res="  + ISOUtils.hexString(respData))),
                            null);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            pinInputListener.onEvent(
                    new PinInputEvent(
                            new DeviceInvokeException(""+e)),
                    null);
        }
    }


	// ---- called by the slices but defined in none of them (added so the class compiles) ----

	/** Inverse of asciiToBinary: each byte becomes two bytes, high nibble then low nibble, each + 'A'. */
	private byte[] binaryToAscii(byte[] source, int len) {
		byte[] out = new byte[len * 2];
		for (int i = 0; i < len; i++) {
			out[2 * i] = (byte) (((source[i] >> 4) & 0x0F) + 65);
			out[2 * i + 1] = (byte) ((source[i] & 0x0F) + 65);
		}
		return out;
	}

	private boolean activeAndLoadWorkingKey(int desMode, int masterKeyIndex, int workingKeyIndex) {
		return activeWorkingKey(desMode, masterKeyIndex, workingKeyIndex);
	}
}
