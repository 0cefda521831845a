package com.belvalix.line.vpn.data.metric

import com.belvalix.line.vpn.domain.metric.IAnalytics
import timber.log.Timber

/**
 * Stand-in for the analytics service: events go to the log only.
 */
class LogAnalytics : IAnalytics {
    override fun logEvent(name: String, params: Map<String, String>) {
        Timber.tag("Analytics").i("%s %s", name, params)
    }
}
