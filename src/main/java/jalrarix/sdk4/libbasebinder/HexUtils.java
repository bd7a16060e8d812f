/*
 * Turns a byte array into an uppercase hexadecimal string, two characters per byte, high nibble
 * first.
 */
package jalrarix.sdk4.libbasebinder;

public final class HexUtils {
   public static String toHex(byte[] buffer) {
      char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
      char[] str = new char[buffer.length * 2];
      int k = 0;
      byte[] bytes = buffer;
      int length = buffer.length;

      for(int index = 0; index < length; ++index) {
         byte b = bytes[index];
         char[] chars = str;
         int pos = k++;
         // The mask with 15 drops the sign bits that >> copies in for negative bytes; for example
         // byte -1 gives index 15 twice, so it prints "FF".
         chars[pos] = HEX_DIGITS[b >> 4 & 15];
         chars = str;
         pos = k++;
         chars[pos] = HEX_DIGITS[b & 15];
      }

      return new String(str);
   }
}
