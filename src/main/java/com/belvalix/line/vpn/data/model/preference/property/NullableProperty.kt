/*
 * A property assembled from a store's lambdas, so it holds no value of its own. atomic runs block
 * inside the store's atomicAction and passes this property in. The block's get and set therefore
 * happen inside atomicAction, which for SharedPreferenceStore holds its mutex.
 */
package com.belvalix.line.vpn.data.model.preference.property

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class NullableProperty<T>(
    private val flowGetter: () -> Flow<T?>,
    private val getter: suspend () -> T?,
    private val setter: suspend (T?) -> Unit,
    private val atomicAction: suspend (suspend () -> Unit) -> Unit,
) : BaseProperty<T?> {
    override fun flow(): Flow<T?> = flowGetter()

    override suspend fun get(): T? = getter()

    override suspend fun set(value: T?) = setter(value)

    override suspend fun atomic(block: suspend (BaseProperty<T?>) -> Unit) {
        atomicAction {
            block(this)
        }
    }

    /**
     * A read-only view; a null stored value reaches transform as null.
     */
    fun <R> map(transform: (T?) -> R?): BaseReadOnlyProperty<R> = object : BaseReadOnlyProperty<R> {
        override fun flow(): Flow<R?> = flowGetter().map(transform)

        override suspend fun get(): R? = transform(getter())
    }
}
