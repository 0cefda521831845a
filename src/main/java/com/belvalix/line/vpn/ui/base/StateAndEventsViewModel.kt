/*
 * Base for screen ViewModels: subclasses change state through updateState and send one-off events
 * through emitEvent, while views collect the read-only state and events flows.
 */
package com.belvalix.line.vpn.ui.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

interface ViewState

interface ViewEvent

/**
 * Holds one screen state and a queue of one-off events; each event is delivered once.
 */
abstract class StateAndEventsViewModel<S : ViewState, E : ViewEvent>(initial: () -> S) : ViewModel() {
    private val _state = MutableStateFlow(initial())
    val state: StateFlow<S> = _state.asStateFlow()

    /**
     * Unlimited capacity means trySend succeeds while the channel is open, so events queue until
     * someone collects them.
     */
    private val _events = Channel<E>(Channel.UNLIMITED)
    val events: Flow<E> = _events.receiveAsFlow()

    protected fun updateState(block: S.() -> S) = _state.update(block)

    protected fun emitEvent(event: E) {
        _events.trySend(event)
    }
}
