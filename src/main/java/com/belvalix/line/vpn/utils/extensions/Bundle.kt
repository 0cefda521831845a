/*
 * Stores objects in a Bundle as Gson strings and reads them back, with any failure turned into a
 * default. It also reads Parcelable and Serializable extras, using the class-checked getters on
 * API 33 (Tiramisu) and later and the untyped ones on older versions. None of the readers throw;
 * each returns null or the caller's default instead.
 */
package com.belvalix.line.vpn.utils.extensions

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

@Suppress("UNCHECKED_CAST")
fun <T> Bundle.getObject(key: String, classOfT: Class<T>, defValue: T?): T? {
    return try {
        getString(key)?.let { it.fromJson<Any>(classOfT) }.safeArg(defValue) as T?
    } catch (e: Exception) {
        e.printStackTrace()
        // A parse failure prints the stack trace and returns defValue instead of propagating.
        defValue
    }
}

fun <T> Bundle.putObject(key: String, classOfT: Class<T>, value: T?) {
    try {
        // A null value or a null payload leaves the key untouched, so any earlier value under that
        // key stays in the Bundle.
        if (value != null) {
            val payload = value.toGsonString(classOfT)
            if (payload != null) {
                putString(key, payload)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

inline fun <reified T : Parcelable> Bundle.getParcelableCompat(key: String): T? {
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParcelable(key, T::class.java)
        } else {
            getParcelable(key)
        }
    } catch (e: Throwable) {
        // Catching Throwable turns a wrong stored type into null as well.
        null
    }
}

inline fun <reified T : Serializable> Bundle.getSerializableCompat(key: String): T? {
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getSerializable(key, T::class.java)
        } else {
            // Because T is reified, this cast is checked, and a ClassCastException reaches the
            // catch below and yields null.
            getSerializable(key) as T?
        }
    } catch (e: Throwable) {
        null
    }
}
