/*
 * Hashing and DES helpers: MD5Encrypt returns the digest as uppercase hex, while DESEncrypt and
 * DESDecrypt use DES/ECB without padding, so encryption appends '~' bytes itself and decryption
 * removes them. Both DES functions catch every exception and return an empty result instead.
 */
@file:JvmName("CryptoKt")

package com.app.revenda.utils

import java.nio.charset.Charset
import java.security.MessageDigest

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

fun MD5Encrypt(text: String): String {

    val HEX_CHARS = "0123456789ABCDEF"

    val bytes = MessageDigest
        .getInstance("MD5").digest(text.toByteArray())
    val result = StringBuilder(bytes.size * 2)

    bytes.forEach {
        val i = it.toInt()
        // Masking after the shift keeps the index in 0..15 even for negative bytes: byte -1
        // becomes int -1, shr 4 leaves -1, and 0x0f gives 15, so 'F'.
        result.append(HEX_CHARS[i shr 4 and 0x0f])
        result.append(HEX_CHARS[i and 0x0f])
    }

    return result.toString()

}

fun DESEncrypt(data: String): ByteArray{
    try {
    val keyBytes = "".toByteArray()
    val keySpec = DESKeySpec(keyBytes)
    val keyFactory = SecretKeyFactory.getInstance("DES")
    val key = keyFactory.generateSecret(keySpec)
    val cipher = Cipher.getInstance("DES/ECB/NoPadding")

    cipher.init(Cipher.ENCRYPT_MODE, key)
        // pad the bytes with '~' up to a multiple of the 8-byte DES block; DESDecrypt strips it again
        val bytes = data.toByteArray()
        return cipher.doFinal(bytes + ByteArray((8 - bytes.size % 8) % 8) { '~'.code.toByte() })
    }catch (e: Exception){
        return ByteArray(0)
    }
}

fun DESDecrypt(data: ByteArray?): String{
    // A null input yields an empty string, the same as a failed decryption.
    if(data==null)return ""
    try {
    val keyBytes = "".toByteArray()
    val keySpec = DESKeySpec(keyBytes)
    val keyFactory = SecretKeyFactory.getInstance("DES")
    val key = keyFactory.generateSecret(keySpec)
    val cipher = Cipher.getInstance("DES/ECB/NoPadding")

    cipher.init(Cipher.DECRYPT_MODE, key)
    return String(cipher.doFinal(data),Charset.defaultCharset())
        .replace("~","")
    }catch (e: Exception){
        return ""
    }
}
