/*
 * Defines shared defaults: a TlsProbe built from positional arguments, and a cascade config that
 * reuses that probe.
 */
package com.belvalix.line.vpn.data.model.vpn

import com.belvalix.line.vpn.utils.extensions.secondsToMillis

/**
 * This must stay above defaultCascadeConfig, which reads it, because top-level properties in one
 * file are initialized in source order.
 */
val defaultTlsProbeConfig = TlsProbe(
    true,
    3L.secondsToMillis(),
    3, listOf(
        "https://bing.com",
        "https://detectportal.firefox.com/success.txt"
    )
)

/**
 * selectServerByCity is left at its constructor default of false.
 */
val defaultCascadeConfig = ServersCascadeConfig(
    networkUnavailableWaitTimeout = 20L.secondsToMillis(),
    serverReconnectTimeout = 30L.secondsToMillis(),
    serverReconnectAttempts = 1,
    serverConnectTimeout = 30L.secondsToMillis(),
    ipWaitMaxTimeout = 20L.secondsToMillis(),
    cascadeTotalTimeout = 180L.secondsToMillis(),
    cascadeServerCountLimit = 12,
    cascadeOneCountryTryLimit = 4,
    serverChangeDelaySameProtocol = 3L.secondsToMillis(),
    serverChangeDelayDifferentProtocol = 0L,
    tlsProbe = defaultTlsProbeConfig
)
