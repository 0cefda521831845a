/*
 * Maps a request event to an Android permission name and asks the system for it; the answer goes
 * to that activity's result callback with REQUEST_CODE.
 */
package com.belvalix.line.vpn.domain.permission

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat
import com.belvalix.line.vpn.ui.vpn.VpnFragmentEvent.PermissionRequestEvent

/**
 * Asks the runtime permission that a permission request is about.
 */
class PermissionManager {
    /**
     * The when has no else branch, so a new request event type will not compile until it is mapped
     * here.
     */
    fun permissionFor(request: PermissionRequestEvent): String = when (request) {
        PermissionRequestEvent.StoragePermissionRequest -> Manifest.permission.READ_EXTERNAL_STORAGE
        PermissionRequestEvent.NotificationPermissionRequest -> Manifest.permission.POST_NOTIFICATIONS
    }

    fun request(activity: Activity, permission: String) {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_CODE)
    }

    private companion object {
        const val REQUEST_CODE = 71
    }
}
