/*
 * Tests the VPN screen of MainActivity with a loopback ServerSocket as the VPN endpoint. launch
 * writes the chosen server and main config through a fresh SharedPreferenceStore, grants the given
 * runtime permissions, makes VpnService.prepare report that no consent is needed, then starts the
 * activity and clears the activities and services recorded during start-up. A connect goes through
 * VpnTestDriver: runPendingVpnStart runs the pending start, and idleUntil waits for a condition on
 * the button's state. tearDown resets the driver and closes the socket.
 */
package com.belvalix.line.vpn.ui.vpn

import android.Manifest
import android.view.View
import android.widget.TextView
import com.belvalix.line.vpn.App
import com.belvalix.line.vpn.R
import com.belvalix.line.vpn.data.model.config.MainConfig
import com.belvalix.line.vpn.data.model.preference.property.currentServer
import com.belvalix.line.vpn.data.model.preference.property.mainConfigData
import com.belvalix.line.vpn.data.model.vpn.ServerObject
import com.belvalix.line.vpn.data.preference.SharedPreferenceStore
import com.belvalix.line.vpn.ui.components.stateview.VpnUiState
import com.belvalix.line.vpn.ui.components.vpn.VpnActionButton
import com.belvalix.line.vpn.ui.main.MainActivity
import de.blinkt.openvpn.VpnTestDriver
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class VpnScreenTest {
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * Port 0 picks a free port, 50 is the backlog, and binding to loopback keeps the socket local.
     */
    private val vpnServer = ServerSocket(0, 50, InetAddress.getLoopbackAddress())

    private fun server(port: Int) = ServerObject(
        "g1", "local.example", "Berlin", "DE", "Germany", "test", "client\ndev tun\nremote 127.0.0.1 $port tcp\n",
        null, false,
    )

    /** Stores the choice and config through a store of its own, as an earlier run of the app would. */
    private fun launch(server: ServerObject?, files: Boolean = false, vararg granted: String): MainActivity {
        runBlocking {
            SharedPreferenceStore(app).set(currentServer, server)
            SharedPreferenceStore(app).set(mainConfigData, MainConfig(files))
        }
        // With no permissions passed, this grants nothing, so only the listed runtime permissions
        // are held.
        shadowOf(app).grantPermissions(*granted)
        ShadowVpnService.setPrepareResult(null) // the VPN permission is held
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
            ShadowLooper.idleMainLooper()
            // Clearing what start-up recorded means later checks see only activities and services
            // that the test itself triggers.
            shadowOf(app).clearNextStartedActivities()
            shadowOf(app).clearStartedServices()
        }
    }

    private val MainActivity.button get() = requireViewById<VpnActionButton>(R.id.btn_vpn_action)

    @After
    fun tearDown() {
        VpnTestDriver.reset()
        vpnServer.close()
    }

    @Test
    fun chosenServerShowsOnServersButtonAfterRestart() {
        val activity = launch(server(1))
        assertEquals("Germany", activity.requireViewById<TextView>(R.id.country_name).text.toString())
    }

    @Test
    fun vpnButtonConnectsAndDisconnects() {
        // The daemon thread accepts each connection and writes "hi" so the client receives data.
        // When tearDown closes the socket, accept throws and runCatching ends the loop quietly.
        thread(isDaemon = true) { runCatching { while (true) vpnServer.accept().getOutputStream().write("hi".toByteArray()) } }
        val activity = launch(server(vpnServer.localPort), false, Manifest.permission.POST_NOTIFICATIONS)

        activity.button.performClick()
        ShadowLooper.idleMainLooper()
        // Right after the click the button shows Connecting; the VPN itself starts only when
        // runPendingVpnStart runs.
        assertEquals(VpnUiState.State.Connecting, activity.button.state.state)
        VpnTestDriver.runPendingVpnStart(app)
        assertTrue(VpnTestDriver.idleUntil { activity.button.state.state == VpnUiState.State.Connected })
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.connected_badge).visibility)

        activity.button.performClick()
        // A second click on a connected button disconnects, and the connected badge is hidden
        // again.
        assertTrue(VpnTestDriver.idleUntil { activity.button.state.state == VpnUiState.State.Disabled })
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.connected_badge).visibility)
    }

    @Test
    fun unreachableServerShowsError() {
        // Closing the server frees its port, so the connect is refused; the error text formats
        // "NoNetwork" into the vpn_error string.
        val closedPort = vpnServer.localPort.also { vpnServer.close() }
        val activity = launch(server(closedPort), false, Manifest.permission.POST_NOTIFICATIONS)

        activity.button.performClick()
        ShadowLooper.idleMainLooper()
        VpnTestDriver.runPendingVpnStart(app)
        assertTrue(VpnTestDriver.idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(app.getString(R.string.vpn_error, "NoNetwork"), ShadowToast.getTextOfLatestToast())
        assertEquals(VpnUiState.State.Disabled, activity.button.state.state)
    }

    @Test
    fun missingPermissionsOpenTheDialogInsteadOfConnecting() {
        // The main config asks for files and storage is not granted: the storage dialog comes first.
        val activity = launch(server(1), true)
        activity.button.performClick()
        ShadowLooper.idleMainLooper()
        // The nav host is the activity's primary fragment, its primary child is the VPN screen,
        // and the dialog is a child fragment of that screen.
        val fragment = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!
        var dialog = fragment.childFragmentManager.fragments.single() as PermissionDialog
        assertEquals(app.getString(R.string.permission_storage_title), dialog.requireView().requireViewById<TextView>(R.id.title).text)
        dialog.requireView().requireViewById<View>(R.id.close_button).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(fragment.childFragmentManager.fragments.isEmpty())

        // With storage granted, missing notification permission opens its dialog; allow asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.button.performClick()
        ShadowLooper.idleMainLooper()
        dialog = fragment.childFragmentManager.fragments.single() as PermissionDialog
        assertEquals(app.getString(R.string.permission_notification_title), dialog.requireView().requireViewById<TextView>(R.id.title).text)
        dialog.requireView().requireViewById<View>(R.id.allow_button).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(
            listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList(),
        )
        // After the permission request, the button stays Idle rather than moving to Connecting.
        assertEquals(VpnUiState.State.Idle, activity.button.state.state)
    }
}
