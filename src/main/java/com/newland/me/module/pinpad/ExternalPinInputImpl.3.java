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
package com.newland.me.module.pinpad;
import com.newland.me.command.pin.LoadMainKeyCommand;
import com.newland.me.command.pin.PinEncryptCommand;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.externalPin.ExternalPinInput;
import com.newland.mtype.module.common.externalPin.ExternalPinpadType;
import com.newland.mtype.module.common.pin.EncryptAlgorithm;
import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractDeviceModule;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Every failure in these methods either returns null or throws DeviceRTException with code -103,
 * so callers have to handle both.
 */
public class ExternalPinInputImpl extends AbstractDeviceModule implements
		ExternalPinInput {

	private static final byte HEADER_LENGTH = 0x06;
	/**
	 * Decides which branch encrypt and loadMainKey take. Any value other than SP10, SP100_OVERSEAS
	 * or PP60 makes encrypt throw and makes loadMainKey return null.
	 */
	private ExternalPinpadType pinpadType = ExternalPinpadType.SP100_OVERSEAS;
	private DeviceLogger logger = DeviceLoggerFactory.getLogger(ExternalPinInputImpl.class);
	/**
	 * Supplies padding (padData, padSm4Data), raw command exchange (sendCommand) and reset. It is
	 * public and is never set here, so it has to be assigned before use.
	 */
	public PinpadChannel channel;
	/**
	 * Static, so it is shared by every instance. Every SP10 block is encrypted under this index,
	 * and the mk argument is not read on that path.
	 */
	private static int keyIndex2;
	/**
	 * -1 marks no active id or length. loadMainKey sets all three ints back to -1 on SP10 before
	 * loading a new main key.
	 */
	private int activeWorkingKeyId = -1;
	private int activeMasterKeyId = -1;
	private int activeAccountLen = -1;
	/**
	 * Cleared to null together with the active ids when an SP10 main key is loaded.
	 */
	private WorkingKeyType workingKeyType = null;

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
					cbcInitTemp = proDesEncrypt(0x31, timeout, keyIndex2,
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
					cbcInitTemp = proDesEncrypt(0x32, timeout, keyIndex2,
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
					byte[] outData = proDesEncrypt(0x31, timeout, keyIndex2, dataByte);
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
					byte[] outData = proDesEncrypt(0x32, timeout, keyIndex2, dataByte);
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
			// returns the data from the response. Both key modes build the same command.
			if (algorithm.getKeyMode() == EncryptAlgorithm.KeyMode.ECB)
			{
				PinEncryptCommand tempCmd = new PinEncryptCommand(mk, EncryptType.DECRYPT_ECB, srcData, iv, timeout);
				PinEncryptCommand.PinEncryptResponse resp = (PinEncryptCommand.PinEncryptResponse) execute(tempCmd);
				return resp.getEncryptedData();
			}
			else if (algorithm.getKeyMode() == EncryptAlgorithm.KeyMode.CBC)
			{
				PinEncryptCommand tempCmd = new PinEncryptCommand(mk, EncryptType.DECRYPT_ECB, srcData, iv, timeout);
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
}
