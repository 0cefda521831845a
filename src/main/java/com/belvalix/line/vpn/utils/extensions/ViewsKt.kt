/*
 * Extension helpers for Android views and widgets, all top-level and independent, with no shared
 * state. They cover a drawer close that can be awaited, a simulated tap, fade, pulse and scale
 * animations, scaled bitmap snapshots, colored text spans, keyboard control, and callback wrappers
 * for pagers, tabs, adapters and transitions. The wrappers for pager, tab, adapter and transition
 * callbacks register a new listener on each call and never remove it, so calling one repeatedly
 * stacks callbacks.
 */
package com.belvalix.line.vpn.utils.extensions

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Transition
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.google.android.material.tabs.TabLayout
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/**
 * Suspends until the start drawer has closed and gone idle, and resumes at once if it is already
 * closed. The listener removes itself on its first STATE_IDLE, so the continuation resumes only
 * once. suspendCoroutine is not cancellable, so the caller stays suspended until the drawer
 * settles.
 */
suspend fun DrawerLayout.closeAndAwait() {
    suspendCoroutine { continuation ->
        if (!isDrawerOpen(GravityCompat.START)) {
            continuation.resume(Unit)
        } else {
            addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) = Unit
                override fun onDrawerOpened(drawerView: View) = Unit
                override fun onDrawerClosed(drawerView: View) = Unit
                override fun onDrawerStateChanged(newState: Int) {
                    if (newState == DrawerLayout.STATE_IDLE) {
                        removeDrawerListener(this)
                        continuation.resume(Unit)
                    }
                }
            })
            // The close is requested only after the listener is attached, so the idle state that
            // ends the suspension cannot be missed.
            closeDrawer(GravityCompat.START)
        }
    }
}

val View.locationInWindow: Point
    get() {
        // getLocationInWindow fills the array with x, then y, in window pixels.
        val point = IntArray(2)
        getLocationInWindow(point)
        return Point(point[0], point[1])
    }

val View.systemBarInsets: Insets?
    get() {
        // Gives null when the view has no root insets, for example when it is not attached to a
        // window.
        val windowInsets = ViewCompat.getRootWindowInsets(this)
        return windowInsets?.getInsets(WindowInsetsCompat.Type.systemBars())
    }

// Simulates a tap in the center of the view: down, short pause, up.
suspend fun View.click() {
    // The events go straight to this view's onTouchEvent, which bypasses dispatchTouchEvent and
    // any OnTouchListener. Both events sit at the view center, for example (50, 20) for a 100x40
    // view.
    onTouchEvent(
        MotionEvent.obtain(
            0,
            0,
            MotionEvent.ACTION_DOWN,
            width / 2f,
            height / 2f,
            0
        )
    )
    // If the coroutine is cancelled during this pause, the up event is never sent.
    delay(500)
    onTouchEvent(
        MotionEvent.obtain(
            0,
            0,
            MotionEvent.ACTION_UP,
            width / 2f,
            height / 2f,
            0
        )
    )
}

/**
 * The "**" key path matches every layer, so both the color-filter property and the plain color
 * property of all content resolve to this color.
 */
fun LottieAnimationView.colorFilter(color: Int) {
    addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) { SimpleColorFilter(color) }
    addValueCallback(KeyPath("**"), LottieProperty.COLOR) { color }
}

/**
 * With attach false the inflated root is returned and the group supplies only layout params. With
 * attach true, LayoutInflater returns this group instead.
 */
fun ViewGroup.inflate(res: Int, attach: Boolean = false): View =
    LayoutInflater.from(context).inflate(res, this, attach)

val View.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(context)

val RecyclerView.ViewHolder.context: Context
    get() = itemView.context

/**
 * The bitmap size is the view size times scaleFactor, rounded, so 200x100 at 0.25 gives 50x25. A
 * side that rounds to zero makes createBitmap throw.
 */
fun View.drawIntoScaledBitmap(scaleFactor: Float): Bitmap {
    val bitmap =
        Bitmap.createBitmap(
            (width * scaleFactor).roundToInt(), (height * scaleFactor).roundToInt(),
            Bitmap.Config.ARGB_8888
        )
    val canvas = Canvas(bitmap)
    // Restoring in finally keeps the scale confined to the draw call, even if draw throws.
    val saveCount = canvas.save()
    canvas.scale(scaleFactor, scaleFactor)
    try {
        this.draw(canvas)
    } finally {
        canvas.restoreToCount(saveCount)
    }
    return bitmap
}

fun View.fadeIn(
    duration: Long = 300,
    endAction: (view: View) -> Unit = {}
) {
    // The fade always starts at alpha 0, so a view that is already visible first snaps to
    // transparent. Decelerate 1.5 slows the fade near the end.
    ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
        this.duration = duration
        this.interpolator = DecelerateInterpolator(1.5F)
    }.apply {
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Animator.cancel() also reports an end, so endAction runs after a cancel as well.
                endAction(this@fadeIn)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        start()
    }
}

/**
 * The fade always starts at alpha 1, and acceleration makes it fastest near the end. Visibility is
 * left unchanged, so the view stays laid out at alpha 0. endAction also runs after a cancel,
 * because cancel reports an end.
 */
fun View.fadeOut(
    duration: Long = 300,
    endAction: (view: View) -> Unit = {}
) {
    ObjectAnimator.ofFloat(
        this, "alpha", 1f, 0f
    ).apply {
        this.duration = duration
        this.interpolator = AccelerateInterpolator(1.5f)
    }.apply {
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                endAction(this@fadeOut)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        start()
    }
}

/**
 * For a call with one Int argument, Kotlin picks this overload over inflate(res, attach = false),
 * since no default argument is needed. Both give the same result.
 */
fun ViewGroup.inflate(layoutRes: Int): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

/**
 * Matches the generated ViewBinding inflate(LayoutInflater, ViewGroup, Boolean) signature, and
 * passes false so the binding root is not attached.
 */
fun <T : ViewBinding> ViewGroup.inflateBinding(inflateBlock: (LayoutInflater, ViewGroup, Boolean) -> T): T =
    inflateBlock.invoke(layoutInflater, this, false)

/**
 * Each fragment resource is looked up in the full string, and its first occurrence is colored. For
 * "Tap Connect now" with the fragment "Connect", the span covers 4 to 11. A fragment that does not
 * occur gives indexOf -1, and setSpan rejects that start.
 */
fun TextView.colorSpanText(
    @ColorRes spanColor: Int,
    @StringRes fullTextResId: Int,
    @StringRes vararg spanFragments: Int
) {
    context.getString(fullTextResId).run {
        SpannableString.valueOf(this).apply {
            spanFragments.forEach {
                val color = context.getString(it)
                val start = indexOf(color)
                val end = start + color.length
                setSpan(
                    ForegroundColorSpan(context.getColorValue(spanColor)),
                    start,
                    end,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            // SpannableString has no text property, so this assigns the TextView's text, and this
            // refers to the span-carrying string.
            text = this
        }
    }
}

/**
 * Works like the resource variant on literal strings: first occurrence only, and a missing
 * fragment fails the same way.
 */
fun TextView.colorSpanText(
    @ColorRes spanColor: Int,
    fullText: String,
    vararg spanFragments: String
) {
    SpannableString.valueOf(fullText).apply {
        spanFragments.forEach {
            val start = indexOf(it)
            val end = start + it.length
            setSpan(
                ForegroundColorSpan(context.getColorValue(spanColor)),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        text = this
    }
}

fun View.animatePulse() {
    // This is a view animation, so the view's alpha property keeps its value. The pulse runs
    // between 0.3 and 1 every 500 ms until it is cleared or replaced.
    val anim = AlphaAnimation(0.3f, 1.0f)
    anim.duration = 500
    anim.repeatCount = Animation.INFINITE
    anim.repeatMode = Animation.REVERSE
    startAnimation(anim)
}

fun View.animateAlpha(
    from: Int,
    to: Int,
    duration: Long = 500
) {
    // The background drawable is the animated target, so one must be set. Its int alpha ranges
    // from 0 to 255 and swings between from and to indefinitely.
    background.run {
        ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofInt("alpha", from, to))
            .apply {
                target = background
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
                this.duration = duration
                start()
            }
    }
}

/**
 * Wraps a color int in a single-state ColorStateList for tint APIs, for example
 * Color.RED.tintList.
 */
val @receiver:ColorInt Int.tintList: ColorStateList
    get() = ColorStateList.valueOf(this)

fun ViewPager.onPageSelected(onSelected: (position: Int) -> Unit) {
    // Only page selection is forwarded. The listener stays registered.
    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) = Unit
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float, positionOffsetPixels: Int
        ) = Unit

        override fun onPageSelected(position: Int) {
            onSelected(position)
        }
    })
}

/**
 * Linear interpolation and 200 ms are set before configure runs, so configure can override both.
 * The animator is returned unstarted.
 */
fun animator(
    from: Float,
    to: Float,
    configure: ValueAnimator.() -> Unit = {}
) =
    ValueAnimator.ofFloat(from, to).run {
        interpolator = LinearInterpolator()
        duration = 200
        this
    }.apply(configure)

fun View.showKeyboard() {
    // The call is skipped silently when the input method service is unavailable.
    ContextCompat.getSystemService(context, InputMethodManager::class.java)
        ?.showSoftInput(this, 0)
}

fun View.hideKeyboard() {
    // A detached view has a null window token, and then nothing is hidden.
    ContextCompat.getSystemService(context, InputMethodManager::class.java)
        ?.hideSoftInputFromWindow(this.windowToken, 0)
}

fun RecyclerView.Adapter<*>.onChanged(onChangedCallback: () -> Unit) {
    // Only the parameterless onChanged is overridden, so notifyDataSetChanged triggers the
    // callback but range notifications such as notifyItemInserted do not.
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            onChangedCallback()
        }
    })
}

// Removes the listeners ViewPager2 uses on its inner RecyclerView to enforce match_parent pages.
fun ViewPager2.hackMatchParentCheckInViewPager() {
    // The cast requires child 0 to be the RecyclerView, and the clear also drops any attach
    // listeners that other code added to it.
    val recyclerView = this.getChildAt(0) as RecyclerView
    recyclerView.clearOnChildAttachStateChangeListeners()
}

fun TabLayout.onTabSelected(
    onSelected: (position: Int) -> Unit
) {
    // Reselecting the current tab does not call onSelected, and null tabs are ignored.
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let { onSelected(it.position) }
        }

    })
}


fun TabLayout.onTabSelected(
    onSelected: (position: Int, tab: TabLayout.Tab) -> Unit,
    onUnSelected: (position: Int, tab: TabLayout.Tab) -> Unit
) {
    // On a switch, TabLayout reports the unselected tab before the newly selected one. Reselection
    // calls neither callback.
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.let { onUnSelected(it.position, it) }
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let { onSelected(it.position, it) }
        }

    })
}

fun TabLayout.selectTabAt(position: Int) {
    // A position out of range gives null from getTabAt, and then nothing happens.
    getTabAt(position)?.select()
}

/**
 * crossinline is required because block runs inside the listener object rather than directly. It
 * runs on end only, not on cancel or pause.
 */
inline fun Transition.doOnEnd(crossinline block: () -> Unit) {
    addListener(object : Transition.TransitionListener {
        override fun onTransitionEnd(transition: Transition) {
            block()
        }

        override fun onTransitionStart(transition: Transition) {
        }

        override fun onTransitionCancel(transition: Transition) {
        }

        override fun onTransitionPause(transition: Transition) {
        }

        override fun onTransitionResume(transition: Transition) {
        }
    })
}

fun View.animateScale(
    from: Float,
    to: Float,
    duration: Long = 500
) : Animator {
    // Both axes scale in step, reverse, and repeat forever, with duration covering each half
    // cycle. The set is already started when returned, so the caller must cancel it to stop.
    return AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(this@animateScale, View.SCALE_X, from, to).apply {
                this.duration =duration
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
            },
            ObjectAnimator.ofFloat(this@animateScale, View.SCALE_Y, from, to).apply {
                this.duration = duration
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
            }
        )
        start()
    }
}
