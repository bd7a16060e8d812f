/*
 * Each thread gets its own lazily built formatter for the yyyy-MM-dd HH:mm:ss pattern, because
 * SimpleDateFormat keeps mutable internal state.
 */
package com.app.revenda.utils.extensions

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

object DateHelper {
    const val DF_SIMPLE_STRING = "yyyy-MM-dd HH:mm:ss"

    @JvmField
    val DF_SIMPLE_FORMAT: ThreadLocal<DateFormat> = object : ThreadLocal<DateFormat>() {
        override fun initialValue(): DateFormat {
            return SimpleDateFormat(DF_SIMPLE_STRING, Locale("pt_BR"))
        }
    }
}
