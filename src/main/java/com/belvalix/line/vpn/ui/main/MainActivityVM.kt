/*
 * ViewModel that logs app start and runs one SyncManager sync, with isLoading true in MainState
 * while it runs; it emits no events.
 */
package com.belvalix.line.vpn.ui.main

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore
import com.belvalix.line.vpn.data.sync.SyncManager
import com.belvalix.line.vpn.domain.metric.IAnalytics
import com.belvalix.line.vpn.ui.base.StateAndEventsViewModel
import com.belvalix.line.vpn.ui.base.ViewEvent
import kotlinx.coroutines.launch

/**
 * Runs the start-up sync of the main config once per activity scope.
 */
class MainActivityVM(
    context: Context,
    private val syncManager: SyncManager,
    private val preferenceStore: PreferenceStore,
    private val analytics: IAnalytics,
) : StateAndEventsViewModel<MainState, ViewEvent>({ MainState() }) {
    init {
        // Once per ViewModel, which outlives configuration changes, not per activity instance.
        analytics.logEvent("app_start")
        viewModelScope.launch {
            updateState { copy(isLoading = true) }
            // The Result is not checked, so isLoading returns to false after both success and
            // failure.
            syncManager.sync()
            updateState { copy(isLoading = false) }
        }
    }
}
