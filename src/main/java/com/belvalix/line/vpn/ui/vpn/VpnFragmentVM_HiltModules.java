/*
 * Registers VpnFragmentVM in Dagger's view-model multibindings. BindsModule maps its class key to
 * the VpnFragmentVM binding, typed as ViewModel. KeyModule maps the same class key to true in a
 * Boolean map.
 */
package com.belvalix.line.vpn.ui.vpn;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VpnFragmentVM_HiltModules {
  private VpnFragmentVM_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The return type is ViewModel so this binding fits the shared map; the argument is the
     * concrete VpnFragmentVM binding.
     */
    @Binds
    @IntoMap
    @LazyClassKey(VpnFragmentVM.class)
    public abstract ViewModel binds(VpnFragmentVM vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VpnFragmentVM.class)
    public static boolean provide() {
      return true;
    }
  }
}
