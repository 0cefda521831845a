/*
 * Sits in the OkHttp chain and replaces the body of successful server-list responses with its
 * decrypted text, passing every other response on unchanged.
 */
package com.belvalix.line.vpn.data.remote.intercept

import com.belvalix.line.vpn.domain.remote.RemoteApi
import com.belvalix.line.vpn.domain.security.ICypher
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Decrypts the server list response. A body that does not decrypt fails the call with IOException.
 */
class ServersCryptInterceptor(private val cypher: ICypher) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Only the last path segment is compared, so the query and earlier segments do not affect
        // the match.
        if (!response.isSuccessful || chain.request().url.pathSegments.lastOrNull() != RemoteApi.SERVERS_PATH) {
            return response
        }
        val body = response.body ?: return response
        val contentType = body.contentType()
        val plain = try {
            // string() reads and closes the body, which is why a new body is built below; trim
            // drops whitespace around the encoded text.
            cypher.decrypt(body.string().trim())
        } catch (e: Exception) {
            throw IOException("Server list could not be decrypted", e)
        }
        // The new body keeps the original content type.
        return response.newBuilder().body(plain.toResponseBody(contentType)).build()
    }
}
