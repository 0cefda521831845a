/*
 * Runs VpnClient end to end under a plain Application, with a loopback ServerSocket on a free port
 * as the VPN endpoint and an optional HttpServer answering the IP lookup. Tests pass the lookup
 * URL through the de.blinkt.openvpn.ipinfo_url property. start builds a client whose listeners
 * append to events or record bytes and IP info, sets the config, host and credentials, starts the
 * client and runs the pending VPN start through VpnTestDriver. Tests then wait with idleUntil and
 * assert on events. tearDown destroys the client, resets the driver, stops the HTTP server, clears
 * the property, and closes every accepted socket and the server.
 */
package de.blinkt.openvpn

import android.app.Application
import android.app.Activity
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import de.blinkt.openvpn.core.IpInfoRetriever
import de.blinkt.openvpn.core.IspPOJO
import de.blinkt.openvpn.interfaces.VpnStateListener
import de.blinkt.openvpn.interfaces.VpnTimeoutListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

// A plain Application: the VPN library must not depend on the app's start-up wiring.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class VpnClientTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    /**
     * Copy-on-write lists, because the accept thread and the listener callbacks may add entries
     * while the test thread reads them.
     */
    private val accepted = CopyOnWriteArrayList<Socket>()
    private val events = CopyOnWriteArrayList<String>()
    /**
     * The in and out byte counts last reported by the byte listener.
     */
    private var bytes = 0L to 0L
    private var ipInfo: IspPOJO? = null
    private var http: HttpServer? = null
    private lateinit var client: VpnClient

    /** The server accepts and, if [greeting] is given, sends it; connections stay open. */
    private fun serve(greeting: String?) = thread(isDaemon = true) {
        runCatching {
            // Each accepted socket is kept so tearDown can close it; closing the server makes
            // accept throw, and runCatching ends the loop.
            while (true) accepted += server.accept().also { s -> greeting?.let { s.getOutputStream().write(it.toByteArray()) } }
        }
    }

    /**
     * The config asks for user and password authentication and has an empty ca block; trimIndent
     * removes the shared leading indentation.
     */
    private fun config(port: Int) = """
        client
        dev tun
        remote 127.0.0.1 $port tcp
        auth-user-pass
        <ca>
        -----BEGIN CERTIFICATE-----
        -----END CERTIFICATE-----
        </ca>
    """.trimIndent()

    private fun start(config: String) {
        client = VpnClient.Builder(app)
            .withStateListener(object : VpnStateListener {
                override fun onConnected() { events += "connected" }
                override fun onDisconnected() { events += "disconnected" }
                override fun onError(state: String) { events += "error:$state" }
            })
            .withTimeoutListener(VpnTimeoutListener { events += "timeout" })
            .withNotificationActivity(Activity::class.java)
            .withByteListener { inBytes, outBytes -> bytes = inBytes to outBytes }
            .withIpInfoListener(object : IpInfoRetriever.IpInfoCallback {
                override fun onInfoLoaded(info: IspPOJO) { ipInfo = info }
                override fun onLoadingError() { events += "ip error" }
            })
            .withProfileString(config)
            .build()
        client.setNewConfig(config, "test.example", "user", "secret")
        client.start()
        VpnTestDriver.runPendingVpnStart(app)
    }

    /**
     * Used as the assertion message, so a failed wait shows the events and driver states seen so
     * far.
     */
    private fun trace() = "events $events, states ${VpnTestDriver.states}"

    @After
    fun tearDown() {
        client.onDestroy()
        VpnTestDriver.reset()
        http?.stop(0)
        System.clearProperty("de.blinkt.openvpn.ipinfo_url")
        accepted.forEach { it.close() }
        server.close()
    }

    @Test
    fun connectsAndReportsBytes() {
        serve("hello")
        start(config(server.localPort))
        // "hello" is 5 bytes, so an in count of 5 shows the greeting arrived; an out count above 0
        // shows the client sent data.
        assertTrue(trace(), VpnTestDriver.idleUntil { "connected" in events && bytes.first == 5L })
        assertTrue(bytes.second > 0)
        assertFalse(client.isDisconnected)
    }

    @Test
    fun disableDisconnectsAndLoadsIpInfo() {
        http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/json") { ex ->
                val body = """{"query":"127.0.0.1","isp":"Loopback ISP","country":"Nowhere"}""".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        System.setProperty("de.blinkt.openvpn.ipinfo_url", "http://127.0.0.1:${http!!.address.port}/json")
        serve("hello")
        start(config(server.localPort))
        assertTrue(trace(), VpnTestDriver.idleUntil { "connected" in events })
        // The IP info is awaited only after disable, and "disconnected" must already be in events
        // by then.
        client.disable()
        assertTrue(trace(), VpnTestDriver.idleUntil { ipInfo != null })
        assertTrue("disconnected" in events)
        assertEquals("Loopback ISP", ipInfo!!.isp)
        assertEquals("Nowhere", ipInfo!!.country)
        assertTrue(client.isDisconnected)
    }

    @Test
    fun ipLookupReportsErrorForEmptyBodyAndStalledServer() {
        http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // A length of -1 sends headers with no body, so the lookup gets an empty answer. The
            // second URL points at the VPN socket, which accepts but never replies because
            // serve(null) sends no greeting.
            createContext("/json") { ex -> ex.sendResponseHeaders(200, -1); ex.close() }
            start()
        }
        serve(null)
        for (url in listOf("http://127.0.0.1:${http!!.address.port}/json", "http://127.0.0.1:${server.localPort}/json")) {
            System.setProperty("de.blinkt.openvpn.ipinfo_url", url)
            client = VpnClient.Builder(app).withIpInfoListener(object : IpInfoRetriever.IpInfoCallback {
                override fun onInfoLoaded(info: IspPOJO) { ipInfo = info }
                override fun onLoadingError() { events += "ip error:$url" }
            }).build()
            client.loadIpInfo()
            // The 15 s limit leaves room for the lookup against the silent socket to give up and
            // report its error.
            assertTrue(url, VpnTestDriver.idleUntil(15_000) { "ip error:$url" in events })
            client.onDestroy()
        }
    }

    @Test
    fun setProfileLaunchesOnceFromProvidedActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        client = VpnClient.Builder(app).withNotificationActivity(Activity::class.java).build()
        client.provideActivity(activity)
        client.setProfile()
        assertEquals(LaunchVPN::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
        // A second read returning null shows that exactly one activity was started for result.
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun closedPortReportsError() {
        // The socket is closed as soon as its port is known, so nothing listens there and the
        // connect fails.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        start(config(port))
        assertTrue(trace(), VpnTestDriver.idleUntil { "error:NONETWORK" in events })
        assertFalse("connected" in events)
    }

    @Test
    fun configWithoutRemoteReportsError() {
        // A config with no remote line ends in the CONFIG_FILE_NOT_FOUND error.
        start("client\ndev tun\n")
        assertTrue(trace(), VpnTestDriver.idleUntil { "error:CONFIG_FILE_NOT_FOUND" in events })
    }

    @Test
    fun silentServerTimesOut() {
        serve(null)
        start(config(server.localPort))
        // The silent server lets the client reach WAIT with no timeout yet. Advancing the main
        // looper 30 s then fires the timeout, and the exact list shows no other event was
        // reported.
        assertTrue(trace(), VpnTestDriver.awaitState("WAIT"))
        assertFalse("timeout" in events)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(listOf("timeout"), events)
    }
}
