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
import com.newland.me.common.request.ExternalPinRequest;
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

public class ExternalPinInputImpl extends BaseModule implements ExternalPinInput {

	private DeviceLogger logger = DeviceLoggerFactory.getLogger(ExternalPinInputImpl.class);

	/**
	 * Holds SP100_OVERSEAS until changed, so `calcMac` takes the overseas branch by default; the
	 * SP10 branch runs only when this field holds SP10.
	 */
	private ExternalPinpadType pinpadType = ExternalPinpadType.SP100_OVERSEAS;
	private int portType;
	/**
	 * Every exchange with the pinpad (send, ack, xor, version, MAC input shaping) goes through
	 * this, so it must be non-null before `encryptSm4Data` or `calcMac` is called.
	 */
	public PinpadChannel channel;
	private static final byte HEADER_LENGTH = 6;
	private static final byte NAK = 0x15;
	private static final int MODE_ZERO = 0;
	private static final int DEFAULT_FLAG = 1;
	private static final int MODE_DOUBLE = 2;
	private static final String keyFileDir = "data" + File.separator + "share" + File.separator + "ParameterFile" + File.separator;
	private int commandCode = 0x31;

	private int activeWorkingKeyId = -1;
	private int activeMasterKeyId = -1;
	private int activeAccountLen = -1;
	// 工作密钥类型
	private WorkingKeyType workingKeyType = null;

	private static final int MAC_TYPE_NONE = 0;
	private static final int DEFAULT_INDEX = 1;
	private static final int MAC_TYPE_DOUBLE = 2;
	private static final int MAC_TYPE_TRIPLE = 3;
	/**
	 * Starts at MAC_TYPE_NONE; in the SP10 branch of `calcMac`, a value of 1 sends MKSK requests
	 * to `calMac` whatever the algorithm.
	 */
	private int macAlg = MAC_TYPE_NONE;

	private static final int MAX_BLOCK_SIZE = 1024;
	private static final int MAX_DATA_LENGTH = 7968;
	private static final int RESPONSE_HEAD_LENGTH = 6;

	private boolean firstUse = true;

	private Context context;

	private ExternalPinRequest pendingRequest;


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

}
