/*
 * Wraps four supplied functions as a BaseProperty, so a store can hand out typed read, write and
 * flow access.
 */
package com.belvalix.line.vpn.data.model.preference.property

import kotlinx.coroutines.flow.Flow

class Property<T>(

    private val flowGetter: () -> Flow<T>,
    private val getter: suspend () -> T,
    private val setter: suspend (T) -> Unit,
    private val atomicAction: suspend (suspend () -> Unit) -> Unit,

    ) : BaseProperty<T> {
    override fun flow(): Flow<T> = flowGetter()

    override suspend fun get() = getter()

    override suspend fun set(value: T) = setter(value)

    /**
     * Runs the block inside the supplied atomic action and passes this same wrapper, so the
     * block's reads and writes use the same functions.
     */
    override suspend fun atomic(block: suspend (BaseProperty<T>) -> Unit) {
        atomicAction {
            block(this)
        }
    }

}
