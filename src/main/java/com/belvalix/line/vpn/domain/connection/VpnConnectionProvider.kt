package com.belvalix.line.vpn.domain.connection

import com.belvalix.line.vpn.data.model.vpn.ServerObject
import com.belvalix.line.vpn.data.model.vpn.VpnErrorType
import com.belvalix.line.vpn.ui.components.stateview.VpnUiState
import kotlinx.coroutines.flow.Flow

interface VpnConnectionProvider {
    val externalUiStatusFlow: Flow<VpnUiState.State>

    val externalUiErrorFlow: Flow<VpnErrorType?>

    val serversFlow: Flow<ServerObject?>

    /**
     * Connects to the chosen server, or disconnects when connecting or connected.
     */
    fun onVpnButtonClicked()
}
