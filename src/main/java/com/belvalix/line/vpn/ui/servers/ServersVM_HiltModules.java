/*
 * Registers ServersVM in Dagger's view-model multibindings. BindsModule maps its class key to the
 * ServersVM binding, typed as ViewModel. KeyModule maps the same class key to true in a Boolean
 * map.
 */
package com.belvalix.line.vpn.ui.servers;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ServersVM_HiltModules {
  private ServersVM_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The return type is ViewModel so every view model can share one map; the argument is the
     * concrete ServersVM binding.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ServersVM.class)
    public abstract ViewModel binds(ServersVM vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ServersVM.class)
    public static boolean provide() {
      return true;
    }
  }
}
