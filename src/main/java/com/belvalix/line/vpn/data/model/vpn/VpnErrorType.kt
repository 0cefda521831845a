/*
 * Error kinds for a failed connection. fromState maps VpnClient's error state names, and any name
 * not listed there becomes Unknown; NoServer and Timeout are raised by the provider directly.
 */
package com.belvalix.line.vpn.data.model.vpn

enum class VpnErrorType {
    Unknown,
    NoServer,
    NoNetwork,
    AuthFailed,
    ConfigError,
    PermissionDenied,
    Timeout;

    companion object {
        /**
         * Maps the error state names that VpnClient passes to onError.
         */
        fun fromState(state: String): VpnErrorType = when (state) {
            "NONETWORK" -> NoNetwork
            "AUTH_FAILED" -> AuthFailed
            "CONFIG_FILE_NOT_FOUND" -> ConfigError
            "USER_VPN_PERMISSION_CANCELLED" -> PermissionDenied
            else -> Unknown
        }
    }
}
