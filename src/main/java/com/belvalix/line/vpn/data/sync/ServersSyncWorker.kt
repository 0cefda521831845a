/*
 * Runs on WorkManager's 6-hour schedule. It loads the server list and, if a server is chosen,
 * refreshes that server's stored record from the new list.
 */
package com.belvalix.line.vpn.data.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore
import com.belvalix.line.vpn.data.model.preference.property.currentServer
import com.belvalix.line.vpn.domain.configuration.ServersConfigLoader

/**
 * Periodic refresh of the server list; the chosen server takes its fresh record from the new list.
 */
class ServersSyncWorker(
    context: Context,
    params: WorkerParameters,
    private val preferenceStore: PreferenceStore,
    private val serversConfigLoader: ServersConfigLoader,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // A failed load ends this run as a failure; the periodic request stays scheduled for its
        // next period.
        val servers = serversConfigLoader.load().getOrElse { return Result.failure() }
        // The read and write of currentServer run inside the store's atomic block, so they cannot
        // interleave with another atomic update.
        preferenceStore.property(currentServer).atomic { property ->
            val chosen = property.get() ?: return@atomic
            // If the chosen guid is missing from the new list, the stored server stays as it was.
            servers.firstOrNull { it.guid == chosen.guid }?.let { property.set(it) }
        }
        return Result.success()
    }
}
