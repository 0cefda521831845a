/*
 * Gson model read from the JSON fields enabled, timeout, attempts and urls.
 */
package com.belvalix.line.vpn.data.model.vpn

import com.google.gson.annotations.SerializedName

data class TlsProbe(
    @SerializedName("enabled")
    val enabled: Boolean,
    @SerializedName("timeout")
    val timeout: Long,
    @SerializedName("attempts")
    val attempts: Int,
    @SerializedName("urls")
    val urls: List<String>,
)
