/*
 * Text view drawn as a round button whose colour and label follow a VpnUiState; setState stores
 * the state and redraws both together.
 */
package com.belvalix.line.vpn.ui.components.vpn

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.belvalix.line.vpn.R
import com.belvalix.line.vpn.ui.components.stateview.VpnUiState

/**
 * The round VPN button: each state has its own colour and label.
 */
class VpnActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    /**
     * Only setState assigns this, keeping the stored state in step with what is drawn.
     */
    var state: VpnUiState = VpnUiState()
        private set

    init {
        gravity = Gravity.CENTER
        textSize = 20f
        setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        isClickable = true
        // Draws the Idle look at creation, so the button never shows without a background or
        // label.
        setState(state)
    }

    fun setState(uiState: VpnUiState) {
        state = uiState
        // Exhaustive over State, so a new state value needs a colour and label here before it
        // compiles.
        val (color, label) = when (uiState.state) {
            VpnUiState.State.Idle -> R.color.state_idle to R.string.vpn_state_idle
            VpnUiState.State.Connecting -> R.color.state_connecting to R.string.vpn_state_connecting
            VpnUiState.State.Connected -> R.color.state_connected to R.string.vpn_state_connected
            VpnUiState.State.Disabled -> R.color.red_primary to R.string.vpn_state_disabled
            VpnUiState.State.LoadConfig -> R.color.state_load to R.string.vpn_state_load_config
            VpnUiState.State.LoadConfigError -> R.color.state_error to R.string.vpn_state_load_config_error
        }
        // A fresh oval drawable on every call, so no background is shared between buttons.
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ContextCompat.getColor(context, color))
        }
        setText(label)
    }
}
