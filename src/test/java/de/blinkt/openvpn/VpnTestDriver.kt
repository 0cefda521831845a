package de.blinkt.openvpn

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.VpnStatus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Plays the Android system's part for VpnClient under Robolectric (paused looper). After `VpnClient.start()`
 * call `runPendingVpnStart(app)`: it launches LaunchVPN, answers its VPN permission request (granted unless
 * `grantPermission = false`), starts OpenVPNService and makes `disable()`'s bindService reach it.
 * `idleUntil { .. }` and `awaitState("WAIT")` wait for the stand-in's connection thread; `bindServiceFor(app)`
 * serves `disable()` when no service was started; call `reset()` in @After.
 */
object VpnTestDriver {
    /** States published through VpnStatus since the last runPendingVpnStart. */
    val states = CopyOnWriteArrayList<String>()
    var service: OpenVPNService? = null
        private set

    private val recorder = object : VpnStatus.StateListener {
        override fun updateState(state: String, logmessage: String, localizedResId: Int, level: ConnectionStatus, intent: Intent?) {
            states += state
        }

        override fun setConnectedVPN(uuid: String?) {}
    }

    /** Returns the started service, or null when VpnClient launched nothing or permission was refused. */
    fun runPendingVpnStart(app: Application, grantPermission: Boolean = true): OpenVPNService? {
        states.clear()
        VpnStatus.addStateListener(recorder)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // VpnClient delays the launch
        val launch = shadowOf(app).nextStartedActivity ?: return null
        val launcher = Robolectric.buildActivity(LaunchVPN::class.java, launch).setup().get()
        shadowOf(launcher).nextStartedActivityForResult?.let { ask -> // the VPN permission dialog
            shadowOf(launcher).receiveResult(ask.intent, if (grantPermission) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
        }
        val start = shadowOf(app).nextStartedService ?: return null
        service?.onDestroy()
        val controller = Robolectric.buildService(OpenVPNService::class.java, start).create()
        service = controller.get()
        bindServiceFor(app) // before the start: a failure at once stops through bindService while it idles
        return controller.startCommand(0, 1).get()
    }

    /** Makes bindService(OpenVPNService) deliver the running service's binder (creates a service if none). */
    fun bindServiceFor(app: Application) {
        val s = service ?: Robolectric.buildService(OpenVPNService::class.java).create().get().also { service = it }
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, OpenVPNService::class.java), s.onBind(Intent(OpenVPNService.START_SERVICE))
        )
    }

    /** Runs the main looper until [condition] holds (true) or [timeoutMs] of real time pass (false). */
    fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean): Boolean {
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            if (System.nanoTime() > end) return false
            Thread.sleep(10)
        }
    }

    fun awaitState(state: String, timeoutMs: Long = 5000) = idleUntil(timeoutMs) { state in states }

    fun reset() {
        service?.onDestroy()
        service = null
        VpnStatus.removeStateListener(recorder)
        states.clear()
    }
}
