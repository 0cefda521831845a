/*
 * Supplies KeyModule's true marker as a Dagger Factory<Boolean>. One shared instance is handed out
 * by create(), since the factory keeps no state.
 */
package com.belvalix.line.vpn.ui.main;

import dagger.internal.Factory;

public final class MainActivityVM_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MainActivityVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MainActivityVM_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the JVM creates INSTANCE once, on the first call to create().
   */
  private static final class InstanceHolder {
    private static final MainActivityVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new MainActivityVM_HiltModules_KeyModule_ProvideFactory();
  }
}
