/*
 * A stored value exposed as a flow and a read; BaseProperty adds set and a grouped atomic block.
 */
package com.belvalix.line.vpn.data.model.preference.property

import kotlinx.coroutines.flow.Flow

interface BaseReadOnlyProperty<T> {
    fun flow(): Flow<T?>

    suspend fun get(): T?
}

interface BaseProperty<T> : BaseReadOnlyProperty<T> {
    suspend fun set(value: T)

    suspend fun atomic(block: suspend (BaseProperty<T>) -> Unit)
}
