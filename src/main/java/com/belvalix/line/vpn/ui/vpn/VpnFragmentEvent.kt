/*
 * Lists the one-off events VpnFragment receives from VpnFragmentVM, grouped by sealed
 * subinterfaces so the fragment can match a whole group at once.
 */
package com.belvalix.line.vpn.ui.vpn

import com.belvalix.line.vpn.data.model.vpn.VpnErrorType
import com.belvalix.line.vpn.ui.base.ViewEvent

sealed interface VpnFragmentEvent : ViewEvent {

    /**
     * Without a given type the error defaults to Unknown, and the toast shows the type by its
     * name.
     */
    data class VpnConnectionError(val type: VpnErrorType = VpnErrorType.Unknown) : VpnFragmentEvent

    data object Connected : VpnFragmentEvent
    data object Disconnected : VpnFragmentEvent

    data object SelectServer : VpnFragmentEvent

    sealed interface PermissionRequestEvent : VpnFragmentEvent {
        data object StoragePermissionRequest : PermissionRequestEvent
        data object NotificationPermissionRequest : PermissionRequestEvent
    }

    sealed interface UiEvent : VpnFragmentEvent {
        data object VpnButtonClicked : UiEvent
        data object ServersButtonClicked : UiEvent
    }

}
