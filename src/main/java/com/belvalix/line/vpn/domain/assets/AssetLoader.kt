package com.belvalix.line.vpn.domain.assets

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.belvalix.line.vpn.R
import com.belvalix.line.vpn.data.model.config.MainConfig
import com.belvalix.line.vpn.data.model.vpn.ServerObject
import com.belvalix.line.vpn.utils.extensions.loadObject

/**
 * What the app ships in its assets: the default main config, the server list, and country flags.
 */
class AssetLoader(private val context: Context) {
    fun mainConfig(): MainConfig? = context.assets.loadObject(CONFIG_FILE, MainConfig::class.java, null)

    fun servers(): List<ServerObject> =
        context.assets.loadObject(SERVERS_FILE, Array<ServerObject>::class.java, null)?.toList().orEmpty()

    /**
     * Every country shows the same placeholder flag.
     */
    fun flag(country: String?): Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_flag)

    private companion object {
        const val CONFIG_FILE = "config.json"
        const val SERVERS_FILE = "servers.json"
    }
}
