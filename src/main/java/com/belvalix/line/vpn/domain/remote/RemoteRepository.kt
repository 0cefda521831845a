/*
 * Wraps RemoteApi calls in Results, unwrapping config and server responses into their body values.
 */
package com.belvalix.line.vpn.domain.remote

import com.belvalix.line.vpn.data.model.config.MainConfig
import com.belvalix.line.vpn.data.model.vpn.ServerObject
import com.belvalix.line.vpn.utils.extensions.wrapApiCall
import com.belvalix.line.vpn.utils.extensions.wrapRequestToResponseBody

class RemoteRepository(private val api: RemoteApi) {
    suspend fun getMainConfig(): Result<MainConfig> = wrapRequestToResponseBody { api.mainConfig() }

    suspend fun getServers(): Result<List<ServerObject>> = wrapRequestToResponseBody { api.servers() }

    /**
     * The postback sends a one-entry body keyed permission, and map { } drops the response so
     * callers see only success or failure.
     */
    suspend fun permissionPostback(permission: String): Result<Unit> =
        wrapApiCall { api.postback(mapOf("permission" to permission)) }.map { }
}
