/*
 * Tells whether the device's active network is set up to reach the internet.
 */
package com.belvalix.line.vpn.domain.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.ContextCompat

class NetworkStatusWatcher(private val context: Context) {
    fun isConnected(): Boolean {
        val manager = ContextCompat.getSystemService(context, ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // False without a connectivity service, an active network or its capabilities; INTERNET
        // marks intended reach, not a validated connection.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
