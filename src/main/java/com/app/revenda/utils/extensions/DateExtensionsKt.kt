/*
 * Date helpers for formatting, parsing and arithmetic: the default pattern goes through
 * DateHelper's per-thread formatter, other patterns build a new SimpleDateFormat on each call, and
 * calendar work uses the device's default zone except where StartupDataHelper supplies a zone ID.
 */
@file:JvmName("DateExtensionsKt")

package com.app.revenda.utils.extensions

import com.app.revenda.utils.StartupDataHelper
import java.text.DateFormat
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

fun Date.asString(): String {
    return DateHelper.DF_SIMPLE_FORMAT.get().format(this)
}

fun dateParse(s: String): Date {
    return DateHelper.DF_SIMPLE_FORMAT.get().parse(s, ParsePosition(0))
}

fun Date.asString(format: String): String {
    return this.asString(SimpleDateFormat(format))
}

fun String.dateParse(format: String): Date {
    // Throws ParseException when the text does not match the pattern.
    return SimpleDateFormat(format, Locale("pt", "BR")).parse(this)
}

fun Date.asString(format: DateFormat):String{
    return format.format(this)
}

fun Date.addDays(days:Int) : Date{
    val cal = Calendar.getInstance()
    cal.time = this
    // Calendar.add carries into month and year, so adding 1 to the last day of a year lands on the
    // first day of the next, and negative values go back.
    cal.add(Calendar.DAY_OF_YEAR,days)
    return cal.time
}

fun Long.asDateString(string: String): String{
    return Date(this).asString(string)
}

fun dateFrom(
    year: Int,
    month: Int,
    day: Int,
    hour: Int = 0,
    minute: Int = 0,
    second: Int = 0,
    locale: Locale = Locale("pt", "BR")
): Date {
    // Month is zero-based as in Calendar, so 0 is January.
    val calendar = Calendar.getInstance(locale).apply {
        set(year, month, day, hour, minute, second)
    }
    return calendar.time
}

fun dateNow(): String {
    // TimeZone.getTimeZone falls back to GMT for an unknown ID, and the zone only drives the
    // formatted clock fields.
    val calendar = Calendar.getInstance(TimeZone.getTimeZone(StartupDataHelper.getTimeZone()))
    val date = Date(calendar.time.time)

    val format = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
    format.timeZone = calendar.timeZone
    return date.asString(format)
}

fun dateTimeNow(): Date {
    val calendar = Calendar.getInstance(TimeZone.getTimeZone(StartupDataHelper.getTimeZone()))

    // A Date holds only an instant, so the zone above does not change the returned value.
    return  Date(calendar.time.time)
}

fun Date.differenceInDays(date: Date): Int {
    val diffTime = this.time - date.time
    // Integer division truncates, so a gap of 36 hours gives 1, and abs makes the argument order
    // irrelevant.
    val days = (diffTime / 86400000).toInt()
    return abs(days)
}

fun Date.differenceOf(endDate: Date?): String {
    if (endDate == null) return "00:00:00"
    //milliseconds
    var different = endDate.time - this.time
    val secondsInMilli: Long = 1000
    val minutesInMilli = secondsInMilli * 60
    val hoursInMilli = minutesInMilli * 60
    val daysInMilli = hoursInMilli * 24
    val elapsedDays = different / daysInMilli
    different %= daysInMilli
    // Whole days fold into the hours, so 26 h 3 min 5 s prints as 26:03:05.
    val elapsedHours = elapsedDays * 24 + different / hoursInMilli
    different %= hoursInMilli
    val elapsedMinutes = different / minutesInMilli
    different %= minutesInMilli
    val elapsedSeconds = different / secondsInMilli
    return String.format("%02d:%02d:%02d", elapsedHours, elapsedMinutes, elapsedSeconds)
}

fun Date.getDayOfTheWeek(): Int {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // Calendar numbers Sunday as 1 through Saturday as 7.
    return calendar[Calendar.DAY_OF_WEEK]
}

fun Date.isSameDay(date: Date): Boolean {
    val calendar1 = Calendar.getInstance()
    val calendar2 = Calendar.getInstance()
    calendar1.time = this
    calendar2.time = date
    return calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR] &&
            calendar1[Calendar.DAY_OF_YEAR] == calendar2[Calendar.DAY_OF_YEAR]
}

fun timestamp() = System.currentTimeMillis()

// Encodes the date as yyMMdd, or yyMMddHHmmss when withTime is set
fun Date.toArmyIntDate(withTime: Boolean): Long {
    val calendar  = Calendar.getInstance().also {
        it.time = this
    }
    // For example, year 2031, month index 11 and day 9 give 310000 + 1200 + 9 = 311209, and with a
    // time of 08:05:30 this becomes 311209 * 1000000 + 80530.
    var value = ((calendar[Calendar.YEAR] - 2000) * 10000L) +
            ((calendar[Calendar.MONTH] + 1) * 100) + calendar[Calendar.DAY_OF_MONTH]

    if (withTime) {
        val time = ((calendar[Calendar.HOUR_OF_DAY] * 10000) +
                (calendar[Calendar.MINUTE] * 100) + calendar[Calendar.SECOND])
        value = (value * 1_000_000L) + time
    }
    return value
}
