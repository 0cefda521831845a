/*
 * Base class for the app's dialogs: it sets a no-title dialog theme, blocks dismissal by back
 * press or outside touch, and sizes the window only once the fragment is resumed, using the
 * overridable width and height. Subclasses build their UI in setUpViews, which runs after the view
 * exists, and use the observe helpers so flow collection follows the view's lifecycle.
 */
package com.belvalix.line.vpn.ui.base

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withResumed
import com.belvalix.line.vpn.R
import com.belvalix.line.vpn.ui.main.MainActivity
import com.belvalix.line.vpn.utils.extensions.asDpInt
import com.belvalix.line.vpn.utils.extensions.heightPixels
import com.belvalix.line.vpn.utils.extensions.observeWithFocus
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

abstract class BaseDialogFragment(res: Int) : DialogFragment(res) {
    protected open val tagStr: String
        get() = this::class.java.simpleName

    constructor() : this(0)

    protected val maxWidth: Int = 400.asDpInt
    protected val maxHeight: Int = heightPixels

    /**
     * Typed as Number so subclasses can override with any numeric value; it is truncated with
     * toInt() when the window is laid out.
     */
    open val width: Number
        get() = ViewGroup.LayoutParams.WRAP_CONTENT

    open val height: Number
        get() = ViewGroup.LayoutParams.WRAP_CONTENT

    open fun show(fm: FragmentManager) = show(fm, tagStr)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.Theme_RedLineVPN_Dialog)

        // Together with setCanceledOnTouchOutside(false), the dialog closes only when code
        // dismisses it.
        isCancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpViews()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setCanceledOnTouchOutside(false)

        val window = dialog.window
        if (window != null) {
            // Android requires requestFeature before any content is added, so it must stay in
            // onCreateDialog.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            // Suspends until the lifecycle is RESUMED, then clears the window background and
            // applies the size once.
            lifecycleScope.launch {
                lifecycle.withResumed {
                    window.apply {
                        setBackgroundDrawable(null)
                        setLayout(this@BaseDialogFragment.width.toInt(), this@BaseDialogFragment.height.toInt())
                    }
                }
            }
        }

        return dialog
    }

    /**
     * flowWithLifecycle pauses collection while the fragment is below STARTED, and the job ends
     * when the view lifecycle scope is cancelled.
     */
    protected fun <T> observe(
        flow: Flow<T>,
        block: (T) -> Unit,
    ): Job = flow
        .flowWithLifecycle(lifecycle)
        .onEach(block)
        .launchIn(viewLifecycleScope)

    protected fun <T, R> observeWithFocus(
        flow: Flow<T>,
        focus: (T) -> R,
        block: (R) -> Unit,
    ): Job = flow.observeWithFocus(
        lifecycleOwner = viewLifecycleOwner,
        focus = focus,
        block = block,
    )

    /**
     * Each time the view reaches STARTED, collection restarts from scratch; it is cancelled on
     * stop.
     */
    protected fun <T> observeEvents(
        flow: Flow<T>,
        block: (T) -> Unit,
    ): Job = viewLifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collect(block)
        }
    }

    open fun setUpViews() = Unit

    /**
     * viewLifecycleOwner throws when there is no view, so the helpers only work between
     * onCreateView and onDestroyView.
     */
    val viewLifecycleScope: LifecycleCoroutineScope
        get() = viewLifecycleOwner.lifecycleScope

    /**
     * Null when the host activity is not a MainActivity; requireActivity throws if the fragment is
     * detached.
     */
    val mainActivity: MainActivity? get() = requireActivity() as? MainActivity
}
