/*
 * Gzip compression and decompression of byte arrays in memory, plus upper-case hex encoding.
 */
package com.app.revenda.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

//region compress bytes
@Throws(IOException::class)
fun ByteArray.compress(): ByteArray {
    val length = this.size
    val obj = ByteArrayOutputStream(length)
    val gzip = GZIPOutputStream(obj)
    gzip.write(this)
    // Closing writes the gzip trailer; reading the buffer before this would give incomplete
    // output.
    gzip.close()
    val result = obj.toByteArray()
    obj.close()
    return result
}

@Throws(IOException::class)
fun ByteArray.decompress(): ByteArray {
    val obj = ByteArrayInputStream(this)
    // Input that is not gzip, including empty input, throws IOException here because the
    // constructor reads the header.
    val gzis = GZIPInputStream(obj, 1)
    var bin = byteArrayOf()
    val buf = ByteArray(1)
    var flag: Boolean

    do {
        val check = gzis.read(buf)
        flag = check == -1
        if (!flag) bin += buf
    } while (!flag);

    gzis.close()
    obj.close()

    return bin
}
//endregion

fun ByteArray.toHex(): String {
    // Each byte gives two digits, high nibble first: 0x3C gives "3C", and -1 gives "FF" because
    // masking drops the sign-extended bits.
    val result = StringBuffer()
    for (byte in this) {
        result.append(
            HEX_CHARS[byte.toInt() and 0xF0 ushr 4]
        ).append(HEX_CHARS[byte.toInt() and 0x0F])
    }
    return result.toString()
}

private val HEX_CHARS = "0123456789ABCDEF".toCharArray()
