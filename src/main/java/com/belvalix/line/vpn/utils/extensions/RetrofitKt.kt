/*
 * Turns Retrofit responses and arbitrary blocks into Kotlin Result values, and converts objects to
 * and from JSON with Gson. The suspend wrappers run the request on the IO dispatcher. They map a
 * non-successful status or a missing body to a failure, and log any thrown exception with Timber
 * before returning it as a failure. firstSuccessful and forEachCatching catch through
 * runCatchingCancelable, which lets coroutine cancellation propagate but turns a timeout into a
 * failure. The reified JSON helpers resolve the full generic type with typeOf and pass it to the
 * Type-based overloads.
 */
package com.belvalix.line.vpn.utils.extensions

import android.accounts.NetworkErrorException
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.belvalix.line.vpn.data.model.network.HttpRequestException
import java.io.IOException
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response
import timber.log.Timber
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf

const val ERROR_NULL_RESPONSE = "Response body is null!"

fun <T : Any> wrapResponse(response: Response<T>): Result<T> {
    return try {
        // An error status fails with its message; a successful response without a body fails with
        // ERROR_NULL_RESPONSE.
        if (!response.isSuccessful) return Result.failure(NetworkErrorException(response.message()))
        val body: T = response.body() ?: return Result.failure(IOException(ERROR_NULL_RESPONSE))
        Result.success(body)
    } catch (e: Exception) {
        Timber.e(e)
        Result.failure(e)
    }
}

/**
 * Keeps the whole Response on success so callers can still read the code and headers; an error
 * status becomes HttpRequestException carrying the numeric code.
 */
suspend fun <T : Any> wrapApiCall(request: suspend () -> Response<T>): Result<Response<T>> {
    return withContext(Dispatchers.IO) {
        try {
            val result = request()
            if (result.isSuccessful && result.body() == null) {
                Result.failure(IOException(ERROR_NULL_RESPONSE))
            } else if (result.isSuccessful) {
                Result.success(result)
            } else {
                Result.failure(HttpRequestException(result.code(), result.message()))
            }
        } catch (e: Exception) {
            Timber.e(e)
            Result.failure(e)
        }
    }
}

suspend fun <T : Any> wrapRequestToResponseBody(request: suspend () -> Response<T>): Result<T> {
    return withContext(Dispatchers.IO) {
        try {
            val response = request()
            val responseBody = response.body()

            // Status is checked before the body, so an error response with no body reports its
            // status message rather than ERROR_NULL_RESPONSE.
            if (!response.isSuccessful) {
                Result.failure(NetworkErrorException(response.message()))
            } else if (responseBody == null) {
                Result.failure(IOException(ERROR_NULL_RESPONSE))
            } else {
                Result.success(responseBody)
            }
        } catch (e: Exception) {
            Timber.e(e)
            Result.failure(e)
        }
    }
}

suspend fun <T : Any> wrapRequestToResponse(request: suspend () -> Response<T>): Result<Response<T>> {
    return withContext(Dispatchers.IO) {
        try {
            val response = request()
            if (response.isSuccessful && response.body() == null) {
                Result.failure(IOException(ERROR_NULL_RESPONSE))
            } else if (response.isSuccessful) {
                Result.success(response)
            } else {
                Result.failure(NetworkErrorException(response.message()))
            }
        } catch (e: Exception) {
            Timber.e(e)
            Result.failure(e)
        }
    }
}

/**
 * The predicate sees the nullable body before the null check, so with the default predicate a
 * successful response with no body fails with NullPointerException. A 404 fails with the message
 * "404:" followed by the status message. runCatching yields a nested Result; getOrElse unwraps it
 * and turns anything thrown by block into a failure.
 */
inline fun <T : Any> apiCall(
    crossinline successPredicate: (T?) -> Boolean = { true },
    block: () -> Response<T>
): Result<T> =
    runCatching {
        val response = block()
        val body = response.body()
        if (!response.isSuccessful) {
            Result.failure(NetworkErrorException("${response.code()}:${response.message()}"))
        } else if (!successPredicate(body)) {
            Result.failure(NetworkErrorException("Success predicate failed"))
        } else if (body == null) {
            Result.failure(NullPointerException("Response body is null"))
        } else {
            Result.success(body)
        }
    }.getOrElse { Result.failure(it) }


/**
 * Tries elements in order and returns the first value whose block does not throw; an empty
 * collection or all failures ends in IllegalStateException, and non-timeout cancellation escapes
 * at once.
 */
inline fun <T, R> Collection<T>.firstSuccessful(block: (T) -> R): R {
    for (element in this) {
        val result = runCatchingCancelable { block(element) }
        if (result.isSuccess) {
            return result.getOrThrow()
        }
    }
    error("All items have failed")
}

/**
 * Calls action at most times times and returns the last attempt as is; with times = 3 the loop
 * makes two attempts and the third is returned, while times <= 1 makes exactly one call.
 */
inline fun <T> retryResult(times: Int, action: () -> Result<T>): Result<T> {
    for (i in 0 until (times - 1)) {
        val result = action()
        if (result.isSuccess) return result
    }
    return action()
}

inline fun <T> Collection<T>.forEachCatching(block: (T) -> Unit) {
    // A failure for one element is discarded and the remaining elements still run.
    for (element in this) runCatchingCancelable { block(element) }
}

// Cancellation is rethrown by default unless it comes from a timeout
inline fun <T> runCatchingCancelable(
    onCanceled: (CancellationException) -> Result<T> = {
        if (it is TimeoutCancellationException)
            Result.failure(it)
        else
            throw it
    },
    onError: (Throwable) -> Unit = { },
    block: () -> T
): Result<T> {
    return try {
        Result.success(block())
    } catch (e: CancellationException) {
        // CancellationException is caught before Throwable so it reaches onCanceled instead of the
        // generic branch, and onError never sees it.
        onCanceled(e)
    } catch (e: Throwable) {
        onError(e)
        Result.failure(e)
    }
}

/**
 * typeOf keeps type arguments, so a target such as List<Foo> is parsed with its element type
 * rather than as a raw list.
 */
inline fun <reified T : Any> String.fromJson(): T = fromJson(typeOf<T>().javaType)

inline val <reified T> T.json: String
    get() = json(typeOf<T>().javaType)

/**
 * Uses a default Gson instead of the lenient builder with custom exclusions, and reads the body
 * stream.
 */
inline fun <reified T : Any> ResponseBody.fromJson(): T = Gson().fromJson(charStream(), typeOf<T>().javaType)

/**
 * After parsing, re-serializes the object and logs it at debug level under the tag "Processing".
 */
fun <T : Any> ResponseBody.fromJson(type: Type): T = Gson().fromJson<T>(charStream(), type)
    .also { Timber.tag("Processing").d("TEST: ${it.json(type)}") }

/**
 * This replaces Gson's default exclusion set, so static fields are listed with transient ones.
 */
fun <T : Any> String.fromJson(type: Type): T = GsonBuilder()
    .setLenient()
    .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
    .create()
    .fromJson(this, type)

/**
 * Passing the type makes Gson serialize by the declared type, not only by the runtime class.
 */
fun <T> T.json(type: Type): String = GsonBuilder()
    .setLenient()
    .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
    .create()
    .toJson(this, type)
