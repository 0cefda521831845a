/*
 * Extension helpers that read and write SharedPreferences values. Each put helper opens an editor,
 * changes one key and applies it, and a null value removes the key. Object and list helpers turn
 * values into JSON strings with Gson, skipping transient and static fields. The encrypted variants
 * pass that JSON through a caller-supplied string encoder or decoder. Reads fall back to the
 * default when the key is missing, decoding yields null or an exception is caught, and the
 * factories at the end pair a key with matching getter and putter references for the proxy
 * classes.
 */
package com.belvalix.line.vpn.utils.extensions

import android.content.SharedPreferences
import com.google.gson.GsonBuilder
import java.lang.reflect.Modifier
import java.lang.reflect.Type

/**
 * With commit true the write happens synchronously through commit(), whose success flag is
 * discarded; otherwise apply() queues it in the background.
 */
inline fun SharedPreferences.edit(commit: Boolean = false, action: SharedPreferences.Editor.() -> Unit) {
    edit().run {
        action()
        if (commit) commit() else apply()
    }
}

/**
 * The elvis guards the nullable platform return, so callers always receive a non-null String.
 */
fun SharedPreferences.getStringNotNull(key: String, defValue: String): String {
    return getString(key, defValue) ?: defValue
}

fun SharedPreferences.putBoolean(key: String, value: Boolean) {
    edit {
        putBoolean(key, value)
    }
}

fun SharedPreferences.putLong(key: String, value: Long) {
    edit {
        putLong(key, value)
    }
}

fun SharedPreferences.putInt(key: String, value: Int) {
    edit {
        putInt(key, value)
    }
}

fun SharedPreferences.putFloat(key: String, value: Float) {
    edit {
        putFloat(key, value)
    }
}

/**
 * A null value removes the key instead of storing null, so later reads return the caller's
 * default.
 */
fun SharedPreferences.putString(key: String, value: String?) {
    edit {
        if (value == null) remove(key) else putString(key, value)
    }
}

/**
 * If Gson throws inside the edit block, apply is never reached, so the stored value stays
 * unchanged and the error is only printed.
 */
fun <T> SharedPreferences.putObject(key: String, classOfT: Class<T>, value: T?) {
    try {
        edit {
            if (value == null) {
                remove(key)
            } else {
                // Passing modifiers replaces Gson's default exclusions, so STATIC is listed with
                // TRANSIENT.
                putString(
                        key,
                        GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC).create().toJson(value, classOfT)
                )
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

/**
 * A missing key, JSON that parses to null, or malformed JSON that throws all yield defValue.
 */
fun <T> SharedPreferences.getObject(key: String, classOfT: Class<T>, defValue: T?): T? {
    return try {
        getString(key, null)?.let {
            GsonBuilder().excludeFieldsWithModifiers(
                    Modifier.TRANSIENT, Modifier.STATIC
            ).create().fromJson(it, classOfT)
        } ?: defValue
    } catch (e: Exception) {
        e.printStackTrace()
        defValue
    }
}

/**
 * The stored string goes through decoder before parsing; if decoder returns null or throws,
 * defValue is returned.
 */
fun <T> SharedPreferences.getEncryptedObject(key: String, classOfT: Class<T>, defValue: T?, decoder: (String) -> String?): T? {
    return try {
        getString(key, null)?.let { stored ->
            val gson = GsonBuilder().excludeFieldsWithModifiers(
                    Modifier.TRANSIENT, Modifier.STATIC
            ).create()
            decoder(stored)?.let { gson.fromJson(it, classOfT) }
        } ?: defValue
    } catch (e: Exception) {
        e.printStackTrace()
        defValue
    }
}

/**
 * If encoder returns null, nothing is put, so the editor applies no change and the previous value
 * for key remains.
 */
fun <T> SharedPreferences.putEncryptedObject(key: String, classOfT: Class<T>, value: T?, encoder: (String) -> String?) {
    try {
        edit {
            if (value == null) {
                remove(key)
            } else {
                encoder(GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC).create().toJson(value, classOfT))?.let {
                    putString(key, it)
                }
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

/**
 * Serialization uses type rather than classOfT because erasure drops a List's element type; type
 * must describe the full parameterized list.
 */
fun <T> SharedPreferences.putObjectList(key: String, classOfT: Class<T>, type: Type, value: List<T>?) {
    try {
        edit {
            if (value == null) {
                remove(key)
            } else {
                putString(key, GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC).create().toJson(value, type))
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

/**
 * Parsing with the parameterized type lets Gson build elements of the right class; a missing key
 * or a parse failure gives defValue.
 */
fun <T> SharedPreferences.getObjectList(key: String, classOfT: Class<T>, type: Type, defValue: List<T>?): List<T>? {
    return try {
        getString(key, null)?.let {
            GsonBuilder().excludeFieldsWithModifiers(
                    Modifier.TRANSIENT, Modifier.STATIC
            ).create().fromJson<List<T>>(it, type)
        } ?: defValue
    } catch (e: Exception) {
        e.printStackTrace()
        defValue
    }
}

/**
 * Same decode-then-parse path as getEncryptedObject, but the stored JSON is parsed as a list
 * through type.
 */
fun <T> SharedPreferences.getEncryptedObjectList(key: String, type: Type, defValue: List<T>?, decoder: (String) -> String?): List<T>? {
    return try {
        getString(key, null)?.let { stored ->
            val gson = GsonBuilder().excludeFieldsWithModifiers(
                    Modifier.TRANSIENT, Modifier.STATIC
            ).create()
            decoder(stored)?.let { gson.fromJson<List<T>>(it, type) }
        } ?: defValue
    } catch (e: Exception) {
        e.printStackTrace()
        defValue
    }
}

/**
 * As with putEncryptedObject, a null result from encoder leaves the existing entry in place.
 */
fun <T> SharedPreferences.putEncryptedObjectList(key: String, type: Type, value: List<T>?, encoder: (String) -> String?) {
    try {
        edit {
            if (value == null) {
                remove(key)
            } else {
                encoder(GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC).create().toJson(value, type))?.let {
                    putString(key, it)
                }
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

fun SharedPreferences.boolean(key: String, defaultValue: () -> Boolean = { false }) =
        PreferenceProxy(key, defaultValue, ::getBoolean, ::putBoolean)

fun SharedPreferences.long(key: String, defaultValue: () -> Long = { 0 }) =
        PreferenceProxy(key, defaultValue, ::getLong, ::putLong)

fun SharedPreferences.int(key: String, defaultValue: () -> Int = { 0 }) =
        PreferenceProxy(key, defaultValue, ::getInt, ::putInt)

fun SharedPreferences.float(key: String, defaultValue: () -> Float = { 0f }) =
        PreferenceProxy(key, defaultValue, ::getFloat, ::putFloat)

/**
 * Pairs getStringNotNull with the nullable putString, so reads through this proxy never yield
 * null.
 */
fun SharedPreferences.stringNotNull(key: String, defaultValue: () -> String = { "" }) =
        PreferenceProxy(key, defaultValue, ::getStringNotNull, ::putString)

/**
 * Unlike stringNotNull, this reads with the plain getString reference, whose result is nullable.
 */
fun SharedPreferences.string(key: String, defaultValue: () -> String = { "" }) =
        PreferenceProxy(key, defaultValue, ::getString, ::putString)

/**
 * Binds the Gson-based getObject and putObject helpers with classOfT to the object proxy.
 */
fun <T> SharedPreferences.obj(name: String, classOfT: Class<T>, defaultValue: () -> T? = { null }) =
    ObjectPreferenceProxy(name, classOfT, defaultValue, ::getObject, ::putObject)
