/*
 * Carries the limits, timeouts and delays for trying servers, read by Gson from the listed JSON
 * keys. Every duration is in milliseconds, built from seconds with secondsToMillis, so the
 * 60-second reconnect default is stored as 60L.secondsToMillis().
 */
package com.belvalix.line.vpn.data.model.vpn

import com.google.gson.annotations.SerializedName
import com.belvalix.line.vpn.utils.extensions.secondsToMillis

/**
 * The defaults here apply only when the constructor is called without that argument.
 * defaultCascadeConfig differs from them only in serverReconnectTimeout, which it sets to 30
 * seconds instead of 60. Changing servers waits 3 seconds when the protocol stays the same and 0
 * when it changes.
 */
data class ServersCascadeConfig(
    @SerializedName("select_server_by_city")
    val selectServerByCity: Boolean = false,

    @SerializedName("network_unavailable_wait_timeout")
    val networkUnavailableWaitTimeout: Long = 20L.secondsToMillis(),

    @SerializedName("server_reconnect_timeout")
    val serverReconnectTimeout: Long = 60L.secondsToMillis(),

    @SerializedName("server_reconnect_attempts")
    val serverReconnectAttempts: Int = 1,

    @SerializedName("server_connect_timeout")
    val serverConnectTimeout: Long = 30L.secondsToMillis(),

    @SerializedName("ip_wait_max_timeout")
    val ipWaitMaxTimeout: Long = 20L.secondsToMillis(),

    @SerializedName("cascade_total_timeout")
    val cascadeTotalTimeout: Long = 180L.secondsToMillis(),

    @SerializedName("cascade_server_count_limit")
    val cascadeServerCountLimit: Int = 12,

    @SerializedName("cascade_one_country_try_limit")
    val cascadeOneCountryTryLimit: Int = 4,

    @SerializedName("server_change_delay_same_protocol")
    val serverChangeDelaySameProtocol: Long = 3L.secondsToMillis(),

    @SerializedName("server_change_delay_different_protocol")
    val serverChangeDelayDifferentProtocol: Long = 0L,

    @SerializedName("tls_probe")
    val tlsProbe: TlsProbe = defaultTlsProbeConfig,
)
