/*
 * Parses a binary parameter file into a key/value map. The layout is a 32-byte GBK version string,
 * then a 2-byte little-endian entry count at offset 32, then one 8-byte header per entry at offset
 * 34. Each header holds key offset, key length, value offset and value length as little-endian
 * shorts, with offsets counted from the start of the file. Any header or data region outside the
 * file makes parsing stop and return null.
 */
package com.newland.mtms.imp.params;

import java.util.HashMap;
import java.util.Map;

public class ParamsParser {
	private static Logger2 logger = new Logger2(ParamsParser.class);

	private static int readShortLE(byte[] buf){//处理一个short类型的数据
		// swapFirstTwoBytes swaps the passed array in place, and the big-endian read then yields
		// the little-endian value: {0x02, 0x00} becomes {0x00, 0x02}, which gives 2. Values of
		// 0x8000 and above come back negative because of the short cast.
		return ByteUtils2.readBigEndianShort(swapFirstTwoBytes(buf));
	}

	private static boolean isInRange(int off, int len, int total){//判断数据区是否在文件范围内
		// Comparing with total - len avoids overflowing off + len; for example off=40, len=10,
		// total=50 passes, while len=11 fails.
		return off >= 0 && len >= 0 && off <= total - len;
	}

	/** 解析参数文件为Map数据 */
	public static Map<String,String> parseParams(byte[] fileBin){
		Map<String,String> params;
		String str1, key, value;
		byte[] buf, keyBuf, valBuf;
		//文件为空，直接返回
		if (fileBin == null){
			logger.debug("参数文件数据为空");
			return null;
		}
		// 34 bytes is the minimum: 32 for the version and 2 for the count.
		if (fileBin.length < 34){
			logger.debug("参数文件数据格式错误");
			return null;
		}
		params = new HashMap<String, String>();
		buf = new byte[32];
		// 获得前32个字节的版本号
		System.arraycopy(fileBin, 0, buf, 0, 32);
		str1 = ByteUtils2.decodeGbk(buf);
		logger.debug("参数版本："+str1);
		// 开始解析参数个数信息
		buf = new byte[2];
		System.arraycopy(fileBin, 32, buf, 0, 2);
		int parmCount = readShortLE(buf);
		// 获得整个参数个数信息
		logger.debug("参数个数："+parmCount);
		// A count with the high bit set reads as negative and is rejected, as is a header table
		// that runs past the end of the file.
		if (parmCount < 0 || !isInRange(34, 8*parmCount, fileBin.length)){
			logger.debug("参数文件数据格式错误");
			return null;
		}

		// 获得头信息数据
		byte[] headBuf = new byte[8*parmCount];
		System.arraycopy(fileBin, 34, headBuf, 0, headBuf.length);
		
		byte[] keyOffset  = new byte[2]; // 键值偏移量
		byte[] keyLength  = new byte[2]; // 键值长度
		byte[] valOffset  = new byte[2]; // 参数值偏移量
		byte[] valLength  = new byte[2]; // 参数值长度
		for (int i = 0; i < parmCount; i++) {
			// 当前信息起始位置为pos
			int pos = i*8;
			
			System.arraycopy(headBuf, pos, keyOffset, 0, 2);
			pos+=2;
			System.arraycopy(headBuf, pos, keyLength, 0, 2);
			pos+=2;
			System.arraycopy(headBuf, pos, valOffset, 0, 2);
			pos+=2;
			System.arraycopy(headBuf, pos, valLength, 0, 2);

			// 逐个读取
			int keyOff = readShortLE(keyOffset);
			int keyLen = readShortLE(keyLength);
			int valOff = readShortLE(valOffset);
			int valLen = readShortLE(valLength);
			// Negative offsets or lengths, which come from raw values of 0x8000 and above, also
			// fail this check.
			if (!isInRange(keyOff, keyLen, fileBin.length) || !isInRange(valOff, valLen, fileBin.length)){
				logger.debug("参数文件数据格式错误");
				return null;
			}
			
			keyBuf = new byte[keyLen];
			valBuf = new byte[valLen];
			System.arraycopy(fileBin, keyOff, keyBuf, 0, keyLen);
			System.arraycopy(fileBin, valOff, valBuf, 0, valLen);
			key = ByteUtils2.decodeGbk(keyBuf);
			value = ByteUtils2.decodeGbk(valBuf);
			// With a duplicate key, the later entry overwrites the earlier one in the map.
			params.put(key, value);
		}
		return params;
	}

	private static byte[] swapFirstTwoBytes(byte[] buff) {
		final byte tmp = buff[0];
		buff[0] = buff[1];
		buff[1] = tmp;
		return buff;
	}
}
