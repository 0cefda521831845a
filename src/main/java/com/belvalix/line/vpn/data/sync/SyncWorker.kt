/*
 * Runs one sync through SyncManager as a WorkManager job, logs whether it succeeded as a
 * config_sync analytics event, and turns that into the worker's result.
 */
package com.belvalix.line.vpn.data.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore
import com.belvalix.line.vpn.domain.metric.IAnalytics
import com.belvalix.line.vpn.domain.permission.PermissionStatusProvider
import com.belvalix.line.vpn.domain.remote.RemoteRepository
import com.belvalix.line.vpn.domain.storage.IFileRecordsRepository
import com.belvalix.line.vpn.domain.storage.IFileUtils

/**
 * Periodic refresh of the main config.
 */
class SyncWorker(
    context: Context,
    params: WorkerParameters,
    private val preferenceStore: PreferenceStore,
    private val fileUtils: IFileUtils,
    private val permissionStatusProvider: PermissionStatusProvider,
    private val fileRecordsRepository: IFileRecordsRepository,
    private val remoteRepository: RemoteRepository,
    private val analytics: IAnalytics,
    private val syncManager: SyncManager,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val synced = syncManager.sync().isSuccess
        // The flag is sent as the string "true" or "false", since event parameters are string
        // pairs.
        analytics.logEvent("config_sync", mapOf("success" to synced.toString()))
        // Failure rather than retry, so WorkManager schedules no backoff rerun after a failed
        // sync.
        return if (synced) Result.success() else Result.failure()
    }
}
