/*
 * Holds the VPN control's state, which starts out Idle.
 */
package com.belvalix.line.vpn.ui.components.stateview

data class VpnUiState(
    val state: State = State.Idle,
) {
    enum class State { Idle, Connecting, Connected, Disabled, LoadConfig, LoadConfigError }
}
