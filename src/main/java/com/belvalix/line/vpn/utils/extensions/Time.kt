/*
 * Extension helpers that turn epoch milliseconds into formatted strings and back, convert between
 * time units, check a Calendar against today or yesterday, and build coroutine flows that tick on
 * a timer. Each formatting or parsing call creates its own SimpleDateFormat, so no formatter state
 * is shared between calls. Several helpers catch exceptions and return a fallback of null, an
 * empty string or 1 instead of throwing.
 */
package com.belvalix.line.vpn.utils.extensions

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The zone is UTC and the number format is US, so digits come out as ASCII numerals whatever the
 * device locale is, while month and day names still follow the default locale.
 */
fun Long.toUtcDateString(format : String) : String{
    val dateFormat = SimpleDateFormat(format, Locale.getDefault())
    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
    dateFormat.numberFormat = java.text.NumberFormat.getInstance(Locale.US)
    return dateFormat.format(Date(this).toUtc())
}

val Long.utcString : String
    get() {
        // No time zone is set, so the text is in the device's default zone.
        val dateFormat =  SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        return dateFormat.format(Date(this))
    }


val Long.dayDateString : String
    get() {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return dateFormat.format(Date(this))
    }

fun Long.secondsToMillis(): Long {
    return TimeUnit.SECONDS.toMillis(this)
}

fun Long.minutesToMillis(): Long {
    return TimeUnit.MINUTES.toMillis(this)
}

fun Long.millisToSeconds(): Long {
    return TimeUnit.MILLISECONDS.toSeconds(this)
}


/**
 * Only year and day-of-year are compared, so the time of day in compareDate does not matter;
 * subtracting a day on January 1 rolls the year back, so the check also holds across a year
 * boundary.
 */
fun isYesterday(compareDate : Calendar) : Boolean{
    val today = Calendar.getInstance()
    today.add(Calendar.DAY_OF_MONTH, -1)
    return today[Calendar.YEAR] == compareDate[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == compareDate[Calendar.DAY_OF_YEAR]
}

fun isToday(compareDate: Calendar) : Boolean {
    val today = Calendar.getInstance()
    return today[Calendar.YEAR] == compareDate[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == compareDate[Calendar.DAY_OF_YEAR]
}

/**
 * Returns null both when parsing throws and when parse gives null.
 */
fun String.toTimeMillis(pattern: String): Long? {
    return try {
        SimpleDateFormat(pattern, Locale.getDefault()).parse(this)?.time
    }catch (e: Exception){
        null
    }
}

fun Long.toTimeString(pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
    return try {
        val date = Date(this)
        SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }catch (e: Exception){
        ""
    }
}

/**
 * Example: 125000 ms gives 2 minutes and 125 % 60 = 5 seconds, so "02:05"; minutes are not wrapped
 * at 60, so 3900000 ms gives "65:00".
 */
fun Long.toTimeString(): String {
    return try {
        String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(this),
                TimeUnit.MILLISECONDS.toSeconds(this) % 60
        )
    }catch (ex : Exception){
        ""
    }
}

/**
 * toDays truncates toward zero, so a target 47 hours ahead gives 1 and a past target gives zero or
 * a negative count; any exception returns 1.
 */
fun String.daysDueDateUTC(pattern: String = "yyyy-MM-dd HH:mm:ss"): Int {
    return try {
        val nowTime = now.toUtc()
        val targetTime = this.toTimeMillis(pattern)?.toUtc().safeArg(1L)
        val diffTime = targetTime - nowTime

        TimeUnit.MILLISECONDS.toDays(diffTime).toInt()
    } catch (ex: Exception) {
        1
    }
}



/**
 * Formats the instant as UTC wall-clock text, then parses that text in the default zone; in UTC+3,
 * for example, 12:00 UTC becomes the instant of 12:00 local, three hours earlier.
 */
@Throws(ParseException::class)
fun Long.utcToLocalTimezone(): Long {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
    val dateOutput: String = dateFormat.format(Date(this))
    dateFormat.timeZone = TimeZone.getDefault()
    return dateFormat.parse(dateOutput)?.time ?: this
}

/**
 * emitInterval must be positive or the step throws. With the default interval, 3000 emits 3000,
 * 2000, 1000, 0, but 2500 emits 2500, 1500, 500 and never reaches 0.
 */
fun countdownFlow(durationMillis: Long, emitInterval : Long = 1000L): Flow<Long> = flow {
    // Counts down from durationMillis to 0, waiting emitInterval after each value
    for (remaining in durationMillis downTo 0L step emitInterval) {
        emit(remaining)
        delay(emitInterval)
    }
}

/**
 * Never completes by itself; it ends only when the collector is cancelled, with delay as the point
 * where cancellation is seen.
 */
fun intervalFlow(intervalMillis: Long = 1000): Flow<Long> = flow {
    while (true) {
        emit(now)
        delay(intervalMillis)
    }
}
