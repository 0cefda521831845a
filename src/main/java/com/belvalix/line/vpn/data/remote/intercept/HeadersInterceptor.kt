/*
 * Stamps every outgoing request with the device id, package, app version, device name and OS name,
 * reading the id from the preference store.
 */
package com.belvalix.line.vpn.data.remote.intercept

import android.content.Context
import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore
import com.belvalix.line.vpn.data.model.preference.property.deviceId
import com.belvalix.line.vpn.utils.extensions.appVersionName
import com.belvalix.line.vpn.utils.extensions.deviceName
import com.belvalix.line.vpn.utils.extensions.randomUUID
import com.belvalix.line.vpn.utils.extensions.sdkVersionName
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the app's identity to every request; the device id is made once and kept.
 */
class HeadersInterceptor(
    private val context: Context,
    private val preferenceStore: PreferenceStore,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // intercept is not a suspend function, so runBlocking holds OkHttp's calling thread until
        // the store answers.
        val id = runBlocking {
            // With no stored id, a new UUID is made and saved, so later requests send the same
            // one.
            preferenceStore.get(deviceId) ?: randomUUID.also { preferenceStore.set(deviceId, it) }
        }
        // header replaces any existing value under the same name rather than adding a second one.
        val request = chain.request().newBuilder()
            .header("X-Device-Id", id)
            .header("X-App-Package", context.packageName)
            .header("X-App-Version", appVersionName)
            .header("X-Device", deviceName)
            .header("X-OS", sdkVersionName)
            .build()
        return chain.proceed(request)
    }
}
