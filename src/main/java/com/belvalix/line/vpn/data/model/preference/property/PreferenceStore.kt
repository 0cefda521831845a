/*
 * Declares a typed preference store reached by key: each key yields a property wrapper, a flow of
 * values, a suspending read or a suspending write.
 */
package com.belvalix.line.vpn.data.model.preference.property

import kotlinx.coroutines.flow.Flow

interface PreferenceStore {

    fun <T> property(key: PreferenceAccessKey<T>): Property<T>

    fun <T> property(key: NullablePreferenceAccessKey<T>): NullableProperty<T>

    fun <T> flow(key: PreferenceAccessKey<T>): Flow<T>

    /**
     * Overloads for nullable keys let reads and flows return null and writes accept null.
     */
    fun <T> flow(key: NullablePreferenceAccessKey<T>): Flow<T?>

    suspend fun <T> get(key: PreferenceAccessKey<T>): T

    suspend fun <T> get(key: NullablePreferenceAccessKey<T>): T?

    suspend fun <T> set(key: PreferenceAccessKey<T>, value: T)

    suspend fun <T> set(key: NullablePreferenceAccessKey<T>, value: T?)

}
