/*
 * Pins the strings from ByteUtils.humanReadableByteCount and TimeUtils under a plain Application.
 * Byte counts step by 1024, as 1536 giving 1.5 kB shows, while the rate form multiplies by 8 and
 * steps by 1000: 1500 bytes are 12000 bits, shown as 12.0 kbit/s.
 */
package de.blinkt.openvpn

import android.app.Application
import de.blinkt.openvpn.utils.ByteUtils
import de.blinkt.openvpn.utils.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

// A plain Application: the VPN library must not depend on the app's start-up wiring.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class FormatTest {
    @Test
    fun formatsBytesRatesAndTimes() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("0.0 B", ByteUtils.humanReadableByteCount(0, false, app))
        assertEquals("1.5 kB", ByteUtils.humanReadableByteCount(1536, false, app))
        assertEquals("2.0 GB", ByteUtils.humanReadableByteCount(2L shl 30, false, app))
        assertEquals("12.0 kbit/s", ByteUtils.humanReadableByteCount(1500, true, app))
        assertEquals("8.0 Mbit/s", ByteUtils.humanReadableByteCount(1_000_000, true, app))
        // 3,723,000 ms is 1 h 2 min 3 s; getTime shows all three fields, and getTimeMinute drops
        // the hours.
        assertEquals("01:02:03", TimeUtils.getTime(3_723_000))
        assertEquals("02:03", TimeUtils.getTimeMinute(3_723_000))
    }
}
