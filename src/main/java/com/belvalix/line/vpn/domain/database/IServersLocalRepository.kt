/*
 * Suspending store of server records, written by ServersConfigLoader and read by ServersVM.
 */
package com.belvalix.line.vpn.domain.database

import com.belvalix.line.vpn.data.model.database.ServerRecordEntity

interface IServersLocalRepository {
    suspend fun replaceAll(servers: List<ServerRecordEntity>)

    suspend fun getAll(): List<ServerRecordEntity>
}
