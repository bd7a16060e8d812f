/*
 * Static conversion helpers: maps to ContentValues, bytes to and from uppercase hex text,
 * whole-file reads into a byte array, and lists to arrays. The methods are independent and share
 * only the hex digit table.
 */
package com.newland.mtms.imp.params;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class DataUtils {
    /* 字符表 */
    private static final String HEX_DIGITS = "0123456789ABCDEF";

    /**
     * 字符表 转换 字节码
     */
    private static byte hexDigitToByte(char c) {
        // The digit value is its position in the table, so '0'..'9' give 0..9 and 'A'..'F' give
        // 10..15.
        return (byte) HEX_DIGITS.indexOf(c);
    }

    /** 填充ContentValues */
    public static ContentValues toContentValues(Map<String, String> params) {
        // A null or empty map gives null rather than an empty ContentValues.
        if (params == null || params.size() <= 0)
            return null;
        // 填充
        ContentValues values = new ContentValues();
        // 迭代
        for (String key : params.keySet()) {
            String val = params.get(key);
            // Null map values are stored as an empty string, so every key in the map appears in
            // the result.
            val = val == null ? "" : val;
            values.put(key, val);
        }
        return values;
    }

    /** 字节数组转换为16进制表示的字符串 */
    @SuppressLint("DefaultLocale")
    public static final String bytesToHex(byte[] sSrc) {
        StringBuffer strBuf = new StringBuffer(sSrc.length);
        String t;
        for (int i = 0; i < sSrc.length; i++) {
            // Masking with 0xFF turns a negative byte into 0..255, so -1 gives "ff", which becomes
            // "FF".
            t = Integer.toHexString(sSrc[i] & 0xFF);
            // Single-digit results get a leading zero, so 0x0A becomes "0A" and each byte always
            // takes two characters.
            if (t.length() < 2) {
                strBuf.append(0);
            }
            strBuf.append(t.toUpperCase());
        }
        return strBuf.toString();
    }

    /** 读取文件内容中的字节 */
    public static byte[] readFileBytes(File file) {
        // A null or missing file gives null. If an exception occurs, it is printed and null is
        // returned.
        if (file != null && file.exists()) {
            byte[] data = null;
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                // The buffer is sized from available() and filled by one read call.
                data = new byte[in.available()];
                in.read(data);
            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            return data;
        }
        return null;
    }

    /** 16进制表示的字符串转换为字节数组 */
    public static byte[] hexToBytes(String str) {
        // Each pair of characters gives one byte, so for an odd length the last character is
        // ignored: "1A2" gives the single byte 0x1A.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            byte highDit = (byte) (hexDigitToByte(str.charAt(2 * i)) << 4);
            byte lowDit = hexDigitToByte(str.charAt(2 * i + 1));
            // For "1A" the high part is 0x10 and the low part is 0x0A, and OR-ing them gives 0x1A.
            bytes[i] = (byte) (highDit | lowDit);
        }
        return bytes;
    }

    /** 填充字符串列表 */
    public static String[] toStringArray(List<String> strs) {
        // A null or empty list gives null, not an empty array.
        if (strs == null || strs.size() == 0)
            return null;
        // 填充
        String[] array = new String[strs.size()];
        for (int i = 0; i < strs.size(); i++) {
            array[i] = strs.get(i);
        }
        return array;
    }
}
