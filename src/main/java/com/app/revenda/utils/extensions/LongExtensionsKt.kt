/*
 * Turns the yyMMdd or yyMMddHHmmss numbers back into a Date through dateFrom, using the default
 * calendar.
 */
@file:JvmName("LongExtensionsKt")

package com.app.revenda.utils.extensions

import java.util.Date

// Accepts yyMMdd or yyMMddHHmmss; any other length yields a fixed fallback date
fun parseArmyLongDate(value: Long): Date {
    // A Long drops the leading zero of the years 2000 to 2009, so 50612 is padded back to 050612.
    val str = value.toString().let { if (it.length == 5 || it.length == 11) "0$it" else it }
    val length = str.length

    val yyyy: Int
    val mm: Int
    val dd: Int
    var hh = 0
    var nn = 0
    var ss = 0

    if (length == 6) {
        yyyy = str.substring(0, 2).toInt() + 2000
        // Subtracting one converts the month to Calendar's zero-based form.
        mm = str.substring(2, 4).toInt() - 1
        dd = str.substring(4, 6).toInt()
    } else if (length == 12) {
        yyyy = str.substring(0, 2).toInt() + 2000
        mm = str.substring(2, 4).toInt() - 1
        dd = str.substring(4, 6).toInt()
        hh = str.substring(6, 8).toInt()
        nn = str.substring(8, 10).toInt()
        ss = str.substring(10, 12).toInt()
    } else {
        yyyy = 1970
        mm = 1
        dd = 1
    }
    return dateFrom(yyyy, mm, dd, hh, nn, ss)
}
