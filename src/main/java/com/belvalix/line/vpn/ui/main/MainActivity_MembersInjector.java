/*
 * Fills the vpnPermissionDelegate field of an already created MainActivity. injectMembers asks the
 * stored provider for a value and passes it to the static injectVpnPermissionDelegate, which
 * writes the field. The static method also lets callers set the field with a value they already
 * hold.
 */
package com.belvalix.line.vpn.ui.main;

import com.belvalix.line.vpn.domain.permission.IVpnPermissionDelegate;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<IVpnPermissionDelegate> vpnPermissionDelegateProvider;

  public MainActivity_MembersInjector(
      Provider<IVpnPermissionDelegate> vpnPermissionDelegateProvider) {
    this.vpnPermissionDelegateProvider = vpnPermissionDelegateProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<IVpnPermissionDelegate> vpnPermissionDelegateProvider) {
    return new MainActivity_MembersInjector(vpnPermissionDelegateProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The provider is consulted on every call, so injecting the same activity twice assigns
    // whatever the provider returns at that moment.
    injectVpnPermissionDelegate(instance, vpnPermissionDelegateProvider.get());
  }

  public static void injectVpnPermissionDelegate(MainActivity instance,
      IVpnPermissionDelegate vpnPermissionDelegate) {
    // Writes the field directly, so the field must not be private for this class to reach it.
    instance.vpnPermissionDelegate = vpnPermissionDelegate;
  }
}
