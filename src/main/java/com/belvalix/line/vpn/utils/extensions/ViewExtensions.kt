/*
 * Extension functions that animate or toggle Android views and step through or observe a
 * ViewPager2. Each animation builds an animator, adds listeners that write progress, text or scale
 * on every frame, and starts it. The dot and pulse animators also cancel themselves when the view
 * is detached, so an infinite animation stops once its view leaves the window. The last helper
 * resolves TextData against the view's own context before setting it.
 */
package com.belvalix.line.vpn.utils.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewpager2.widget.ViewPager2
import com.belvalix.line.vpn.utils.resources.TextData
import com.belvalix.line.vpn.utils.resources.text

fun ProgressBar.animateProgress(
    start: Int = 0,
    end: Int,
    max: Int = 100, // Максимальное значение
    duration: Long = 1000,
    onComplete: (() -> Unit)? = null
) {
    // max is set on the bar before the animation starts, so start and end are measured against it.
    // onComplete is called from onAnimationEnd, which Android also calls after a cancel.
    val animator = ObjectAnimator.ofInt(start, end).apply {
        this.duration = duration
        interpolator = DecelerateInterpolator()
        this@animateProgress.max = max
        addUpdateListener { animation ->
            progress = (animation.animatedValue as Int)
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                onComplete?.invoke()
            }
        })
    }
    animator.start()
}

/**
 * GONE is used instead of INVISIBLE, so a hidden view takes up no layout space.
 */
fun View.visibility(predicate : () -> Boolean){
    this.visibility = if(predicate()){
        View.VISIBLE
    }else{
        View.GONE
    }
}

/**
 * Dots are added to the text captured at call time, so any text set while the animation runs is
 * overwritten on the next frame. Each cycle of stepDuration goes from 0 to 3 dots and then starts
 * again at 0.
 */
fun TextView.animateThreeDots(stepDuration: Long = 1000) {
    val originalText = text.toString() // Сохраняем исходный текст

    val animator = ValueAnimator.ofInt(0, 3).apply {
        repeatCount = ValueAnimator.INFINITE
        interpolator = FastOutSlowInInterpolator()
        duration = stepDuration

        addUpdateListener { animation ->
            val dots = animation.animatedValue as Int
            text = buildString {
                append(originalText) // Используем исходный текст
                repeat(dots) { append('.') }
            }
        }
    }

    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View) {
            animator.cancel()
        }
        override fun onViewAttachedToWindow(v: View) {}
    })

    animator.start()
}

fun View.animatePulse(
    scaleFactor: Float = 1.2f,
    duration: Long = 500L, // Половина пульсации (от 1 до scaleFactor)
    repeatCount: Int = ValueAnimator.INFINITE
): ValueAnimator {
    val animator = animator(1f, scaleFactor) {
        this.duration = duration
        // Example: repeatCount 2 gives 2 * 2 - 1 = 3 repeats, so four passes (up, down, up, down),
        // and with REVERSE the view ends back at scale 1.
        val pulseReps = if (repeatCount == ValueAnimator.INFINITE)
            ValueAnimator.INFINITE else repeatCount * 2 - 1 // Два прохода на пульсацию (туда и обратно), первый проход не повтор
        this.repeatCount = pulseReps
        repeatMode = ValueAnimator.REVERSE
        interpolator = FastOutSlowInInterpolator()

        addUpdateListener {
            val scale = it.animatedValue as Float
            scaleX = scale
            scaleY = scale
        }
        // The animation is started inside the block, so it is already running before the detach
        // listener is added and before the animator is returned.
        start()
    }

    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View) { animator.cancel() }
        override fun onViewAttachedToWindow(v: View) {}
    })
    return animator
}

fun ViewPager2.nextPage(
    onPageChanged : (index: Int, lastItem : Boolean) -> Unit,
    lastPageCallback : () -> Unit
){
    // Without an adapter, the pager's child view count is used as the item count. Example: with 3
    // items at index 1, the pager scrolls to 2 and onPageChanged gets (2, true); at index 2 only
    // lastPageCallback runs.
    val itemCount = this.adapter?.itemCount ?: this.childCount
    if (this.currentItem < itemCount - 1) {
        val targetIndex = currentItem + 1
        this.setCurrentItem(targetIndex, true)
        onPageChanged(targetIndex, targetIndex == itemCount - 1)
    }else{
        lastPageCallback.invoke()
    }
}

/**
 * Each call registers a new callback and never removes it, so calling this again adds another
 * listener that also receives every selection.
 */
fun ViewPager2.onPageSelected(onPageChanged : (position: Int) -> Unit){
    this.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            onPageChanged(position)
        }
    })
}

fun TextView.setText(text : TextData?){
    // A null TextData passes null on to TextView.setText, which shows empty text.
    setText(text?.text(context))
}
