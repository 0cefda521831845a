/*
 * Declares the hook through which a component injects dependencies into a ServersCountryFragment.
 */
package com.belvalix.line.vpn.ui.servers;

public interface ServersCountryFragment_GeneratedInjector {
  void injectServersCountryFragment(ServersCountryFragment serversCountryFragment);
}
