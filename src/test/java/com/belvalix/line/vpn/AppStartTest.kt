/*
 * Boots MainActivity as a launch would, against a BackendStandIn serving a main config with files
 * false, an empty server list and the identity function as its encoder, and checks that the nav
 * host's primary fragment is VpnFragment. It then draws the decor view into a bitmap and saves it
 * as a PNG.
 */
package com.belvalix.line.vpn

import android.graphics.Bitmap
import android.graphics.Canvas
import com.belvalix.line.vpn.backend.BackendStandIn
import com.belvalix.line.vpn.ui.main.MainActivity
import com.belvalix.line.vpn.ui.vpn.VpnFragment
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app as the launcher would, with the backend stand-in on this machine, and writes the shown window to target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {
    @Test
    fun startShowsVpnScreen(): Unit = BackendStandIn("{\"files\": false}", "[]") { it }.use { backend ->
        System.setProperty("redline.api_base_url", backend.baseUrl)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the work that setup posted to the main looper, so the fragment check below sees its
        // effect.
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        assertTrue(host.childFragmentManager.primaryNavigationFragment is VpnFragment)

        val view = activity.window.decorView
        // The qualifiers give a 360 by 640 dp screen at xhdpi, twice the baseline density, so the
        // screen is 720 by 1280 pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument 100 has no effect; the relative path resolves
        // against the working directory, and the target directory must already exist.
        File("target/app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.clearProperty("redline.api_base_url")
    }
}
