/*
 * States for a timed operation: initial, a carried value of any type, or a final outcome of done
 * or timeout.
 */
package com.belvalix.line.vpn.utils.extensions

sealed class TimeoutState{
    object Initial : TimeoutState()
    data class Value<T>(val value: T) : TimeoutState()
    sealed class Final() : TimeoutState(){
        object Done : Final()
        object Timeout : Final()
    }
}
