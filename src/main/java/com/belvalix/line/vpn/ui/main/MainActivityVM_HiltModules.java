/*
 * Registers MainActivityVM in Dagger's view-model multibindings. BindsModule puts the class into a
 * map of ViewModel bindings keyed by its class. KeyModule adds a true entry under the same class
 * key in a map of Boolean values.
 */
package com.belvalix.line.vpn.ui.main;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MainActivityVM_HiltModules {
  private MainActivityVM_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binding the concrete class as ViewModel lets it share one map whose value type is the common
     * base class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MainActivityVM.class)
    public abstract ViewModel binds(MainActivityVM vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MainActivityVM.class)
    public static boolean provide() {
      return true;
    }
  }
}
