/*
 * Holds the main screen's view state, made of a single loading flag.
 */
package com.belvalix.line.vpn.ui.main

import com.belvalix.line.vpn.ui.base.ViewState

data class MainState(
    val isLoading: Boolean = false
) : ViewState
