/*
 * Builds ServersVM instances for Dagger from four providers kept at construction: a servers config
 * loader, a local servers repository, a preference store and an asset loader. Each get() asks
 * every provider for one value and passes them, in that order, to newInstance. newInstance calls
 * the ServersVM constructor. create is a static alternative to the constructor, and newInstance
 * can be used directly when the dependencies are already at hand.
 */
package com.belvalix.line.vpn.ui.servers;

import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore;
import com.belvalix.line.vpn.domain.assets.AssetLoader;
import com.belvalix.line.vpn.domain.configuration.ServersConfigLoader;
import com.belvalix.line.vpn.domain.database.IServersLocalRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServersVM_Factory implements Factory<ServersVM> {
  /**
   * Supplies the ServersConfigLoader that newInstance receives as serversSyncInteractor.
   */
  private final Provider<ServersConfigLoader> serversSyncInteractorProvider;

  private final Provider<IServersLocalRepository> serversLocalRepositoryProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  private final Provider<AssetLoader> assetLoaderProvider;

  public ServersVM_Factory(Provider<ServersConfigLoader> serversSyncInteractorProvider,
      Provider<IServersLocalRepository> serversLocalRepositoryProvider,
      Provider<PreferenceStore> preferenceStoreProvider, Provider<AssetLoader> assetLoaderProvider) {
    this.serversSyncInteractorProvider = serversSyncInteractorProvider;
    this.serversLocalRepositoryProvider = serversLocalRepositoryProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.assetLoaderProvider = assetLoaderProvider;
  }

  @Override
  public ServersVM get() {
    // Providers are queried only here, each time a view model is requested, and not when the
    // factory is built.
    return newInstance(serversSyncInteractorProvider.get(), serversLocalRepositoryProvider.get(), preferenceStoreProvider.get(), assetLoaderProvider.get());
  }

  public static ServersVM_Factory create(
      Provider<ServersConfigLoader> serversSyncInteractorProvider,
      Provider<IServersLocalRepository> serversLocalRepositoryProvider,
      Provider<PreferenceStore> preferenceStoreProvider, Provider<AssetLoader> assetLoaderProvider) {
    return new ServersVM_Factory(serversSyncInteractorProvider, serversLocalRepositoryProvider, preferenceStoreProvider, assetLoaderProvider);
  }

  public static ServersVM newInstance(ServersConfigLoader serversSyncInteractor,
      IServersLocalRepository serversLocalRepository, PreferenceStore preferenceStore,
      AssetLoader assetLoader) {
    return new ServersVM(serversSyncInteractor, serversLocalRepository, preferenceStore, assetLoader);
  }
}
