/*
 * Gathers shared top-level helpers: Android API-level gates, price and float formatting,
 * Gson-backed object storage in SharedPreferences, hex hashing, CDATA wrapping, weighted random
 * choice, time formatting, Gson JSON conversion and percentage bucketing. The functions hold no
 * state of their own and are mostly independent. toPriceFloat builds on length and insertPoint,
 * weightedRandomSort calls weightedRandom repeatedly, and unixTs reads the now property. Many
 * helpers catch exceptions and return a fallback (a default value, an empty string, "-1", null or
 * an empty JsonObject) rather than throwing.
 */
package com.belvalix.line.vpn.utils.extensions

import android.content.Context
import android.content.SharedPreferences
import android.content.res.TypedArray
import android.os.Build
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber

/**
 * toCdata wraps a value in these markers and fromCdata strips them.
 */
const val C_DATA_START_QUOTE = "![CDATA["
const val C_DATA_END_QUOTE = "]]"


/**
 * Runs block when the device SDK_INT is at least api (Lollipop by default), otherwise elseBlock,
 * and returns whichever result was produced.
 */
inline fun <T, R> T.withApi(
    api: Int = Build.VERSION_CODES.LOLLIPOP,
    block: T.() -> R,
    elseBlock: T.() -> R
): R {
    return if (Build.VERSION.SDK_INT >= api) block(this) else elseBlock(this)
}

inline fun <T> T.withApi(api: Int, block: T.() -> Unit) {
    if (Build.VERSION.SDK_INT >= api) block(this)
}

/**
 * The comparison is strict, so a device exactly at api skips the block.
 */
inline fun <T> T.withApiBefore(api: Int, block: T.() -> Unit) {
    if (Build.VERSION.SDK_INT < api) block(this)
}

/**
 * Treats the Int as a count of cents, picking the string form by digit count: 5 becomes "0.05", 42
 * becomes "0.42", and 1234 goes through insertPoint to "12.34", then each is parsed as a Float.
 */
fun Int.toPriceFloat(): Float {
    return when (this.length()) {
        1 -> "0.0$this".toFloat()
        2 -> "0.$this".toFloat()
        else -> this.toString().insertPoint().toFloat()
    }
}

fun Float.toPriceString(): String {
    // Uses the default locale, so the separator may be a comma and the result may not parse back
    // with toFloat.
    return String.format("%.2f", this)
}

fun Float.trim(digits: Int = 2): Float {
    // Locale.US keeps '.' as the decimal separator so the result parses back
    val value = String.format(Locale.US, "%.${digits}f", this)
    return value.toFloat()
}

fun Float.toPriceInt(): Int {
    // Formats to two decimals and drops the point, so 3.5f becomes "3.50" and then 350.
    return String.format(Locale.US, "%.2f", this).replace(".", "").toInt()
}

fun String.insertPoint(): String {
    return try {
        // Inserts the point before the last two characters, so "1234" becomes "12.34"; for strings
        // shorter than two characters the index is -1, insert throws and the string comes back
        // unchanged.
        StringBuilder(this).insert(this.lastIndex - 1, ".").toString()
    } catch (e: Exception) {
        this
    }
}

/**
 * Returns defValue when the key is missing or blank, when Gson yields null, or when decoding or
 * parsing throws; with encoded set, the stored text is passed through fromBase64 before parsing.
 */
fun <T> SharedPreferences.getObj(
    key: String,
    classOfT: Class<T>,
    defValue: T? = null,
    encoded: Boolean = false
): T? {
    return try {
        getString(key, null)?.takeUnless { it.isBlank() }?.let {
            if (encoded) {
                it.fromBase64()
            } else {
                it
            }
        }?.let {
            Gson().fromJson(it, classOfT)
        } ?: defValue
    } catch (e: Exception) {
        e.printStackTrace()
        defValue
    }
}

/**
 * A null value removes the key instead of storing it; writes go through apply(), so they are
 * committed asynchronously.
 */
fun <T> SharedPreferences.putObj(key: String, value: T?, classOfT: Class<T>, encoded: Boolean = false) {
    try {
        value?.let {
            Gson().toJson(it, classOfT)?.let {
                if (encoded) {
                    it.toBase64()
                } else {
                    it
                }
            }?.let {
                edit().apply {
                    putString(key, it)
                    apply()
                }
            } ?: edit().apply {
                remove(key)
                apply()
            }
        } ?: edit().apply {
            remove(key)
            apply()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Counts decimal digits from log10 of the absolute value: 999 gives 2 + 1 = 3, 1000 gives 3 + 1 =
 * 4, and 0 is special-cased to 1 because log10(0) is negative infinity.
 */
fun Int.length() = if (this == 0) 1 else Math.log10(Math.abs(this.toDouble())).toInt() + 1

fun Float.round(decimalDigits: Int): Float {
    return try {
        // Building the BigDecimal from toString() rounds the printed decimal rather than the
        // float's binary expansion, so 2.345f gives 2.35 with HALF_UP.
        BigDecimal(this.toString()).setScale(decimalDigits, BigDecimal.ROUND_HALF_UP).toFloat()
    } catch (e: Exception) {
        e.printStackTrace()
        this
    }
}

fun Float.roundToString(decimalDigits: Int): String {
    return try {
        // Rounds with HALF_UP first, so the output does not depend on String.format's own rounding
        // of the raw float.
        String.format("%.${decimalDigits}f", round(decimalDigits))
    } catch (e: Exception) {
        e.printStackTrace()
        String.format("%.${decimalDigits}f", this)
    }
}

fun md5(s: String): String {
    return try {
        val messageDigest: MessageDigest = MessageDigest.getInstance("MD5")
        messageDigest.update(s.toByteArray())
        val digest = messageDigest.digest()
        // Create Hex String
        val hexString = StringBuilder()
        digest.forEach {
            // Masking with 0xFF turns a negative byte such as -1 into "ff", and the loop below
            // pads single digits, so 0x0a becomes "0a" and every byte gives exactly two hex
            // characters.
            var h = Integer.toHexString(0xFF and it.toInt())
            while (h.length < 2) h = "0$h"
            hexString.append(h)
        }
        hexString.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    }
}


fun String.sha1(): String {
    return try {
        val messageDigest: MessageDigest = MessageDigest.getInstance("SHA1")
        messageDigest.update(this.toByteArray())
        val digest = messageDigest.digest()
        // Create Hex String
        val hexString = StringBuilder()
        digest.forEach {
            var h = Integer.toHexString(0xFF and it.toInt())
            while (h.length < 2) h = "0$h"
            hexString.append(h)
        }
        hexString.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    }
}

fun String.sha256(): String {
    return try {
        val messageDigest: MessageDigest = MessageDigest.getInstance("SHA256")
        messageDigest.update(this.toByteArray())
        val digest = messageDigest.digest()
        // Create Hex String
        val hexString = StringBuilder()
        digest.forEach {
            var h = Integer.toHexString(0xFF and it.toInt())
            while (h.length < 2) h = "0$h"
            hexString.append(h)
        }
        hexString.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    }
}

fun String.toCdata(): String {
    // A blank input is wrapped as "0", so "" becomes "![CDATA[0]]".
    val s = if (this.isBlank()) 0 else this
    return "$C_DATA_START_QUOTE${s}$C_DATA_END_QUOTE"
}

fun String.fromCdata(): String {
    // Removes every occurrence of both markers anywhere in the text, not only at its ends.
    return this.replace(C_DATA_START_QUOTE, "").replace(C_DATA_END_QUOTE, "")
}

fun generateId(length: Int = 12): String {
    // A dash-free UUID has 32 hex characters, so any length above 32 still yields 32.
    return UUID.randomUUID().toString().replace("-", "").take(length)
}

suspend fun <T> runMain(block: suspend () -> T) {
    GlobalScope.launch(Dispatchers.Main) {
        block()
    }
}


/**
 * Draws a number below the total weight and walks the running sum of values until it passes that
 * number. With {a=2, b=3} and a draw of 3, the sum goes 2 then 5, i ends at 2, and key index 1 (b)
 * is returned. The walk relies on keys and values iterating in the same order. An empty map or a
 * total weight of zero makes nextInt throw IllegalArgumentException.
 */
fun <T : Any> Map<T, Int>.weightedRandom(): T {
    val totalWeight = this.entries.sumBy { it.value }
    val random = Random.nextInt(totalWeight)

    var counter = 0
    var i = 0

    while (counter <= random) {
        counter += this.values.toMutableList()[i]
        i++
    }

    return this.keys.toMutableList()[Math.max(0, i - 1)]
}

/**
 * Removes each drawn key before the next draw, so heavier keys tend to come first and every key
 * appears exactly once, as long as the remaining weights never sum to zero.
 */
fun <T : Any> Map<T, Int>.weightedRandomSort(): MutableList<T> {
    val itemsAndChanceRemaining = this.toMutableMap()
    val resultsOrderedByLikeliness = mutableListOf<T>()
    while (itemsAndChanceRemaining.isNotEmpty()) {
        val randomElement = itemsAndChanceRemaining.weightedRandom()
        itemsAndChanceRemaining.remove(randomElement)
        resultsOrderedByLikeliness.add(randomElement)
    }
    return resultsOrderedByLikeliness
}

/**
 * Applies the caller's edits to one Editor and saves them with a single asynchronous apply().
 */
fun SharedPreferences.save(action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    editor.action()
    editor.apply()
}

fun Iterable<Long>.medianOfLong(): Double {
    val numbers = this.toList()

    return when {
        numbers.isEmpty() -> Double.NaN
        else -> {
            val sorted = numbers.sorted().map { it.toDouble() }
            val n = sorted.size
            (sorted[n / 2] + sorted[(n - 1) / 2]) / 2
        }
    }
}


fun String.toIntSafe(): Int? {
    return try {
        // Returns null for non-numeric text and for values outside the Int range.
        this.toInt()
    } catch (e: Exception) {
        null
    }
}


/**
 * Converts the current epoch milliseconds to whole seconds, truncating.
 */
fun unixTs() = TimeUnit.MILLISECONDS.toSeconds(now)

fun Context.getColorValue(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)

fun Date.toUtc(): Date {
    // A Date stores only epoch milliseconds, so setting the Calendar zone leaves the returned
    // instant equal to the input.
    val cal: Calendar = Calendar.getInstance()
    cal.timeZone = TimeZone.getTimeZone("UTC")
    cal.time = this
    return cal.time
}

val now: Long
    get() = System.currentTimeMillis()

fun Long.toUtc(): Long {
    val cal: Calendar = Calendar.getInstance()
    cal.timeZone = TimeZone.getTimeZone("UTC")
    cal.timeInMillis = this
    return cal.timeInMillis
}

fun Long.toReadableTime(): String {
    return try {
        val date = Date(this)
        // Formatting in UTC turns a millisecond duration into clock form, so 3_723_000 gives
        // "01:02:03"; it wraps after 24 hours.
        SimpleDateFormat("HH:mm:ss", Locale.US).let {
            it.timeZone = TimeZone.getTimeZone("UTC")
            it.format(date)
        }
    } catch (e: Exception) {
        "-1"
    }
}

fun Long.toReadableTimeUTC(format: String): String {
    return try {
        val date = Date(this)
        // An invalid pattern makes SimpleDateFormat throw, which is reported as "-1".
        SimpleDateFormat(format, Locale.US).let {
            it.timeZone = TimeZone.getTimeZone("UTC")
            it.format(date)
        }
    } catch (e: Exception) {
        "-1"
    }
}

fun Long.toReadableTime(format: String, timeZone: TimeZone): String? {
    return try {
        val date = Date(this)
        SimpleDateFormat(format, Locale.US).let {
            it.timeZone = timeZone
            it.format(date)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun Long.toReadableTime(format: String): String? {
    return try {
        val date = Date(this)
        // Uses the device's default locale and default time zone, unlike the overloads above.
        SimpleDateFormat(format, Locale.getDefault()).format(date)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun Long.toUnix(): Long {
    val utc = Date(this).toUtc().time
    return TimeUnit.MILLISECONDS.toSeconds(utc)
}

fun Map<String, String>.jsonString(
    expose: Boolean = false,
    disableHtmlEscaping: Boolean = false,
    prettyPrint: Boolean = false
): String {
    return try {
        val gson = GsonBuilder()
            .apply {
                if (expose)
                    excludeFieldsWithoutExposeAnnotation()
                if (disableHtmlEscaping)
                    disableHtmlEscaping()
                if (prettyPrint)
                    setPrettyPrinting()
            }.create()

        // Each entry becomes a string property of a JsonObject, which the configured Gson then
        // serializes; any failure yields "".
        val jsonObject = JsonObject().apply {
            this@jsonString.forEach {
                addProperty(it.key, it.value)
            }
        }
        return gson.toJson(jsonObject)
    } catch (e: Exception) {
        Timber.e(e)
        ""
    }
}

fun Any?.jsonString(
    expose: Boolean = false,
    disableHtmlEscaping: Boolean = false,
    prettyPrint: Boolean = false
): String {
    return try {
        GsonBuilder()
            .apply {
                if (expose)
                    excludeFieldsWithoutExposeAnnotation()
                if (disableHtmlEscaping)
                    disableHtmlEscaping()
                if (prettyPrint)
                    setPrettyPrinting()
            }.create().toJson(this)
    } catch (e: Exception) {
        Timber.e(e)
        ""
    }
}

fun Any?.jsonObject(
    expose: Boolean = false,
    disableHtmlEscaping: Boolean = false,
    prettyPrint: Boolean = false
): JsonElement {
    return try {
        val gson = GsonBuilder()
            .apply {
                if (expose)
                    excludeFieldsWithoutExposeAnnotation()
                if (disableHtmlEscaping)
                    disableHtmlEscaping()
                if (prettyPrint)
                    setPrettyPrinting()
            }.create()
        gson.toJsonTree(this)
    } catch (e: Exception) {
        Timber.e(e)
        // Falls back to an empty JsonObject instead of throwing.
        JsonObject()
    }
}

fun String.toMultipartFormData(): RequestBody {
    // OkHttp encodes the string as UTF-8, since the media type names no charset.
    return this.toRequestBody("multipart/form-data".toMediaType())
}

val TypedArray.allResIds: Array<Int?>
    get() {
        // Collects each entry's resource ID, or 0 where an entry has none, then recycles the
        // TypedArray, so read this property only once per array.
        return Array<Int?>(this.length()) { 0 }.also {
            for (i in 0 until this.length())
                it[i] = this.getResourceId(i, 0)
            this.recycle()
        }
    }

fun <T> String.fromGson(classOfT: Class<T>): T? {
    return try {
        // Returns null when the JSON is malformed or the types do not match.
        Gson().fromJson(this, classOfT)
    } catch (e: Exception) {
        Timber.e(e.safeMessage())
        null
    }
}

fun <T> Any.toGsonString(classOfT: Class<T>): String? {
    return try {
        Gson().toJson(this, classOfT)
    } catch (e: Exception) {
        Timber.e(e.safeMessage())
        null
    }
}

fun chooseUserForPercentage(deviceId: String, percentage: Int): Boolean {
    // floorMod keeps the bucket in 0..99 for negative hash codes
    return Math.floorMod(deviceId.hashCode(), 100) < percentage
}

fun getRandomIntInRange(original: Int, boundsDiff: Float): Int {
    // With original 10 and boundsDiff 2.5, the bounds round to 8 and 13, and nextInt excludes the
    // upper bound, so the result is 8 to 12; a boundsDiff small enough to make the bounds equal
    // makes nextInt throw.
    val leftBound = (original - boundsDiff).roundToInt()
    val rightBound = (original + boundsDiff).roundToInt()
    return Random.nextInt(leftBound, rightBound)
}
