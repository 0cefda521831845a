/*
 * Reports whether the storage and notification permissions are currently granted, checking each
 * without asking the user.
 */
package com.belvalix.line.vpn.data.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.belvalix.line.vpn.domain.permission.PermissionStatusProvider

class PermissionStatusProviderImpl(private val context: Context) : PermissionStatusProvider {
    override fun isStoragePermissionGranted() = granted(Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); on older
     * versions the app's notification switch in system settings is read instead.
     */
    override fun isNotificationPermissionGranted() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        granted(Manifest.permission.POST_NOTIFICATIONS)
    } else {
        NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
