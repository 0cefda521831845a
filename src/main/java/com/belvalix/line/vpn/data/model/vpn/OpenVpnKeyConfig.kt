/*
 * Gson-mapped OpenVPN key material; any field is null when the JSON leaves it out.
 */
package com.belvalix.line.vpn.data.model.vpn

import com.google.gson.annotations.SerializedName

data class OpenVpnKeyConfig(
    @SerializedName("key")
    val key: String?,
    @SerializedName("cert")
    val cert: String?,
    @SerializedName("ca")
    val ca: String?,
    @SerializedName("tls-crypt")
    val tlsCrypt: String?,
)
