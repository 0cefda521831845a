/*
 * Declares the hook through which a component injects dependencies into a MainActivity.
 */
package com.belvalix.line.vpn.ui.main;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
