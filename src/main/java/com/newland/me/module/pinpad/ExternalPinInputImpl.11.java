package com.newland.me.module.pinpad;

import com.newland.me.SupportMSDAlgorithm;
import com.newland.me.command.externalpin.ExternalPinRequest;
import com.newland.me.command.externalpin.UniversalTransmissionRequest;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.externalPin.ExtTransResult;
import com.newland.mtype.module.common.externalPin.ExternalPinInput;
import com.newland.mtype.module.common.externalPin.ExternalPinpadType;
import com.newland.mtype.module.common.pin.KeyManageType;
import com.newland.mtype.module.common.pin.KeyType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.MSDAlgorithm;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.BaseDeviceModule;
import com.newland.mtypex.request.CancelableRequest;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class ExternalPinInputImpl extends BaseDeviceModule implements
		ExternalPinInput {
	private static final byte DEFAULT_CMD_BYTE = 6;
	private static final int DEFAULT_MODE = 1;
	private static final int DEFAULT_FLAG = 1;
	private static int keyIndex2;
	private ExternalPinRequest pendingRequest;
	private ExternalPinpadType pinpadType = ExternalPinpadType.SP100_OVERSEAS;
	private DeviceLogger logger = DeviceLoggerFactory
			.getLogger(ExternalPinInputImpl.class);
	public PinpadChannel channel;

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
					byte[] encryptTrackData = ISOUtils.hex2byte(tdb.substring(i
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
			clearMainKey(-1);
			return false;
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

}
