package com.belvalix.line.vpn.domain.configuration

import com.belvalix.line.vpn.data.model.vpn.ServerObject
import com.belvalix.line.vpn.data.model.vpn.map
import com.belvalix.line.vpn.domain.assets.AssetLoader
import com.belvalix.line.vpn.domain.database.IServersLocalRepository
import com.belvalix.line.vpn.domain.remote.RemoteRepository

/**
 * Loads the server list from the backend into the local repository. When the backend fails or
 * sends an empty list, the shipped list is stored instead and the remote failure is returned.
 */
class ServersConfigLoader(
    private val remoteRepository: RemoteRepository,
    private val localRepository: IServersLocalRepository,
    private val assetLoader: AssetLoader,
) {
    suspend fun load(): Result<List<ServerObject>> {
        val remote = remoteRepository.getServers().mapCatching { list ->
            list.ifEmpty { error("Empty server list") }
        }
        val servers = remote.getOrElse { assetLoader.servers() }
        localRepository.replaceAll(servers.map { it.map() })
        return remote
    }
}
