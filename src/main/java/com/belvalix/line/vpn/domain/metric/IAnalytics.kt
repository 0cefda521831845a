/*
 * Sends named analytics events; parameters are string pairs, none by default.
 */
package com.belvalix.line.vpn.domain.metric

interface IAnalytics {
    fun logEvent(name: String, params: Map<String, String> = emptyMap())
}
