/*
 * Turns the system VPN consent dialog into a suspend call: register sets up the result launcher on
 * an activity, and requestVpnPermission launches the dialog and waits for the answer.
 */
package com.belvalix.line.vpn.data.permission

import android.app.Activity
import android.content.Context
import android.net.VpnService
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import android.content.Intent
import com.belvalix.line.vpn.domain.permission.IVpnPermissionDelegate
import kotlinx.coroutines.CompletableDeferred

class VpnPermissionDelegate(private val context: Context) : IVpnPermissionDelegate {
    private var launcher: ActivityResultLauncher<Intent>? = null
    private var pending: CompletableDeferred<Boolean>? = null

    override fun register(activity: ComponentActivity) {
        // registerForActivityResult must run before the activity is started, so register has to be
        // called while the activity is being created.
        launcher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            pending?.complete(it.resultCode == Activity.RESULT_OK)
        }
    }

    override suspend fun requestVpnPermission(): Boolean {
        // VpnService.prepare returns null once consent has already been given, so no dialog is
        // shown.
        val intent = VpnService.prepare(context) ?: return true
        val launcher = launcher ?: return false
        // The deferred is stored in pending so the launcher callback can complete it with whether
        // the result was RESULT_OK.
        return CompletableDeferred<Boolean>().also {
            pending = it
            launcher.launch(intent)
        }.await()
    }
}
