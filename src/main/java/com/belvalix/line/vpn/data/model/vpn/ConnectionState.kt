/*
 * Models the VPN connection lifecycle as singleton states plus an Error state that carries a
 * cause. toUiState folds them into fewer UI states, and toString gives each state a short name.
 */
package com.belvalix.line.vpn.data.model.vpn

import com.belvalix.line.vpn.ui.components.stateview.VpnUiState
import com.belvalix.line.vpn.utils.extensions.safeArg
import com.belvalix.line.vpn.utils.extensions.safeMessage

sealed class ConnectionState {

    object Idle : ConnectionState()

    object WaitingForVpnPermission : ConnectionState()

    object Connecting : ConnectionState()

    object Reconnecting : ConnectionState()

    object Connected : ConnectionState()

    object Reconnected : ConnectionState()

    object Disabled : ConnectionState()

    object WaitingIpChange : ConnectionState()

    object WaitingTlsCheck : ConnectionState()

    object LoadConfig : ConnectionState()

    object LoadConfigError : ConnectionState()

    /**
     * The only non-singleton state, so each failure gets its own instance with a type, an optional
     * message and an optional cause.
     */
    class Error(
        val errorType: VpnErrorType,
        val message: String? = null,
        val originalReason: Throwable? = null,
    ) : ConnectionState() {

        /**
         * Starts with the error type name, then adds message and cause lines only when they are
         * present; for example, with no message and no cause the result is a single line.
         */
        override fun toString(): String {
            val builder =
                StringBuilder()
                    .append("VpnConnectionError: ${errorType.name}")

            message?.let {
                builder
                    .appendLine()
                    .append("message: $it")
            }

            originalReason?.let {
                builder
                    .appendLine()
                    .append("Reason: ${it.safeMessage()}")
                    .append("Reason: ${it.stackTrace.firstOrNull()?.toString().safeArg()}")
            }

            return builder.toString()
        }

    }

    /**
     * Singleton states print their class simple name, so Connected prints "Connected"; Error
     * overrides this.
     */
    override fun toString(): String {
        return this::class.java.simpleName
    }

    fun toUiState(): VpnUiState.State =
        when (this) {
            // All waiting and transitional states show as connecting.
            Connecting, WaitingIpChange, WaitingForVpnPermission, WaitingTlsCheck, Reconnecting -> VpnUiState.State.Connecting
            Connected, Reconnected -> VpnUiState.State.Connected
            LoadConfig -> VpnUiState.State.LoadConfig
            LoadConfigError -> VpnUiState.State.LoadConfigError
            is Error, Disabled -> VpnUiState.State.Disabled
            Idle -> VpnUiState.State.Idle
        }

}
