/*
 * Small general helpers: conditional and null-branching wrappers that return the chosen block's
 * result, class and cast checks, null-to-default fallbacks, Gson TypeToken builders for reified
 * types and an SDK-level guard.
 */
package com.belvalix.line.vpn.utils.extensions

import android.os.Build
import com.google.gson.reflect.TypeToken

/**
 * Returns null when condition is false, so a null result does not show which branch ran.
 */
fun <T, R> T.runIf(condition: Boolean, block: (T) -> R) =
    takeIf { condition }?.let(block)

fun <T, R> T.runIf(condition: Boolean, block: (T) -> R, elseBlock: (T) -> R) =
    if (condition) block(this) else elseBlock(this)

fun Any?.runIfNull(block: () -> Unit) {
    if (this == null) {
        block()
    }
}

/**
 * Exactly one branch runs, and its result is returned.
 */
fun <T, R> T?.runIfNull(block: () -> R, elseBlock: (T) -> R) = if (this == null) {
    block()
} else {
    elseBlock(this)
}

fun <T, R> T?.runIfNotNull(block: (T) -> R, nullBlock: () -> R) = if (this != null) {
    block(this)
} else {
    nullBlock()
}

fun <T> T?.runIfNotNull(block: (T) -> Unit, nullBlock: () -> Unit) = if (this != null) {
    block(this)
} else {
    nullBlock()
}

fun <R : Any?> Any.isInstanceOf(klass: Class<R?>) = klass.isInstance(this)

@Suppress("UNCHECKED_CAST")
fun <R : Any?> Any.takeIfInstance(klass: Class<R?>): R? = if (klass.isInstance(this)) {
    this as R
} else {
    null
}

/**
 * On a type mismatch this yields null instead of throwing ClassCastException.
 */
inline fun <reified T> Any.castSafe() = this as? T

fun String?.safeArg(defaultValue: String = ""): String = this ?: defaultValue

fun Int?.safeArg(defaultValue: Int = 0): Int = this ?: defaultValue

fun Long?.safeArg(defaultValue: Long = 0L): Long = this ?: defaultValue

fun Boolean?.safeArg(defaultValue: Boolean = false): Boolean = this ?: defaultValue

fun Float?.safeArg(defaultValue: Float = 0f): Float = this ?: defaultValue

fun Throwable?.safeMessage(defaultValue: String = ""): String = if (this != null) {
    // A throwable without a message yields its simple class name, e.g. "IOException". The default
    // is used only when the throwable itself is null.
    message ?: javaClass.simpleName
} else {
    defaultValue
}

/**
 * The anonymous subclass keeps the full generic type, e.g. List<String>, which a plain class
 * literal loses to erasure.
 */
inline fun <reified T> genericType() = object : TypeToken<T>() {}.type

inline fun <reified T> typeToken() = object : TypeToken<T>() {}

fun <T> T.forApi(api: Int, block: (T) -> Unit) {
    // Runs the block only when the device SDK level is at least api.
    if (Build.VERSION.SDK_INT >= api) block(this)
}

fun <T> T?.safeArg(defaultValue: T): T = this ?: defaultValue
