/*
 * Builds the NavDirections for the graph's two global actions. selectCountry puts its country into
 * a fresh Bundle under the key "country" on each read of arguments, while selectServers carries no
 * arguments.
 */
package com.belvalix.line.vpn

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * The graph-wide actions of res/xml/nav_graph.xml.
 */
class NavGraphDirections private constructor() {
    private data class SelectCountry(val country: String) : NavDirections {
        override val actionId: Int = R.id.selectCountry
        override val arguments: Bundle
            get() = Bundle().apply { putString("country", country) }
    }

    companion object {
        fun selectCountry(country: String): NavDirections = SelectCountry(country)

        fun selectServers(): NavDirections = ActionOnlyNavDirections(R.id.selectServers)
    }
}
