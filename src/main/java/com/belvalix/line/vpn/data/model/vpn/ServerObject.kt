/*
 * Holds one VPN server as Gson reads it from JSON, with nullable fields for anything the payload
 * may omit, and sorts it by its protocol group. radius is read through BoolIntTypeAdapter rather
 * than as a plain JSON boolean. group falls back to the OpenVpnXor key only when the Kotlin
 * constructor is called without it.
 */
package com.belvalix.line.vpn.data.model.vpn

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.belvalix.line.vpn.domain.remote.BoolIntTypeAdapter
import java.io.Serializable

data class ServerObject(
    @SerializedName("guid")
    val guid: String?,

    @SerializedName("domain_name")
    val domain: String?,

    @SerializedName("city")
    val city: String?,

    @SerializedName("country")
    val country: String?,

    @SerializedName("country_name")
    val countryName: String?,

    @SerializedName("hoster")
    val hoster: String?,

    @SerializedName("config")
    var config: String?,

    @SerializedName("server_sub_type")
    var subtype: String?,

    @SerializedName("radius_new")
    @JsonAdapter(BoolIntTypeAdapter::class)
    var radius: Boolean?,

    @SerializedName("server_type")
    var group: String = Protocols.OpenVpnXor.key,
): Serializable {

    /**
     * Joins group, country name, city and domain with " | ". A null field prints as the text null,
     * so a server with no city or country name gives "key | null | null | domain".
     */
    fun logString(): String {
        return "${group} | $countryName | $city | $domain"
    }

    /**
     * A group that matches none of the listed keys makes both this and isSocks return false.
     */
    fun isOpenVPN(): Boolean {
        return group == Protocols.OpenVpn.key ||
            group == Protocols.OpenVpnXor.key ||
            group == Protocols.OpenVpnXorTcp.key
    }

    fun isSocks(): Boolean {
        return group == Protocols.SsV2Ray.key ||
            group == Protocols.Vless.key ||
            group == Protocols.Vmess.key
    }

}
