/*
 * Drives the VPN screen by turning the connection provider's status, error and server flows, plus
 * a stored config flag, into screen state and one-off events. The init block subscribes to each
 * flow in viewModelScope, so all of them stop when the view model is cleared. A connect tap passes
 * through permission checks before it reaches the provider. A chosen server is written to
 * preferences and shown in state.
 */
package com.belvalix.line.vpn.ui.vpn

import androidx.lifecycle.viewModelScope
import com.belvalix.line.vpn.data.model.preference.property.BaseReadOnlyProperty
import com.belvalix.line.vpn.data.model.preference.property.NullableProperty
import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore
import com.belvalix.line.vpn.data.model.preference.property.currentServer
import com.belvalix.line.vpn.data.model.preference.property.mainConfigData
import com.belvalix.line.vpn.data.model.vpn.ServerObject
import com.belvalix.line.vpn.domain.connection.VpnConnectionProvider
import com.belvalix.line.vpn.domain.permission.PermissionStatusProvider
import com.belvalix.line.vpn.domain.remote.RemoteRepository
import com.belvalix.line.vpn.ui.base.StateAndEventsViewModel
import com.belvalix.line.vpn.ui.components.stateview.VpnUiState
import com.belvalix.line.vpn.utils.extensions.safeArg
import javax.inject.Inject
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class VpnFragmentVM @Inject constructor(
    preferenceStore: PreferenceStore,
    private val provider: VpnConnectionProvider,
    private val permissionStatusProvider: PermissionStatusProvider,
    private val remoteRepository: RemoteRepository,
) : StateAndEventsViewModel<VpnFragmentState, VpnFragmentEvent>({ VpnFragmentState() }) {
    private val selectedServer: NullableProperty<ServerObject> = preferenceStore.property(currentServer)

    // Mapped from the stored main config, so it is null when the config or its files value is
    // null; each reader here falls back through safeArg(false).
    val askFiles: BaseReadOnlyProperty<Boolean> =
        preferenceStore.property(mainConfigData).map {
            it?.files
        }

    init {
        // ask permission files
        askFiles.flow().onEach { ask ->
            updateState { copy(ask = ask.safeArg(false)) }
        }.launchIn(viewModelScope)

        provider.externalUiStatusFlow.onEach { newState ->
            if (newState == VpnUiState.State.Connected) {
                emitEvent(VpnFragmentEvent.Connected)
            }
            updateState { copy(vpnState = vpnState.copy(state = newState)) }
        }.launchIn(viewModelScope)

        // Null errors are filtered out, so a cleared error emits no event.
        provider.externalUiErrorFlow.filterNotNull().onEach {
            emitEvent(VpnFragmentEvent.VpnConnectionError(it))
        }.launchIn(viewModelScope)

        provider.serversFlow.filterNotNull().onEach {
            updateState { copy(server = it) }
        }.launchIn(viewModelScope)
    }

    fun permissionPostback(permission: String) {
        viewModelScope.launch {
            remoteRepository.permissionPostback(permission)
        }
    }

    fun onChooseServerClicked() {
        emitEvent(VpnFragmentEvent.SelectServer)
    }

    // State changes at once, while the preference write finishes later in its own coroutine; a
    // null server is stored and shown as null.
    fun onServerSelected(server: ServerObject?) {
        viewModelScope.launch {
            selectedServer.set(server)
        }

        updateState { copy(server = server) }
    }

    // Checks run in order: storage only when askFiles is set, then notifications. Only the first
    // failing check emits its request event, and block runs only when neither fails.
    private fun executeIfCanConnect(block: () -> Unit) {
        viewModelScope.launch {
            if (askFiles.get().safeArg(false) && !permissionStatusProvider.isStoragePermissionGranted()) {
                // Permission Files
                emitEvent(VpnFragmentEvent.PermissionRequestEvent.StoragePermissionRequest)
            } else if (!permissionStatusProvider.isNotificationPermissionGranted()) {
                // Call for show notification
                emitEvent(VpnFragmentEvent.PermissionRequestEvent.NotificationPermissionRequest)
            } else {
                block()
            }
        }
    }


    fun onVpnButtonClicked() {
        executeIfCanConnect { provider.onVpnButtonClicked() }
    }

    override fun onCleared() {
        super.onCleared()

    }
}
