/*
 * Declares the hook through which a component injects dependencies into a VpnFragment.
 */
package com.belvalix.line.vpn.ui.vpn;

public interface VpnFragment_GeneratedInjector {
  void injectVpnFragment(VpnFragment vpnFragment);
}
