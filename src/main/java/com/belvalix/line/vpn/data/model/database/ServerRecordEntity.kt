/*
 * A server row as ServersLocalRepository stores it, with map turning it into the ServerObject used
 * elsewhere.
 */
package com.belvalix.line.vpn.data.model.database

import com.belvalix.line.vpn.data.model.vpn.ServerObject

/**
 * One row of the local server table.
 */
data class ServerRecordEntity(
    val guid: String,
    val domain: String?,
    val city: String?,
    val country: String?,
    val countryName: String?,
    val hoster: String?,
    val config: String?,
    val subtype: String?,
    val radius: Boolean?,
    val group: String,
)

/**
 * The arguments are positional, so their order must follow ServerObject's constructor.
 */
fun ServerRecordEntity.map(): ServerObject =
    ServerObject(guid, domain, city, country, countryName, hoster, config, subtype, radius, group)
