/*
 * Converts a parsed server into its database record, copying each field as it is except guid,
 * which first goes through safeArg.
 */
package com.belvalix.line.vpn.data.model.vpn

import com.belvalix.line.vpn.data.model.database.ServerRecordEntity
import com.belvalix.line.vpn.utils.extensions.safeArg

fun ServerObject.map(): ServerRecordEntity {
    return ServerRecordEntity(
        guid = this.guid.safeArg(),
        domain = this.domain,
        city = this.city,
        country = this.country,
        countryName = this.countryName,
        hoster = this.hoster,
        config = this.config,
        subtype = this.subtype,
        radius = this.radius,
        group = this.group
    )
}
