/*
 * Keys for the preference store: the chosen server, the backend's main config, and the device id
 * sent in request headers; each reads null until set.
 */
package com.belvalix.line.vpn.data.model.preference.property

import com.belvalix.line.vpn.data.model.config.MainConfig
import com.belvalix.line.vpn.data.model.vpn.ServerObject
import com.belvalix.line.vpn.utils.extensions.nullablePrefAccessKey

val currentServer = nullablePrefAccessKey<ServerObject>("currentServer")

val mainConfigData = nullablePrefAccessKey<MainConfig>("mainConfigData")

val deviceId = nullablePrefAccessKey<String>("deviceId")
