/*
 * Synchronous checks of whether storage and notification permissions are granted now.
 */
package com.belvalix.line.vpn.domain.permission

interface PermissionStatusProvider {
    fun isStoragePermissionGranted(): Boolean

    fun isNotificationPermissionGranted(): Boolean
}
