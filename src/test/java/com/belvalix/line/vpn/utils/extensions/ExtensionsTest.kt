/*
 * Checks extension functions under a plain Application: json and fromJson, isToday and
 * isYesterday, getLoopedValue, and DrawerLayout.closeAndAwait. The drawer test counts finished
 * calls in closed to show when the suspend call has returned. It drives frames by hand, idling the
 * main looper and calling computeScroll, because the close is animated.
 */
package com.belvalix.line.vpn.utils.extensions

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class ExtensionsTest {
    /**
     * The companion's const KIND compiles to a static field on Named, so json must leave it out
     * and fromJson must ignore a KIND key.
     */
    data class Named(val name: String) {
        companion object {
            const val KIND = "named"
        }
    }

    @Test
    fun jsonSkipsStaticFields() {
        assertEquals("""{"name":"a"}""", Named("a").json)
        assertEquals(Named("a"), """{"name":"a","KIND":"other"}""".fromJson<Named>())
    }

    @Test
    fun todayAndYesterdayCompareTheWholeDate() {
        // Shifting by a year keeps the day and month, so the checks fail if only those were
        // compared and the year was ignored.
        fun day(days: Int, years: Int = 0) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days); add(Calendar.YEAR, years) }
        assertTrue(isToday(day(0)))
        assertFalse(isToday(day(0, -1)))
        assertTrue(isYesterday(day(-1)))
        assertFalse(isYesterday(day(-1, -1)))
    }

    @Test
    fun loopedValueWrapsAndFailsOnEmptyList() {
        // Index 7 in a three-item list wraps to 7 mod 3 = 1, which is "b".
        assertEquals("b", listOf("a", "b", "c").getLoopedValue(7))
        // The call runs on another thread with a 5 s limit, so a call that never returns fails the
        // test instead of hanging it; runCatching keeps the exception as the result.
        val empty = CompletableFuture.supplyAsync { runCatching { emptyList<String>().getLoopedValue(0) } }
        assertTrue(empty.get(5, TimeUnit.SECONDS).exceptionOrNull() is IndexOutOfBoundsException)
    }

    @Test
    fun closeAndAwaitClosesAnOpenDrawerAndLeavesAClosedOne() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val drawer = DrawerLayout(activity).apply {
            addView(FrameLayout(activity), DrawerLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            // The first child is the full-size content and the second, with START gravity and a
            // 200 px width, is the drawer.
            addView(FrameLayout(activity), DrawerLayout.LayoutParams(200, MATCH_PARENT, Gravity.START))
        }
        activity.setContentView(drawer)
        shadowOf(Looper.getMainLooper()).idle()
        var closed = 0
        // Unconfined runs the coroutine on the calling thread until its first suspension, so a
        // call that never suspends increments closed before launch returns.
        fun closeAndAwait() = CoroutineScope(Dispatchers.Unconfined).launch { drawer.closeAndAwait(); closed++ }

        closeAndAwait()
        assertEquals(1, closed)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        // Passing false opens the drawer without animation, so it is fully open after one idle.
        drawer.openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
        closeAndAwait()
        repeat(20) { // frames: the slide advances as the drawer draws
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            drawer.computeScroll()
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(2, closed)
    }
}
