/*
 * Turns an uppercase hex string into bytes, two characters per byte.
 */
package com.app.revenda.utils

import kotlin.ranges.step

private val HEX_CHARS = "0123456789ABCDEF".toCharArray()

fun String.hexStringToByteArray() : ByteArray {
    val result = ByteArray(length / 2)

    for (i in 0 until length step 2) {
        val firstIndex = HEX_CHARS.indexOf(this[i]);
        val secondIndex = HEX_CHARS.indexOf(this[i + 1]);

        // High digit shifted into the upper nibble. For "A7", 10 shl 4 = 160, or 7 = 167, which is
        // stored as byte -89.
        val octet = firstIndex.shl(4).or(secondIndex)
        result.set(i.shr(1), octet.toByte())
    }
    return result
}
