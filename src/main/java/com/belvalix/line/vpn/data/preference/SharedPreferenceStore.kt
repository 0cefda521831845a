/*
 * Turns typed keys into JSON strings in one private SharedPreferences file and back. Reads go
 * straight to the file, and writes also bump a version counter. Every flow re-reads its key on
 * each bump and passes on only changed values. atomic serializes blocks on a mutex, and the
 * Property and NullableProperty objects call back into this store's flow, get, set and atomic.
 */
package com.belvalix.line.vpn.data.preference

import android.content.Context
import com.belvalix.line.vpn.data.model.preference.property.NullablePreferenceAccessKey
import com.belvalix.line.vpn.data.model.preference.property.NullableProperty
import com.belvalix.line.vpn.data.model.preference.property.PreferenceAccessKey
import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore
import com.belvalix.line.vpn.data.model.preference.property.Property
import com.belvalix.line.vpn.utils.extensions.json
import com.belvalix.line.vpn.utils.extensions.putString
import com.belvalix.line.vpn.utils.extensions.tryOrNull
import com.google.gson.GsonBuilder
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * PreferenceStore over one SharedPreferences file, values kept as JSON. Flows start with the stored
 * value and follow every set made through this store.
 */
class SharedPreferenceStore(context: Context) : PreferenceStore {
    private val prefs = context.getSharedPreferences("preference_store", Context.MODE_PRIVATE)
    /**
     * Fields marked transient or static are left out both when writing and when reading JSON.
     */
    private val gson = GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC).create()
    /**
     * Every write bumps this, whatever the key. As a StateFlow it also gives each new collector
     * the current count, so a flow emits the stored value at once.
     */
    private val version = MutableStateFlow(0)
    private val mutex = Mutex()

    /**
     * An absent key reads as null, and the default-key overloads then substitute defaultValue.
     */
    private fun <T> read(key: String, type: Type): T? =
        prefs.getString(key, null)?.let { tryOrNull { gson.fromJson<T>(it, type) } }

    private fun <T> write(key: String, type: Type, value: T?) {
        prefs.putString(key, value?.json(type))
        version.update { it + 1 }
    }

    /**
     * Kotlin's Mutex is not reentrant, so a block must not call atomic again. Plain get and set do
     * not take the lock, so atomic holds off only other atomic blocks.
     */
    private suspend fun atomic(block: suspend () -> Unit) = mutex.withLock { block() }

    override fun <T> property(key: PreferenceAccessKey<T>) =
        Property({ flow(key) }, { get(key) }, { set(key, it) }, ::atomic)

    override fun <T> property(key: NullablePreferenceAccessKey<T>) =
        NullableProperty({ flow(key) }, { get(key) }, { set(key, it) }, ::atomic)

    override fun <T> flow(key: PreferenceAccessKey<T>): Flow<T> =
        version.map { read<T>(key.key, key.type) ?: key.defaultValue }.distinctUntilChanged()

    /**
     * Writes to other keys bump version too, but distinctUntilChanged drops the repeat. For
     * example, setting deviceId yields no new emission here when the decoded currentServer equals
     * the last one.
     */
    override fun <T> flow(key: NullablePreferenceAccessKey<T>): Flow<T?> =
        version.map { read<T>(key.key, key.type) }.distinctUntilChanged()

    override suspend fun <T> get(key: PreferenceAccessKey<T>): T = read(key.key, key.type) ?: key.defaultValue

    override suspend fun <T> get(key: NullablePreferenceAccessKey<T>): T? = read(key.key, key.type)

    override suspend fun <T> set(key: PreferenceAccessKey<T>, value: T) = write(key.key, key.type, value)

    override suspend fun <T> set(key: NullablePreferenceAccessKey<T>, value: T?) = write(key.key, key.type, value)
}
