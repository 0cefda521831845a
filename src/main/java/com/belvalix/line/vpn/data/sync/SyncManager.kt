package com.belvalix.line.vpn.data.sync

import com.belvalix.line.vpn.data.model.config.MainConfig
import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore
import com.belvalix.line.vpn.data.model.preference.property.mainConfigData
import com.belvalix.line.vpn.domain.assets.AssetLoader
import com.belvalix.line.vpn.domain.network.NetworkStatusWatcher
import com.belvalix.line.vpn.domain.remote.RemoteRepository
import java.io.IOException

/**
 * Fetches the main config and stores it. Without network or on a failed fetch, a stored config is
 * kept; with none stored, the shipped one is stored.
 */
class SyncManager(
    private val remoteRepository: RemoteRepository,
    private val preferenceStore: PreferenceStore,
    private val networkStatusWatcher: NetworkStatusWatcher,
    private val assetLoader: AssetLoader,
) {
    suspend fun sync(): Result<MainConfig> {
        val result = if (networkStatusWatcher.isConnected()) {
            remoteRepository.getMainConfig()
        } else {
            Result.failure(IOException("No network"))
        }
        result.onSuccess { preferenceStore.set(mainConfigData, it) }
            .onFailure {
                if (preferenceStore.get(mainConfigData) == null) {
                    preferenceStore.set(mainConfigData, assetLoader.mainConfig())
                }
            }
        return result
    }
}
