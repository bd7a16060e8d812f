/*
 * Gives a POS terminal access to keys held in native security hardware through
 * PublicLibJNIService, plus software-only DES and 3DES through javax.crypto. Callers share one
 * instance from getInstance. The current main key index is kept in a static field by
 * setCurrentMainKeyIndex, and the work key index getters derive slot numbers from it. Hardware
 * methods map the public key type constants to native codes, call JNI, and return the 8-byte
 * output via BytesUtils.bcdToString, or null on a nonzero native code or any exception.
 * loadWorkKey throws instead, and its javadoc requires loadMainKey to have been run first.
 */
package com.newland.pos.sdk.security;

import com.newland.pos.sdk.util.BytesUtils;
import com.newland.pos.sdk.util.LoggerUtils;
import com.newland.pos.sdk.util.PublicLibJNIService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 安全模块
 * 
 * @hide
 */
public class SecurityModule {

	/**
	 * Offset of the MAC work key inside one main key's block of WORKKEY_COUNT slots; the PIN,
	 * track and data offsets below follow the same scheme.
	 */
	private static final int DEFAULT_MAC_WK_INDEX = 1;

	private static final int DEFAULT_PIN_WK_INDEX = 2;

	private static final int DEFAULT_TRACK_WK_INDEX = 3;
	
	private static final int DEFAULT_DATA_WK_INDEX = 4;
	
	/**
	 * Block size per main key used by getWorkKeyIndex, so each main key owns slots base+1 to
	 * base+4.
	 */
	private static final int  WORKKEY_COUNT= 4;

	/**
	 * Static, so every caller of the singleton sees the same value; it is 0 until
	 * setCurrentMainKeyIndex is called.
	 */
	private static int mainKeyIndex;

	/**
	 * 使用ECB方式计算MAC
	 */
	public static final int MAC_TYPE_ECB = 0;
	/**
	 * 使用X9.9标准计算MAC
	 */
	public static final int MAC_TYPE_X99 = 1;
	/**
	 * 使用X9.19标准计算MAC
	 */
	public static final int MAC_TYPE_X919 = 2;
	/**
	 * 使用9606算法计算MAC
	 */
	public static final int MAC_TYPE_9606 = 3;

	/**
	 * PIN密钥
	 */
	public static final int PIN = 1;

	/**
	 * MAC密钥
	 */
	public static final int MAC = 0;

	/**
	 * TDK密钥
	 */
	public static final int TDK = 2;
	
	/**
	 * DATA密钥
	 */
	public static final int DATA = 3;

	/**
	 * Private so the holder class below builds the only instance.
	 */
	private SecurityModule() {
	}

	/**
	 * Holder idiom: INSTANCE is created when this nested class is first initialised, which happens
	 * on the first getInstance call, and the JVM's class initialisation makes that creation happen
	 * once even under concurrent calls.
	 */
	private static class InnerSecurityModule {
		private final static SecurityModule INSTANCE = new SecurityModule();
	}

	public static SecurityModule getInstance() {
		return InnerSecurityModule.INSTANCE;
	}
	/**
	 * Example: with main key index 2, the PIN offset 2 gives 2 * 4 + 2 = 10; with index 0 the
	 * slots are just the offsets 1 to 4.
	 */
	private int getWorkKeyIndex(int defaultIndex){
		return getCurrentMainKeyIndex() * WORKKEY_COUNT + defaultIndex;
	}

	/**
	 * 清除已经load完成的密钥
	 * 
	 * @return true表示清除成功，false表示清除失败
	 */
	public boolean clearKey() {
		// Any non-negative native result counts as success; a negative one gives false.
		return PublicLibJNIService.jniinitkey(-1) >= 0;
	}

	/**
	 * 获取当前使用的主密钥的索引
	 * 
	 * @return 当前主密钥索引
	 */
	public int getCurrentMainKeyIndex() {
		return mainKeyIndex;
	}

	/**
	 * 设置当前要使用主密钥索引
	 * 
	 * @param mainKeyIndex
	 *            主密钥索引
	 */
	public void setCurrentMainKeyIndex(int mainKeyIndex) {
		// The native layer is told first, then the field is set whatever the native call returns,
		// so getWorkKeyIndex uses the new value from here on.
		PublicLibJNIService.jnisetcurrentmainkeyindex(mainKeyIndex);
		SecurityModule.mainKeyIndex = mainKeyIndex;
	}

	/**
	 * 计算MAC
	 * 
	 * @param macType
	 *            MAC的类型
	 * @param dataHexStringInput
	 *            计算MAC的数据
	 * 
	 * @return MAC值的16进制字符串
	 * 
	 * @see SecurityModule#MAC_TYPE_9606
	 * 
	 */
	public String calcMac(int macType, String dataHexStringInput) {
		// The native call fills exactly these 8 bytes, which are then converted to the returned
		// string.
		byte output[] = new byte[8];

		byte dataByteInput[] = new byte[dataHexStringInput.length() / 2];

		try {
			// The length passed is the character count halved with integer division, so "ABCD"
			// gives 2 bytes and an odd count such as 5 gives 2 as well.
			if (0 != PublicLibJNIService.jnicalcmac(macType,
					BytesUtils.hexStringToBytes(dataHexStringInput),
					dataHexStringInput.length() / 2, output)) {
				LoggerUtils.d("jnicalcmac________FAIL");
				// A nonzero native code yields null, and so does any exception caught below, so
				// callers must check for null.
				return null;
			}

			return BytesUtils.bcdToString(output);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * DES算法
	 * 
	 * @param nkeyType
	 *            密钥类型
	 * @param dataHexStringInput
	 *            输入的待计算的数据
	 * @return
	 */
	public String des(int nkeyType, String dataHexStringInput) {
		byte output[] = new byte[8];

		// 底层接口中MAC与PIN的密钥类型编号互换
		int keyType = 1;
		// TDK and DATA pass through unchanged; an unknown type throws IllegalArgumentException
		// before any native call is made.
		switch (nkeyType) {
		case MAC:
			keyType = 1;
			break;
		case PIN:
			keyType = 0;
			break;
		case SecurityModule.TDK:
			keyType = 2;
			break;
		case SecurityModule.DATA:
			keyType = 3;
			break;
		default:
			throw new IllegalArgumentException("unkown type :" + nkeyType);
		}

		try {
			// Unlike jnicalcmac, no length is passed; the native side gets only the converted
			// bytes and writes 8 bytes into output.
			if (0 == PublicLibJNIService.jnides(keyType,
					BytesUtils.hexStringToBytes(dataHexStringInput), output)) {
				LoggerUtils.d("des________SUCC");
			} else {
				LoggerUtils.d("des________FAIL");
				return null;
			}

			return BytesUtils.bcdToString(output);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 3DES算法
	 * 
	 * @param nkeyType
	 *            密钥类型
	 * @param dataHexStringInput
	 *            输入的待计算的数据
	 * @return
	 */
	public String des3(int nkeyType, String dataHexStringInput) {
		byte output[] = new byte[8];
		int keyType = 1;
		// Same type mapping as des: MAC becomes 1, PIN becomes 0, and TDK and DATA keep their
		// values.
		switch (nkeyType) {
		case MAC:
			keyType = 1;
			break;
		case PIN:
			keyType = 0;
			break;
		case SecurityModule.TDK:
			keyType = 2;
			break;
		case SecurityModule.DATA:
			keyType = 3;
			break;
		default:
			throw new IllegalArgumentException("unkown type :" + nkeyType);
		}

		LoggerUtils.d("type=[" + nkeyType + "]");
		LoggerUtils.d("nkeytype=[" + keyType + "]");
		LoggerUtils.d("data length=[" + (dataHexStringInput == null ? 0 : dataHexStringInput.length()) + "]");

		try {
			// Return 0 means success; any other value makes the method return null without
			// converting output.
			if (0 == PublicLibJNIService.jnides3(keyType,
					BytesUtils.hexStringToBytes(dataHexStringInput), output)) {
				LoggerUtils.d("output=[" + output + "]");
				LoggerUtils.d("des3________SUCC");
			} else {
				LoggerUtils.d("des3________FAIL");
				return null;
			}

			return BytesUtils.bcdToString(output);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * un DES算法
	 * 
	 * @param nkeyType
	 *            密钥类型
	 * @param dataHexStringInput
	 *            输入的待计算的数据
	 * @return
	 */
	public String undes(int nkeyType, String dataHexStringInput) {
		byte output[] = new byte[8];
		int keyType = 1;
		// Same type mapping as des, applied before decryption with the hardware key.
		switch (nkeyType) {
		case MAC:
			keyType = 1;
			break;
		case PIN:
			keyType = 0;
			break;
		case SecurityModule.TDK:
			keyType = 2;
			break;
		case SecurityModule.DATA:
			keyType = 3;
			break;
		default:
			throw new IllegalArgumentException("unkown type :" + nkeyType);
		}

		try {
			// The native return code is kept in nRet; only 0 is treated as success.
			int nRet = PublicLibJNIService.jniundes(keyType,
					BytesUtils.hexStringToBytes(dataHexStringInput), output);
			if (0 == nRet) {
				LoggerUtils.d("undes________SUCC");
			} else {
				LoggerUtils.d("undes________FAIL");
				return null;
			}
			return BytesUtils.bcdToString(output);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * un 3DES算法
	 * 
	 * @param nkeyType
	 *            密钥类型
	 * @param dataHexStringInput
	 *            输入的待计算的数据
	 * @return
	 */
	public String undes3(int nkeyType, String dataHexStringInput) {
		byte output[] = new byte[8];
		int keyType = 1;
		// Same type mapping again; unknown types throw before the native call.
		switch (nkeyType) {
		case MAC:
			keyType = 1;
			break;
		case PIN:
			keyType = 0;
			break;
		case SecurityModule.TDK:
			keyType = 2;
			break;
		case SecurityModule.DATA:
			keyType = 3;
			break;
		default:
			throw new IllegalArgumentException("unkown type :" + nkeyType);
		}

		try {
			// Decrypts with the hardware 3DES key selected by keyType and writes 8 bytes into
			// output.
			int nRet = PublicLibJNIService.jniundes3(keyType,
					BytesUtils.hexStringToBytes(dataHexStringInput), output);
			if (0 == nRet) {
				LoggerUtils.d("undes3________SUCC");
			} else {
				LoggerUtils.d("undes3________FAIL");
				return null;
			}
			return BytesUtils.bcdToString(output);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 下载主密钥
	 * 
	 * @param index
	 *            下载的主密钥索引
	 * @param keycipherHexString
	 *            下载的主密钥
	 * @return == 0显示下载主密钥成功，非0表示失败
	 */
	public int loadMainKey(int index, String keycipherHexString) {
		// keycipherHexString is dereferenced here, outside the try block, so a null argument
		// throws NullPointerException to the caller instead of returning -1.
		LoggerUtils.d("密钥index:" + index);
		LoggerUtils.d("主密钥string长度：" + keycipherHexString.length());

		byte key_cipher[] = new byte[keycipherHexString.length() / 2];

		try {
			// The index is passed unchanged, while updatemainkey adds 1 to its indexes before the
			// native call.
			int nRet = PublicLibJNIService.jniloadmainkey(index,
					BytesUtils.hexStringToBytes(keycipherHexString),
					keycipherHexString.length() / 2);
			if (nRet != 0) {
				LoggerUtils.d("loadMainKey__FAIL:nRet = " + nRet);
			}
			return nRet;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the conversion or the native call throws; -1 is kept apart from the
		// native return codes passed through above.
		return -1;
	}


	/**
	 * 主密钥更新函数，索引在传给底层时各加1
	 * 
	 * @see SecurityModule#loadMainKey(int, String)
	 * 
	 * @return 0表示成功，非0表示失败
	 */
	public int updatemainkey(int oldIndex, int newIndex, String keycipherHexString) {
		LoggerUtils.d("旧密钥index:" + oldIndex);
		LoggerUtils.d("新密钥index:" + newIndex);
		LoggerUtils.d("主密钥密文string长度：" + keycipherHexString.length());

		byte key_cipher[] = new byte[keycipherHexString.length() / 2];

		try {
			// Both indexes are shifted by one, so oldIndex 0 and newIndex 3 reach the native layer
			// as 1 and 4.
			int nRet = PublicLibJNIService.jniupdatemainkey(oldIndex+1, newIndex+1,
					BytesUtils.hexStringToBytes(keycipherHexString),
					keycipherHexString.length() / 2);
			if(nRet != 0){
				LoggerUtils.d("updatemainkey__FAIL:nRet = " + nRet);
			}
			return nRet;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * <p>
	 * 工作密钥灌装函数。<br>
	 * 请使用loadMainKey接口先完成主密钥的加载，再调用该函数完成工作密钥的加载。<br>
	 * <p>
	 * 
	 * @see SecurityModule#loadMainKey(int, String)
	 * @param nkeytype
	 *            下载的工作密钥类型
	 * 
	 * @see SecurityModule#MAC
	 * @see SecurityModule#PIN
	 * 
	 * @param keycipherHexString
	 *            下载的工作密钥密文
	 * @param cvHexString
	 *            使用校验
	 * 
	 * @throws Exception
	 *             下载工作密钥失败
	 */
	public void loadWorkKey(int nkeytype, String keycipherHexString,
			String cvHexString) throws Exception {
		byte key_cipher[] = new byte[keycipherHexString.length() / 2];

		int keyType = 1;
		// Same MAC/PIN swap as the hardware cipher methods; DATA is the one type that logs
		// nothing.
		switch (nkeytype) {
		case MAC:
			keyType = 1;
			LoggerUtils.d("nkeytype:MAC");
			break;
		case PIN:
			keyType = 0;
			LoggerUtils.d("nkeytype:PIN");
			break;
		case SecurityModule.TDK:
			keyType = 2;
			LoggerUtils.d("nkeytype:TDK");
			break;
		case SecurityModule.DATA:
			keyType = 3;
			break;
		default:
			throw new IllegalArgumentException("unkown type :" + nkeytype);
		}

		LoggerUtils.d("key_string长度：" + keycipherHexString.length());
		LoggerUtils.d("cv_string：" + cvHexString);

		byte[] key_cipherByte = BytesUtils.hexStringToBytes(keycipherHexString);
		// A null check value is passed to the native call as null rather than as an empty array.
		byte[] cv_string = null;
		if (cvHexString != null) {
			cv_string = BytesUtils.hexStringToBytes(cvHexString);
		}

		// There is no try block here, so hex conversion errors and a nonzero native code both
		// reach the caller as exceptions.
		int nRet = PublicLibJNIService.jniloadworkkey(keyType, key_cipherByte,
				keycipherHexString.length() / 2, cv_string);
		if (nRet != 0) {
			LoggerUtils.d("loadWorkKey________FAIL");
			throw new Exception("loadworkkey_fail");
		}
	}

	/**
	 * 用于软件DES加密
	 * 
	 * @param hexKey
	 *            8字节密钥的16进制字符串
	 * @param hexData
	 *            要加密的8字节数据的16进制字符串
	 * @return 16进制字符串表示的加密数据
	 * 
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public String softdes(String hexKey, String hexData)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] key = BytesUtils.hexStringToBytes(hexKey);
		byte[] data = BytesUtils.hexStringToBytes(hexData);
		// Only the key length is checked; the data length is checked by Cipher, which throws
		// IllegalBlockSizeException for NoPadding when the data is not a multiple of 8 bytes.
		if (key.length != 8) {
			throw new IllegalArgumentException("key length is not 8 bytes");
		}
		return BytesUtils.bcdToString(encryptDESNoPadding(data, key));
	}

	/**
	 * 用于软件3DES加密
	 * 
	 * @param hexKey
	 *            16字节密钥的16进制字符串
	 * @param hexData
	 *            要加密的8字节数据的16进制字符串
	 * @return 16进制字符串表示的加密数据
	 * 
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public String softdes3(String hexKey, String hexData)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] key = BytesUtils.hexStringToBytes(hexKey);
		byte[] data = BytesUtils.hexStringToBytes(hexData);
		// Only 16-byte keys are accepted here, even though build3DesKey would also take 24 bytes.
		if (key.length != 16) {
			throw new IllegalArgumentException("key length is not 16 bytes");
		}
		return BytesUtils.bcdToString(encrypt3DESNoPadding(data, key));
	}

	/**
	 * 用于软件DES解密
	 * 
	 * @param hexKey
	 *            8字节密钥的16进制字符串
	 * @param hexData
	 *            要解密的8字节数据的16进制字符串
	 * @return 16进制字符串表示的解密数据
	 * 
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public String softundes(String hexKey, String hexData)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] key = BytesUtils.hexStringToBytes(hexKey);
		byte[] data = BytesUtils.hexStringToBytes(hexData);
		// The same 8-byte key rule as softdes applies to decryption.
		if (key.length != 8) {
			throw new IllegalArgumentException("key length is not 8 bytes");
		}
		return BytesUtils.bcdToString(decryptDESNoPadding(data, key));
	}

	/**
	 * 用于软件3DES解密
	 * 
	 * @param hexKey
	 *            16字节密钥的16进制字符串
	 * @param hexData
	 *            要解密的8字节数据的16进制字符串
	 * @return 16进制字符串表示的解密数据
	 * 
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public String softundes3(String hexKey, String hexData)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] key = BytesUtils.hexStringToBytes(hexKey);
		byte[] data = BytesUtils.hexStringToBytes(hexData);
		// The 16-byte key is expanded by build3DesKey before decryption.
		if (key.length != 16) {
			throw new IllegalArgumentException("key length is not 16 bytes");
		}
		return BytesUtils.bcdToString(decrypt3DESNoPadding(data, key));
	}

	private static byte[] encryptDESNoPadding(byte[] input, byte[] deskey)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

		// ECB with no padding encrypts each 8-byte block on its own, so the output length equals
		// the input length.
		SecretKeySpec key = new SecretKeySpec(deskey, Algorithm_DES);
		final Cipher cipher = Cipher.getInstance(Algorithm_DES);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] result = cipher.doFinal(input);
		return result;
	}

	private static byte[] encrypt3DESNoPadding(byte[] input, byte[] deskey)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		try {
			SecretKeySpec key = new SecretKeySpec(build3DesKey(deskey),
					Algorithm_3DES);
			final Cipher cipher = Cipher.getInstance(Algorithm_3DES);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] result = cipher.doFinal(input);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrowing the caught Exception compiles because Java's precise rethrow limits it to
			// the checked types the try block can throw, which are all declared.
			throw e;
		}

	}

	/**
	 * 获取当前主密钥下PIN工作密钥的索引
	 * 
	 * @return PIN工作密钥索引
	 */
	public int getPINIndex() {
		// Uses offset 2 within the current main key's block of four slots.
		return getWorkKeyIndex(DEFAULT_PIN_WK_INDEX);
	}

	public int getTDKIndex() {
		// The TDK index uses the track slot, offset 3.
		return getWorkKeyIndex(DEFAULT_TRACK_WK_INDEX);
	}

	public int getMACIndex() {
		// The MAC index uses offset 1, the first slot of the block.
		return getWorkKeyIndex(DEFAULT_MAC_WK_INDEX);
	}
	
	public int getDataIndex() {
		// The data index uses offset 4, the last slot of the block.
		return getWorkKeyIndex(DEFAULT_DATA_WK_INDEX);
	}
	

	/**
	 * DESede needs 24 key bytes: a 16-byte key K1K2 is stretched to K1K2K1 by copying its first 8
	 * bytes to positions 16 to 23, and a 24-byte key is copied as is.
	 */
	private static byte[] build3DesKey(byte[] deskey) {
		final byte[] desKeys = new byte[24];
		if (deskey.length == 16) {
			System.arraycopy(deskey, 0, desKeys, 0, deskey.length);
			System.arraycopy(deskey, 0, desKeys, 16, 8);
		} else if (deskey.length == 24) {
			System.arraycopy(deskey, 0, desKeys, 0, deskey.length);
		} else {
			throw new IllegalArgumentException(
					"Des3Encrypt only support keylength:16,24");
		}
		return desKeys;
	}

	private static byte[] decryptDESNoPadding(byte[] input, byte[] deskey)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		try {
			SecretKeySpec key = new SecretKeySpec(deskey, Algorithm_DES);
			final Cipher cipher = Cipher.getInstance(Algorithm_DES);
			// Same ECB no-padding mode as encryption, so input must be a whole number of 8-byte
			// blocks.
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] result = cipher.doFinal(input);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	private static byte[] decrypt3DESNoPadding(byte[] input, byte[] deskey)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		try {
			// The key is expanded first, so a 16-byte key decrypts with the K1K2K1 layout used by
			// encryption.
			SecretKeySpec key = new SecretKeySpec(build3DesKey(deskey),
					Algorithm_3DES);
			final Cipher cipher = Cipher.getInstance(Algorithm_3DES);
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] result = cipher.doFinal(input);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Compile-time constants, so using them in the methods above before this declaration is fine.
	 */
	private static final String Algorithm_DES = "DES/ECB/NoPadding";

	private static final String Algorithm_3DES = "DESede/ECB/NoPadding";

}
