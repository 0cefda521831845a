/*
 * Holds the VPN fragment's render state, where a null server means none is chosen and the screen
 * shows the choose-server text.
 */
package com.belvalix.line.vpn.ui.vpn

import com.belvalix.line.vpn.data.model.vpn.ServerObject
import com.belvalix.line.vpn.ui.base.ViewState
import com.belvalix.line.vpn.ui.components.stateview.VpnUiState

data class VpnFragmentState(
    val ask: Boolean = false,
    val vpnState: VpnUiState = VpnUiState(),
    val server: ServerObject? = null,
    val isLoading: Boolean = false
) : ViewState
