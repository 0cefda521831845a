/*
 * Declares the hook through which a component injects dependencies into a ServersMainFragment.
 */
package com.belvalix.line.vpn.ui.servers;

public interface ServersMainFragment_GeneratedInjector {
  void injectServersMainFragment(ServersMainFragment serversMainFragment);
}
