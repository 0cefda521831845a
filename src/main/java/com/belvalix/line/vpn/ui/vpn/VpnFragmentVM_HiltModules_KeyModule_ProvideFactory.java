/*
 * Supplies KeyModule's true marker for VpnFragmentVM as a Dagger Factory<Boolean>. The stateless
 * instance is shared through create().
 */
package com.belvalix.line.vpn.ui.vpn;

import dagger.internal.Factory;

public final class VpnFragmentVM_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VpnFragmentVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VpnFragmentVM_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM creates INSTANCE once, on the first call to create(), through class initialization.
   */
  private static final class InstanceHolder {
    private static final VpnFragmentVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new VpnFragmentVM_HiltModules_KeyModule_ProvideFactory();
  }
}
