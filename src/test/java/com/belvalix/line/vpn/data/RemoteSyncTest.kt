/*
 * Every test shares one BackendStandIn made in setUp, which serves a main config with files true
 * and a two-server list. Its encoder lambda encrypts with an AesCypher built from the app's own
 * salt and flag resources, or returns "garbage" while garble is set. Workers run directly through
 * TestListenableWorkerBuilder with the app's worker factory, and their effects are read back from
 * the preference store and ServersLocalRepository. setUp also gives the active network the
 * INTERNET capability, and tearDown clears the base URL property and closes the backend.
 */
package com.belvalix.line.vpn.data

import android.accounts.NetworkErrorException
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.belvalix.line.vpn.App
import com.belvalix.line.vpn.R
import com.belvalix.line.vpn.backend.BackendStandIn
import com.belvalix.line.vpn.data.database.ServersLocalRepository
import com.belvalix.line.vpn.data.model.network.HttpRequestException
import com.belvalix.line.vpn.data.model.preference.property.currentServer
import com.belvalix.line.vpn.data.model.preference.property.deviceId
import com.belvalix.line.vpn.data.model.preference.property.mainConfigData
import com.belvalix.line.vpn.data.model.vpn.ServerObject
import com.belvalix.line.vpn.data.security.AesCypher
import com.belvalix.line.vpn.data.sync.ServersSyncWorker
import com.belvalix.line.vpn.data.sync.SyncWorker
import com.belvalix.line.vpn.ui.main.MainActivity
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowLooper

/**
 * The app's remote paths through its own graph against BackendStandIn: start-up config sync,
 * encrypted server list sync, permission postback, and the failure paths.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteSyncTest {
    /**
     * The two entries differ in radius_new, 1 and 0, which the sync test expects as radius true
     * and false; s2 also carries the domain and city that the chosen-server check expects.
     */
    private val servers = """[
        {"guid":"s1","domain_name":"a.example","city":"Paris","country":"FR","server_type":"openvpn","radius_new":1},
        {"guid":"s2","domain_name":"b.example","city":"Oslo","country":"NO","server_type":"openvpn","radius_new":0}]"""
    private lateinit var app: App
    private lateinit var backend: BackendStandIn
    /**
     * The backend's encoder lambda reads this flag and may run on a thread other than the test's,
     * so writes must be visible across threads.
     */
    @Volatile private var garble = false

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        val cypher = AesCypher(context.getString(R.string.crypt_salt), context.resources.getInteger(R.integer.crypt_base64_flag))
        backend = BackendStandIn("""{"files": true}""", servers) { if (garble) "garbage" else cypher.encrypt(it) }
        System.setProperty("redline.api_base_url", backend.baseUrl)
        app = context as App
        // Robolectric's default network has no INTERNET capability; NetworkStatusWatcher needs it.
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @After
    fun tearDown() {
        System.clearProperty("redline.api_base_url")
        backend.close()
    }

    /**
     * The reified W supplies the worker class, and app.workerFactory builds the worker with the
     * app's dependencies; get() blocks until the worker's Result is available.
     */
    private inline fun <reified W : ListenableWorker> runWorker() = runBlocking {
        TestListenableWorkerBuilder.from(app, W::class.java).setWorkerFactory(app.workerFactory).build().startWork().get()
    }

    @Test
    fun startUpSyncStoresServedMainConfig() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The start-up sync finishes asynchronously, so the loop idles the main looper and sleeps
        // 20 ms between checks until the stored config reports files true or 10 s pass. The
        // assertion after the loop turns a timeout into a failure.
        val deadline = System.currentTimeMillis() + 10_000
        while (runBlocking { app.preferenceStore.get(mainConfigData) }?.files != true && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals(true, runBlocking { app.preferenceStore.get(mainConfigData) }?.files)
    }

    @Test
    fun serversSyncStoresDecryptedListAndRefreshesChosenServer() {
        // This stale copy shares guid s2 with the served list but has another domain and city.
        // After the sync the chosen server must be b.example in Oslo, which shows it was refreshed
        // by guid.
        val stale = ServerObject("s2", "old.example", "Old", "NO", null, null, null, null, null, "openvpn")
        runBlocking { app.preferenceStore.set(currentServer, stale) }

        assertEquals(ListenableWorker.Result.success(), runWorker<ServersSyncWorker>())

        val stored = runBlocking { ServersLocalRepository(app).getAll() }
        assertEquals(listOf("s1", "s2"), stored.map { it.guid })
        // radius_new 1 becomes true and 0 becomes false, in served order.
        assertEquals(listOf(true, false), stored.map { it.radius })
        val chosen = runBlocking { app.preferenceStore.get(currentServer) }!!
        assertEquals("b.example" to "Oslo", chosen.domain to chosen.city)
    }

    @Test
    fun permissionPostbackCarriesAppHeadersAndPermission() {
        val result = runBlocking { app.remoteRepository.permissionPostback("android.permission.POST_NOTIFICATIONS") }
        assertTrue(result.toString(), result.isSuccess)

        val postback = backend.postbacks.single()
        // HTTP header names are case-insensitive, so the keys are lowercased before lookup.
        val headers = postback.headers.mapKeys { it.key.lowercase() }
        val id = runBlocking { app.preferenceStore.get(deviceId) }
        assertEquals(id, headers["x-device-id"])
        // Without this check, a missing header and a missing id would both be null and the
        // equality above would still pass.
        assertTrue(!id.isNullOrBlank())
        assertEquals(app.packageName, headers["x-app-package"])
        listOf("x-app-version", "x-device", "x-os").forEach { assertTrue(it, headers.containsKey(it)) }
        assertTrue(postback.body, postback.body.contains("\"permission\":\"android.permission.POST_NOTIFICATIONS\""))
    }

    @Test
    fun garbledListAndHttpErrorsFailWorkersAndKeepShippedList() {
        // With garble set, the served list cannot be decrypted, so the worker fails. The
        // repository keeps the list shipped with the app, which has no s1 entry.
        garble = true
        assertEquals(ListenableWorker.Result.failure(), runWorker<ServersSyncWorker>())
        val shipped = runBlocking { ServersLocalRepository(app).getAll() }
        assertTrue(shipped.isNotEmpty() && shipped.none { it.guid == "s1" })

        garble = false
        // With status 500 on every request, each remote path fails: both workers return failure,
        // permissionPostback fails with an HttpRequestException carrying code 500, and
        // getMainConfig fails with a NetworkErrorException.
        backend.failWith = 500
        assertEquals(ListenableWorker.Result.failure(), runWorker<ServersSyncWorker>())
        assertEquals(ListenableWorker.Result.failure(), runWorker<SyncWorker>())
        val postback = runBlocking { app.remoteRepository.permissionPostback("p") }.exceptionOrNull()
        assertEquals(500, (postback as HttpRequestException).code)
        assertTrue(runBlocking { app.remoteRepository.getMainConfig() }.exceptionOrNull() is NetworkErrorException)
    }

    @Test
    fun radiusParsedFromIntBoolAndString() {
        val gson = Gson()
        // Builds minimal JSON with only guid and radius_new, so every other field stays at its
        // default.
        fun radius(json: String) = gson.fromJson("""{"guid":"g","radius_new":$json}""", ServerObject::class.java).radius
        // The seven inputs map in order: numbers 1 and 0, booleans and quoted digits give true or
        // false, and JSON null stays null.
        assertEquals(listOf(true, false, true, false, true, false, null),
            listOf("1", "0", "true", "false", "\"1\"", "\"0\"", "null").map(::radius))
    }
}
