/*
 * Runs the connect flow for the server stored as currentServer: a click either stops the running
 * client or loads the server, waits for VPN consent, then builds and starts a fresh VpnClient.
 * Progress goes into state, which the UI sees mapped through toUiState. Each failure is stored as
 * an Error state and also emitted on errors. The shared listener moves state along as the client
 * reports back, and a disconnect also drops the client so the next click builds a new one.
 */
package com.belvalix.line.vpn.data.connection

import android.content.Context
import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore
import com.belvalix.line.vpn.data.model.preference.property.currentServer
import com.belvalix.line.vpn.data.model.vpn.ConnectionState
import com.belvalix.line.vpn.data.model.vpn.VpnErrorType
import com.belvalix.line.vpn.domain.connection.VpnConnectionProvider
import com.belvalix.line.vpn.domain.permission.IVpnPermissionDelegate
import com.belvalix.line.vpn.ui.main.MainActivity
import com.belvalix.line.vpn.utils.extensions.safeArg
import de.blinkt.openvpn.VpnClient
import de.blinkt.openvpn.interfaces.VpnStateListener
import de.blinkt.openvpn.interfaces.VpnTimeoutListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Drives one VpnClient at a time for the chosen server and reports its progress as ConnectionState.
 */
class VpnConnectionProviderImpl(
    private val context: Context,
    private val preferenceStore: PreferenceStore,
    private val permissionDelegate: IVpnPermissionDelegate,
    private val scope: CoroutineScope,
) : VpnConnectionProvider {
    private val state = MutableStateFlow<ConnectionState>(ConnectionState.Idle)
    /**
     * tryEmit never suspends. With no collector, the error is dropped; with a collector, up to 8
     * undelivered errors are buffered before tryEmit returns false and loses new ones.
     */
    private val errors = MutableSharedFlow<VpnErrorType?>(extraBufferCapacity = 8)
    private var client: VpnClient? = null

    override val externalUiStatusFlow = state.map { it.toUiState() }
    override val externalUiErrorFlow = errors
    override val serversFlow = preferenceStore.flow(currentServer)

    private val listener = object : VpnStateListener, VpnTimeoutListener {
        override fun onConnected() {
            state.value = ConnectionState.Connected
        }

        override fun onDisconnected() {
            state.value = ConnectionState.Disabled
            release()
        }

        override fun onError(vpnState: String) = fail(VpnErrorType.fromState(vpnState))

        override fun onTimeoutConnection() = fail(VpnErrorType.Timeout)
    }

    override fun onVpnButtonClicked() {
        scope.launch {
            when (state.value) {
                // Connected and Connecting stop the client; every other state, Error and Disabled
                // included, starts a new connect.
                ConnectionState.Connected, ConnectionState.Connecting -> client?.disable()
                else -> connect()
            }
        }
    }

    private suspend fun connect() {
        state.value = ConnectionState.LoadConfig
        val server = preferenceStore.get(currentServer)
        // A missing server, or one without config, ends in LoadConfigError with NoServer without
        // going through fail, so no client is touched.
        if (server?.config == null) {
            state.value = ConnectionState.LoadConfigError
            errors.tryEmit(VpnErrorType.NoServer)
            return
        }
        state.value = ConnectionState.WaitingForVpnPermission
        // requestVpnPermission suspends until the consent result arrives; a refusal ends in an
        // Error state with PermissionDenied.
        if (!permissionDelegate.requestVpnPermission()) return fail(VpnErrorType.PermissionDenied)
        state.value = ConnectionState.Connecting
        // Drops any previous client before the new one takes its place.
        release()
        client = VpnClient.Builder(context)
            .withStateListener(listener)
            .withTimeoutListener(listener)
            .withNotificationActivity(MainActivity::class.java)
            .build()
            .apply {
                setNewConfig(server.config, server.domain.safeArg())
                try {
                    start()
                } catch (e: Exception) {
                    Timber.e(e)
                    fail(VpnErrorType.ConfigError, e)
                }
            }
    }

    private fun fail(type: VpnErrorType, reason: Throwable? = null) {
        state.value = ConnectionState.Error(type, originalReason = reason)
        errors.tryEmit(type)
        client?.disable()
    }

    private fun release() {
        client?.onDestroy()
        client = null
    }
}
