/*
 * Reads text assets through the AssetManager and returns them either as strings or as objects
 * parsed by Gson. When reading, decoding or parsing yields null or throws, each loader falls back
 * to the default the caller supplied. Every loader starts with loadFileContent, which catches its
 * own errors and returns null. The encrypted variants run the raw text through the caller's
 * decoder before Gson sees it. The obj, string and stringNotNull factories bind loadObject,
 * loadString and loadStringNotNull to this manager, so the file is reloaded each time the delegate
 * is read.
 */
package com.belvalix.line.vpn.utils.extensions

import android.content.res.AssetManager
import com.google.gson.GsonBuilder
import java.io.InputStream
import java.lang.reflect.Modifier
import java.nio.charset.Charset
import timber.log.Timber

/**
 * Loads encrypted asset file and parse data as gson object, use decoder to decode content
 */
@Suppress("TooGenericExceptionCaught")
fun <T> AssetManager.loadEncryptedObject(
    filename: String,
    classOfT: Class<T>,
    defaultValue: T?,
    decoder: (String) -> String?,
): T? {
    return try {
        loadFileContent(filename)?.let { content ->
            val gson = GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
                .create()
            // The default is used if the decoder returns null or if Gson returns null, which it
            // does for empty input.
            decoder(content)?.let { gson.fromJson(it, classOfT) } ?: defaultValue
        } ?: defaultValue
    } catch (throwable: Exception) {
        // Decoder exceptions and Gson errors such as malformed JSON are logged here and turned
        // into the default.
        Timber.e(throwable)
        defaultValue
    }
}

/**
 * Loads encrypted asset file and parse data as gson object, use decoder to decode content
 */
@Suppress("TooGenericExceptionCaught")
fun <T> AssetManager.loadEncryptedObjectNotNull(
    filename: String,
    classOfT: Class<T>,
    defaultValue: T,
    decoder: (String) -> String?,
): T {
    return try {
        loadFileContent(filename)?.let { content ->
            val gson = GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
                .create()
            // A null from the decoder or from Gson falls through the let to the outer elvis, so
            // the non-null default is returned.
            decoder(content)?.let { gson.fromJson(it, classOfT) }
        } ?: defaultValue
    } catch (throwable: Exception) {
        Timber.e(throwable)
        defaultValue
    }
}

/**
 * Loads string asset file
 */
@Suppress("TooGenericExceptionCaught")
fun AssetManager.loadString(fileName: String, defaultValue: String?): String? {
    return try {
        // A missing or unreadable file comes back from loadFileContent as null rather than an
        // exception, and is replaced by the default here.
        loadFileContent(fileName) ?: defaultValue
    } catch (throwable: Exception) {
        Timber.e(throwable)
        defaultValue
    }
}

/**
 * Loads string asset file
 */
@Suppress("TooGenericExceptionCaught")
fun AssetManager.loadStringNotNull(fileName: String, defaultValue: String): String {
    return try {
        loadFileContent(fileName) ?: defaultValue
    } catch (throwable: Exception) {
        Timber.e(throwable)
        defaultValue
    }
}

/**
 * Loads asset file and parse data as gson object
 */
@Suppress("TooGenericExceptionCaught")
fun <T> AssetManager.loadObject(filename: String, classOfT: Class<T>, defaultValue: T?): T? {
    return try {
        // Setting excludeFieldsWithModifiers replaces Gson's default exclusions, so static fields
        // are listed with transient ones.
        loadFileContent(filename)?.let { content ->
            val gson = GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
                .create()
            // Gson returns null for empty content, so an empty asset also produces the default.
            gson.fromJson(content, classOfT) ?: defaultValue
        } ?: defaultValue
    } catch (throwable: Exception) {
        Timber.e(throwable)
        defaultValue
    }
}

/**
 * Loads asset file and parse data as gson object
 */
@Suppress("TooGenericExceptionCaught")
fun <T> AssetManager.loadObjectNotNull(filename: String, classOfT: Class<T>, defaultValue: T): T {
    return try {
        loadFileContent(filename)?.let { content ->
            val gson = GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
                .create()
            gson.fromJson(content, classOfT) ?: defaultValue
        } ?: defaultValue
    } catch (throwable: Exception) {
        Timber.e(throwable)
        defaultValue
    }
}

/**
 * Load asset file
 */
fun AssetManager.loadFileContent(fileName: String): String? {
    var inputStream: InputStream? = null
    return try {
        inputStream = open(fileName)

        // The buffer is sized from available(), so an empty asset gives a zero-length buffer and
        // an empty string.
        val size: Int = inputStream.available()
        val buffer = ByteArray(size)

        inputStream.read(buffer, 0, size)
        // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
        String(buffer, Charset.defaultCharset())
    } catch (e: Exception) {
        Timber.e(e)
        null
    } finally {
        // The stream is closed whether the read succeeded or failed; it is still null if open
        // threw.
        inputStream?.close()
    }
}

fun <T : Any> AssetManager.obj(fileName: String, classOfT: Class<T>, defaultValue: T? = null): AssetProxy<T> {
    // This bound reference captures the receiver AssetManager, so each delegate read reopens and
    // reparses the file through loadObject.
    return AssetProxy(fileName, classOfT, defaultValue, this::loadObject)
}

fun AssetManager.string(fileName: String, defaultValue: String? = null): StringAssetProxy {
    return StringAssetProxy(fileName, defaultValue, this::loadString)
}

fun AssetManager.stringNotNull(fileName: String, defaultValue: String = ""): NotNullStringAssetProxy {
    return NotNullStringAssetProxy(fileName, defaultValue, this::loadStringNotNull)
}
