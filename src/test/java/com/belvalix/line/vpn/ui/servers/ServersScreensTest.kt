/*
 * The backend serves four remote servers in three countries, encrypted with the app's AesCypher.
 * Each test starts MainActivity, taps the servers button on the VPN screen, and reads the
 * RecyclerView rows through their title TextView. shown() returns the nav host's primary fragment,
 * and waitUntil advances the main looper in 16 ms steps with 20 ms sleeps until a condition holds
 * or 10 s pass. pullToRefresh calls the SwipeRefreshLayout's listener directly, and tests change
 * backend.serversJson or failWith between loads to reach the refresh and fallback paths.
 */
package com.belvalix.line.vpn.ui.servers

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belvalix.line.vpn.App
import com.belvalix.line.vpn.R
import com.belvalix.line.vpn.backend.BackendStandIn
import com.belvalix.line.vpn.data.model.preference.property.currentServer
import com.belvalix.line.vpn.data.security.AesCypher
import com.belvalix.line.vpn.databinding.FragmentVpnBinding
import com.belvalix.line.vpn.ui.main.MainActivity
import com.belvalix.line.vpn.ui.vpn.VpnFragment
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The servers list and country screens, reached from the VPN screen, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class ServersScreensTest {
    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    private lateinit var backend: BackendStandIn
    private lateinit var activity: MainActivity

    private fun server(guid: String, city: String, country: String, name: String) =
        """{"guid":"$guid","domain_name":"$guid.example","city":"$city","country":"$country",""" +
            """"country_name":"$name","hoster":"stand-in","server_type":"openvpn","radius_new":0}"""

    /**
     * Two of the four servers are in the US, so the main list shows three country rows and the US
     * country screen shows two cities.
     */
    private val remoteList = listOf(
        server("fr-par-1", "Paris", "FR", "France"),
        server("us-nyc-1", "New York", "US", "United States"),
        server("us-chi-1", "Chicago", "US", "United States"),
        server("jp-tyo-1", "Tokyo", "JP", "Japan"),
    )

    private fun json(servers: List<String>) = servers.joinToString(",", "[", "]")

    @Before
    fun setUp() {
        val cypher = AesCypher(app.getString(R.string.crypt_salt), app.resources.getInteger(R.integer.crypt_base64_flag))
        // cypher::encrypt is the encoder, so the served list arrives encrypted with the same salt
        // and flag the app uses.
        backend = BackendStandIn("""{"files":false}""", json(remoteList), cypher::encrypt)
        System.setProperty("redline.api_base_url", backend.baseUrl)
    }

    @After
    fun tearDown() {
        System.clearProperty("redline.api_base_url")
        backend.close()
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // check throws an IllegalStateException naming what was awaited, so a stalled screen
            // fails the test instead of hanging it.
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    private fun shown(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment

    private fun list(id: Int): RecyclerView = shown()!!.requireView().requireViewById(id)

    private fun text(id: Int) = shown()!!.requireView().requireViewById<TextView>(id).text.toString()

    /**
     * findViewHolderForAdapterPosition returns null for a position without a laid-out view holder,
     * so an off-screen row appears as null and never matches an all-text expectation.
     */
    private fun rows(list: RecyclerView): List<String?> = (0 until (list.adapter?.itemCount ?: 0)).map {
        list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.title)?.text?.toString()
    }

    private fun clickRow(list: RecyclerView, title: String) {
        // If the title is missing, indexOf gives -1, no view holder is found, and the !! throws.
        val index = rows(list).indexOf(title)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Starts the app and opens the servers list, waiting until it shows [expected]. */
    private fun openServers(expected: List<String>): RecyclerView {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // Binding FragmentVpnBinding to the VPN fragment's view reaches the servers button through
        // its generated field.
        FragmentVpnBinding.bind((shown() as VpnFragment).requireView()).serversButton.root.performClick()
        // The expected rows are "Optimal server" followed by one row per country, in served order.
        waitUntil("servers list $expected") { shown() is ServersMainFragment && rows(list(R.id.servers)) == expected }
        return list(R.id.servers)
    }

    /**
     * Fires the refresh that a pull on the list's SwipeRefreshLayout fires. A pull gesture under Robolectric
     * stops at the spinner: the settle animation that calls the listener never ends without real frames.
     */
    private fun pullToRefresh(list: RecyclerView) {
        val layout = list.parent as SwipeRefreshLayout
        // Waits for any running load's spinner to stop, so the refresh below starts from an idle
        // list.
        waitUntil("loading to end") { !layout.isRefreshing }
        // mListener is a private field of the androidx class, reached by reflection; if the
        // library renames it, this lookup throws.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun serversButtonOpensListWithOptimalServerAndOneRowPerCountry() {
        openServers(listOf("Optimal server", "France", "United States", "Japan"))
    }

    @Test
    fun countryScreenListsItsServersAndChoosingOneReturnsToVpnScreen() {
        clickRow(openServers(listOf("Optimal server", "France", "United States", "Japan")), "United States")
        // The US country screen must list New York and Chicago in served order.
        waitUntil("country screen") { shown() is ServersCountryFragment && rows(list(R.id.servers_list)) == listOf("New York", "Chicago") }
        assertEquals("United States", text(R.id.txt_selected_country))
        // Looks up the plural with quantity 2; the next assertion pins the English text.
        assertEquals(app.resources.getQuantityString(R.plurals.locations_count, 2, "2"), text(R.id.locations_count))
        assertEquals("2 locations", text(R.id.locations_count))

        clickRow(list(R.id.servers_list), "Chicago")
        waitUntil("VPN screen showing the chosen server") {
            val vpn = shown() as? VpnFragment
            vpn?.view != null && FragmentVpnBinding.bind(vpn.requireView()).serversButton.countryName.text == "United States"
        }
        // The stored choice is awaited on its own, since it may land after the VPN screen already
        // shows the country.
        waitUntil("stored server") { runBlocking { app.preferenceStore.get(currentServer) }?.guid == "us-chi-1" }
    }

    @Test
    fun pullToRefreshShowsTheNewList() {
        val list = openServers(listOf("Optimal server", "France", "United States", "Japan"))
        // Appends an Italy server, so the refreshed list should gain an Italy row at its end.
        backend.serversJson = json(remoteList + server("it-rom-1", "Rome", "IT", "Italy"))
        pullToRefresh(list)
        waitUntil("Italy after refresh") { rows(list) == listOf("Optimal server", "France", "United States", "Japan", "Italy") }
    }

    @Test
    fun failedOrEmptyLoadShowsShippedList() {
        // The list shipped with the app, shown when no usable remote list is loaded.
        val shipped = listOf("Optimal server", "Germany", "Netherlands")
        backend.failWith = 500
        val list = openServers(shipped)

        backend.failWith = null
        pullToRefresh(list)
        waitUntil("remote list") { rows(list) == listOf("Optimal server", "France", "United States", "Japan") }

        // An empty JSON array is treated like a failed load, so the shipped list comes back.
        backend.serversJson = "[]"
        pullToRefresh(list)
        waitUntil("shipped list after an empty answer") { rows(list) == shipped }
    }
}
