package br.com.dranomex.bc.pin;

import com.newland.ndk.NdkApiManager;
import com.newland.ndk.h.ST_SEC_KCV_INFO;
import com.newland.pos.sdk.util.BytesUtils;
import com.newland.pos.sdk.util.LoggerUtils;
import com.newland.pos.sdk.util.PublicLibJNIService;

public class KeyManagement {

	private static NdkApiManager ndkApiManager;
	
	static {
		ndkApiManager = NdkApiManager.getNdkApiManager();
	}
	
	/**
	 * Testa o carregamento da chave. 
	 * @param key_id ID da chave.
	 * @return TRUE se uma chave foi carregada no terminal em determinado ID.
	 */
	public static boolean isKeypresent(byte key_id) {

		byte [] ksn = new byte[20];
		ndkApiManager.getSecN().NDK_SecGetDukptKsn(key_id, ksn);
		for (int il=0; il<20; il++) {
			if (ksn[il] != 0)
				return true;
		}
		return false;
	}
	
	public static boolean isKeypresent(byte type, int index) {
		
		ST_SEC_KCV_INFO kcv_info = new ST_SEC_KCV_INFO();
		kcv_info.nCheckMode = 1; 
		kcv_info.nLen = 0;
		int ret = ndkApiManager.getSecN().NDK_SecGetKcv(type, (byte) index, kcv_info);
		if (ret == 0)
			return true;
		else 
			return false;
	}
	
	
	public static void clearKey() {
		PublicLibJNIService.jniinitkey(-1);
		
	}
	
	public static void loadDUKPT (byte key_id) {
		ST_SEC_KCV_INFO kcv_info = new ST_SEC_KCV_INFO();
		kcv_info.nCheckMode = 0; 
		int ret = ndkApiManager.getSecN().NDK_SecLoadTIK(key_id, (byte) 0, (byte) 16, new byte [] {}, new byte [] {}, kcv_info);
		LoggerUtils.d("loadPinWorkingKey "+ ret);
	}
	
	/**
	 * Carrega a data key
	 * @param key chave em hexadecimal
	 * @return código de retorno do carregamento
	 */
	public static int loadDataWorkingKey(String key){
		int iRet = 0;
		byte[] kf62 = BytesUtils.hexStringToBytes(key);


		iRet = PublicLibJNIService.jniloadworkkey(2, kf62, kf62.length, null);
		LoggerUtils.d("loadDataWorkingKey "+ iRet);
		return iRet;
	}
	
	/**
	 * Carrega a chave principal
	 * @param index índice da chave principal
	 * @param mainkey chave em hexadecimal
	 * @return código de retorno do carregamento, -1 em caso de exceção
	 */
	public static int loadMainKey(int index, String mainkey){
		int iRet = 0;
		try {
			byte[] loadbyte = null;
			loadbyte = BytesUtils.hexStringToBytes(mainkey);
			iRet = PublicLibJNIService
					.jniloadmainkey(index, loadbyte, mainkey.length() / 2);
			if (0 != iRet) {
				LoggerUtils.d("loadMainKey FAIL: Ret = " + iRet);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		return iRet;
	}
	
	/**
	 * Carrega a chave PIN
	 * @param pinkey chave em hexadecimal
	 * @return código de retorno do carregamento
	 */
	public static int loadPinWorkingKey(String pinkey){
		int iRet = 0;
		byte[] kf62 = BytesUtils.hexStringToBytes(pinkey);

		LoggerUtils.d("loadPinWorkingKey length "+kf62.length);
		LoggerUtils.d("loadPinWorkingKey key "+kf62);

		iRet = PublicLibJNIService.jniloadworkkey(0, kf62, kf62.length, null);
		LoggerUtils.d("loadPinWorkingKey "+ iRet);
		return iRet;
	}
	
	/**
	 * Seta o indice da  chave principal
	 * @param index índice da chave principal
	 */
	public static void setCurrentMainKeyIndex(int index) {
		int iRet = PublicLibJNIService.jnisetcurrentmainkeyindex(index);
		LoggerUtils.d("setCurrentMainKeyIndex index:" + index);
		LoggerUtils.d("setCurrentMainKeyIndex Ret = " + iRet);
	}
}
