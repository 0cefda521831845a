/*
 * Checks SharedPreferenceStore on the application context. A typed key gives its default before
 * any write and the written value afterwards, to get, to an active flow and to a second store on
 * the same context. A nullable key is cleared by setting null, and a mapped property yields null
 * both for a missing config and for one whose files is null. Reading through new
 * SharedPreferenceStore(context) instances shows that values live in the context's storage, not in
 * one store object.
 */
package com.belvalix.line.vpn.data.preference

import com.belvalix.line.vpn.data.model.config.MainConfig
import com.belvalix.line.vpn.data.model.preference.property.currentServer
import com.belvalix.line.vpn.data.model.preference.property.mainConfigData
import com.belvalix.line.vpn.data.model.vpn.ServerObject
import com.belvalix.line.vpn.utils.extensions.prefAccessKey
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedPreferenceStoreTest {
    private val context = RuntimeEnvironment.getApplication()
    private val store = SharedPreferenceStore(context)

    @Test
    fun plainKeyGivesDefaultThenStoredValueToGetFlowAndNewStore() = runBlocking {
        // The key's default is a list holding 0, and get returns it before any write.
        val launches = prefAccessKey("launches", listOf(0))
        assertEquals(listOf(0), store.get(launches))

        // take(2) ends collection after two values: the default first, then the value set below.
        val seen = async { store.flow(launches).take(2).toList() }
        // yield lets the async collector start and receive the current default before the set; if
        // it ran after the set, the first value would already be the new list.
        yield()
        store.property(launches).set(listOf(1, 2))
        assertEquals(listOf(listOf(0), listOf(1, 2)), seen.await())
        assertEquals(listOf(1, 2), SharedPreferenceStore(context).get(launches))
    }

    @Test
    fun nullableKeyStoresAndClearsAValue() = runBlocking {
        val server = ServerObject("g", "d", "Paris", "FR", "France", "h", "cfg", null, true)
        assertNull(store.get(currentServer))

        store.property(currentServer).set(server)
        assertEquals(server, SharedPreferenceStore(context).flow(currentServer).first())

        // Setting null through the store clears the key, so a later get returns null again.
        store.set(currentServer, null)
        assertNull(store.property(currentServer).get())
    }

    @Test
    fun mapOfAMissingOrNullConfigGivesNull() = runBlocking {
        // map derives a property from files, and both get and flow pass through the mapping.
        val files = store.property(mainConfigData).map { it?.files }
        assertNull(files.get())
        assertNull(files.flow().first())

        // A config whose files is null maps to null, just like a missing config.
        store.set(mainConfigData, MainConfig(files = null))
        assertNull(files.get())
        store.set(mainConfigData, MainConfig(files = true))
        assertEquals(true, files.flow().first())
    }
}
