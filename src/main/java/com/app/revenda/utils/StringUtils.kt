/*
 * Splits text into consecutive chunks of the given length. For example, "abcdefg" with length 3
 * gives "abc", "def", "g".
 */
package com.app.revenda.utils

import kotlin.math.min

object StringUtils {
    fun split(text: String, length: Int): List<String> {
        val ret = mutableListOf<String>()

        var x = 0
        while (x < text.length) {
            val str = text.substring(x, min(x + length, text.length));
            ret.add(str)
            x += length
        }

        return ret
    }
}
