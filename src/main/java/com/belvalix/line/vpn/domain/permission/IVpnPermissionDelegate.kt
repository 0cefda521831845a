package com.belvalix.line.vpn.domain.permission

import androidx.activity.ComponentActivity

/**
 * Asks the system's VPN permission through the activity that registered last.
 */
interface IVpnPermissionDelegate {
    fun register(activity: ComponentActivity)

    /**
     * True when the permission is held or was just given.
     */
    suspend fun requestVpnPermission(): Boolean
}
