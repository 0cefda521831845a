/*
 * Shared top-level helpers: device and app version properties read from Build or returned as fixed
 * values, list and map lookups that return null instead of -1, weighted random choice, and a
 * time-based throttle. Wrappers turn exceptions into null, empty or default results, and Base64,
 * LiveData and AtomicReference shortcuts sit alongside them. The last two helpers build preference
 * keys that carry the reified Java type of the stored value.
 */
package com.belvalix.line.vpn.utils.extensions

import android.content.res.Configuration
import android.os.Build
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.belvalix.line.vpn.data.model.preference.property.NullablePreferenceAccessKey
import com.belvalix.line.vpn.data.model.preference.property.PreferenceAccessKey
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlin.random.Random
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf
import timber.log.Timber

val sdkInt: Int
	get() = Build.VERSION.SDK_INT
val sdkVersionName: String
	get() = "Android ${Build.VERSION.RELEASE}"

val appVersionCode: Int
	get() = 4
val appVersionName: String
	get() = "1.0.0.5"

val manufacturer: String
	get() = Build.MANUFACTURER
val phoneModel: String
	get() = Build.MODEL
val deviceName: String
	get() = "$manufacturer $phoneModel"

val isDebug: Boolean = false

val randomUUID: String
	get() = UUID.randomUUID().toString()

inline fun <reified T> Any.cast() = this as T

/**
 * Keeps only the entries whose key matches one of the regexes and renames each kept key to the
 * label of the first matching pair; for example, pair ("host", Regex("h.*")) turns {"hostname": 1,
 * "port": 2} into {"host": 1}, and if two keys get the same label the later one wins.
 */
fun <T : Any> Map<String, T>.subsetOfFixedKeys(vararg keys: Pair<String, Regex>): Map<String, T> = this
	.filterKeys { k -> keys.any { x -> k.matches(x.second) } }
	.mapKeys { (k, _) -> keys.firstOrNull { x -> k.matches(x.second) }?.first ?: k }

/**
 * Returns the value of the first key, in map iteration order, that fully matches the regex.
 */
fun <T> Map<String, T>.getByKeyRegex(regex: Regex): T? = keys.firstOrNull { k -> k.matches(regex) }?.let { this[it] }

inline fun throttledCall(
	getter: Long?,
	setter: (Long) -> Unit,
	throttle: Long = 10000,
	crossinline block: () -> Unit,
) {
	val currentTime = now
	// Runs when there is no stored time or more than throttle ms have passed; with stored 1000,
	// current 12000 and throttle 10000, 11000 > 10000, so the block runs.
	if (getter == null || ((currentTime - getter) > throttle)) {
		// The new time is stored before the block runs, so a block that throws still starts a new
		// throttle window.
		setter(currentTime)
		block()
	}
}

fun <T> List<T>.indexOfFirstOrNull(predicate: (T) -> Boolean) =
	indexOfFirst(predicate).takeIf { it != -1 }
fun <T> List<T>.indexOfLastOrNull(predicate: (T) -> Boolean) =
	indexOfLast(predicate).takeIf { it != -1 }
fun <T> List<T>.indexOfOrNull(item: T) =
	indexOf(item).takeIf { it != -1 }

fun <T> List<T>.randomWithWeights(weight: (T) -> Double): T {
	val weights = this.map(weight)
	// Draws a value in [0, total weight); the total must be positive, or nextDouble throws, so an
	// empty list or all-zero weights fail here.
	val random = Random.nextDouble(weights.sum())
	var sum = 0.0
	// Walks the running sums; with weights [1, 3], a draw of 0.5 picks the first item and a draw
	// of 2.0 picks the second.
	this.forEachIndexed { i, value ->
		sum += weights[i]
		if (random <= sum) return value
	}

	return first() // This will not happen
}

inline val Configuration.primaryLocale: java.util.Locale
	get() = locales[0]

inline infix fun <T, R> T.letCatching(block: T.() -> R): R? = try {
	block()
} catch (e: Exception) {
	// Logs the failure and returns null, so callers cannot tell a failure from a block that
	// returned null.
	Timber.e(e.safeMessage())
	null
}

/**
 * Similar to [runCatching], returns [value] on failure.
 * @see runCatching
 */
inline fun <T> tryOr(
	value: T,
	onException: (Throwable) -> Unit = { if (it is CancellationException) throw it },
	block: () -> T,
): T = try {
	block()
} catch (e: Exception) {
	e.printStackTrace()
	onException(e)
	value
}

/**
 * Similar to [runCatching], returns an empty string on failure or when [block] returns `null`.
 * @see runCatching
 */
inline fun tryOrEmpty(
	onException: (Throwable) -> Unit = { if (it is CancellationException) throw it },
	block: () -> String?,
): String = try {
	requireNotNull(block())
} catch (e: Exception) {
	e.printStackTrace()
	onException(e)
	""
}

/**
 * Similar to [runCatching], returns `null` on failure.
 * @see runCatching
 */
inline fun <T> tryOrNull(
	onException: (Throwable) -> Unit = { if (it is CancellationException) throw it },
	block: () -> T,
): T? = try {
	block()
} catch (e: Exception) {
	e.printStackTrace()
	onException(e)
	null
}

inline fun <T> MutableLiveData<T>.update(crossinline block: () -> T) {
	this.value = block()
}

fun <T> Iterable<T>.indexOfOrNull(element: T) = indexOf(element).takeIf { it != -1 }
inline fun <T> Iterable<T>.indexOfFirstOrNull(predicate: (T) -> Boolean) =
	indexOfFirst(predicate).takeIf { it != -1 }
inline fun <T> Iterable<T>.indexOfLastOrNull(predicate: (T) -> Boolean) =
	indexOfLast(predicate).takeIf { it != -1 }

/**
 * Keeps a failure as it is and replaces any success value with Unit.
 */
fun <T> Result<T>.ignoreValue() = fold(
	onSuccess = { Result.success(Unit) },
	onFailure = { Result.failure(it) },
)

fun String.toBase64(flag: Int = Base64.DEFAULT): String? = try {
	// Encodes the string's UTF-8 bytes; any error gives null.
	Base64.encodeToString(toByteArray(), flag)
} catch (e: Exception) {
	null
}

fun String.fromBase64(flag: Int = Base64.DEFAULT): String? = try {
	// Input that is not valid Base64 throws, and that becomes null.
	Base64.decode(this, flag).toString(Charsets.UTF_8)
} catch (e: Exception) {
	null
}

/**
 * These operators let an AtomicReference back a property delegated with `by`, so each read and
 * write goes through get and set.
 */
operator fun <T> AtomicReference<T>.getValue(thisRef: Any?, property: Any?): T = this.get()
operator fun <T> AtomicReference<T>.setValue(thisRef: Any?, property: Any?, value: T) = this.set(value)

inline fun <reified T : Any> prefAccessKey(key: String, defaultValue: T) = object : PreferenceAccessKey<T> {
	override val key = key
	// The reified type keeps generic arguments, so a key for List<String> carries the full
	// parameterized type.
	override val type = typeOf<T>().javaType
	override val defaultValue = defaultValue
}

inline fun <reified T : Any> nullablePrefAccessKey(key: String) = object : NullablePreferenceAccessKey<T> {
	override val key = key
	// Has no default value, so a missing preference is read as null.
	override val type = typeOf<T?>().javaType
}
