/*
 * Gives VpnFragment's navigation actions by handing each call to the matching NavGraphDirections
 * action, and the class cannot be instantiated.
 */
package com.belvalix.line.vpn.ui.vpn

import androidx.navigation.NavDirections

import com.belvalix.line.vpn.NavGraphDirections

class VpnFragmentDirections private constructor() {
  companion object {
    fun selectCountry(country: String): NavDirections =
        NavGraphDirections.selectCountry(country)

    fun selectServers(): NavDirections = NavGraphDirections.selectServers()
  }
}
