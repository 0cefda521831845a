package com.belvalix.line.vpn.utils.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Collects only the focused part of each value, and only when it changes, while the owner is
 * STARTED.
 */
fun <T, R> Flow<T>.observeWithFocus(
    lifecycleOwner: LifecycleOwner,
    focus: (T) -> R,
    block: (R) -> Unit,
): Job = lifecycleOwner.lifecycleScope.launch {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        map(focus).distinctUntilChanged().collect(block)
    }
}
