/*
 * Produces SyncManager instances from four providers: RemoteRepository, PreferenceStore,
 * NetworkStatusWatcher and AssetLoader. create wraps the providers in a new factory. get then
 * draws one value from each provider per call and passes them, in that fixed order, to
 * newInstance, where the SyncManager constructor is invoked. No scoping is applied here, so each
 * get call returns a distinct SyncManager.
 */
package com.belvalix.line.vpn.data.sync;

import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore;
import com.belvalix.line.vpn.domain.assets.AssetLoader;
import com.belvalix.line.vpn.domain.network.NetworkStatusWatcher;
import com.belvalix.line.vpn.domain.remote.RemoteRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncManager_Factory implements Factory<SyncManager> {
  private final Provider<RemoteRepository> remoteRepositoryProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  private final Provider<NetworkStatusWatcher> networkStatusWatcherProvider;

  private final Provider<AssetLoader> assetLoaderProvider;

  public SyncManager_Factory(Provider<RemoteRepository> remoteRepositoryProvider,
      Provider<PreferenceStore> preferenceStoreProvider,
      Provider<NetworkStatusWatcher> networkStatusWatcherProvider,
      Provider<AssetLoader> assetLoaderProvider) {
    this.remoteRepositoryProvider = remoteRepositoryProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.networkStatusWatcherProvider = networkStatusWatcherProvider;
    this.assetLoaderProvider = assetLoaderProvider;
  }

  @Override
  public SyncManager get() {
    // The four providers are called left to right, so any work done inside them happens in this
    // order.
    return newInstance(remoteRepositoryProvider.get(), preferenceStoreProvider.get(), networkStatusWatcherProvider.get(), assetLoaderProvider.get());
  }

  public static SyncManager_Factory create(
      Provider<RemoteRepository> remoteRepositoryProvider,
      Provider<PreferenceStore> preferenceStoreProvider,
      Provider<NetworkStatusWatcher> networkStatusWatcherProvider,
      Provider<AssetLoader> assetLoaderProvider) {
    return new SyncManager_Factory(remoteRepositoryProvider, preferenceStoreProvider, networkStatusWatcherProvider, assetLoaderProvider);
  }

  public static SyncManager newInstance(RemoteRepository remoteRepository,
      PreferenceStore preferenceStore, NetworkStatusWatcher networkStatusWatcher,
      AssetLoader assetLoader) {
    return new SyncManager(remoteRepository, preferenceStore, networkStatusWatcher, assetLoader);
  }
}
