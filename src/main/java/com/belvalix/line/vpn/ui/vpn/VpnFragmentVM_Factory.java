/*
 * Builds VpnFragmentVM instances for Dagger from four providers kept at construction: preference
 * store, VPN connection provider, permission status provider and remote repository. Each get()
 * requests one value from every provider and passes them, in that order, to newInstance.
 * newInstance calls the VpnFragmentVM constructor. create is a static alternative to the
 * constructor, and newInstance serves callers that already hold the dependencies.
 */
package com.belvalix.line.vpn.ui.vpn;

import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore;
import com.belvalix.line.vpn.domain.connection.VpnConnectionProvider;
import com.belvalix.line.vpn.domain.permission.PermissionStatusProvider;
import com.belvalix.line.vpn.domain.remote.RemoteRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VpnFragmentVM_Factory implements Factory<VpnFragmentVM> {
  private final Provider<PreferenceStore> preferenceStoreProvider;

  /**
   * Supplies the VpnConnectionProvider that becomes the constructor's provider argument.
   */
  private final Provider<VpnConnectionProvider> providerProvider;

  private final Provider<PermissionStatusProvider> permissionStatusProvider;

  private final Provider<RemoteRepository> remoteRepositoryProvider;

  public VpnFragmentVM_Factory(Provider<PreferenceStore> preferenceStoreProvider,
      Provider<VpnConnectionProvider> providerProvider,
      Provider<PermissionStatusProvider> permissionStatusProvider,
      Provider<RemoteRepository> remoteRepositoryProvider) {
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.providerProvider = providerProvider;
    this.permissionStatusProvider = permissionStatusProvider;
    this.remoteRepositoryProvider = remoteRepositoryProvider;
  }

  @Override
  public VpnFragmentVM get() {
    // Dependencies are resolved at this call, so each new view model gets whatever the providers
    // return at that moment.
    return newInstance(preferenceStoreProvider.get(), providerProvider.get(), permissionStatusProvider.get(), remoteRepositoryProvider.get());
  }

  public static VpnFragmentVM_Factory create(Provider<PreferenceStore> preferenceStoreProvider,
      Provider<VpnConnectionProvider> providerProvider,
      Provider<PermissionStatusProvider> permissionStatusProvider,
      Provider<RemoteRepository> remoteRepositoryProvider) {
    return new VpnFragmentVM_Factory(preferenceStoreProvider, providerProvider, permissionStatusProvider, remoteRepositoryProvider);
  }

  public static VpnFragmentVM newInstance(PreferenceStore preferenceStore,
      VpnConnectionProvider provider, PermissionStatusProvider permissionStatusProvider,
      RemoteRepository remoteRepository) {
    return new VpnFragmentVM(preferenceStore, provider, permissionStatusProvider, remoteRepository);
  }
}
