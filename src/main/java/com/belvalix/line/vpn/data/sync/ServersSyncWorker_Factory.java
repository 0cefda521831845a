/*
 * Assembles ServersSyncWorker objects. These need two values that are only known when the work
 * runs, a Context and WorkerParameters, plus a PreferenceStore and a ServersConfigLoader drawn
 * from providers. Unlike the plain factories, it does not implement Factory and has no no-argument
 * get, so it is reached through the assisted factory rather than as an ordinary binding.
 */
package com.belvalix.line.vpn.data.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore;
import com.belvalix.line.vpn.domain.configuration.ServersConfigLoader;

import javax.inject.Provider;

public final class ServersSyncWorker_Factory {
  private final Provider<PreferenceStore> preferenceStoreProvider;

  private final Provider<ServersConfigLoader> serversConfigLoaderProvider;

  public ServersSyncWorker_Factory(Provider<PreferenceStore> preferenceStoreProvider,
      Provider<ServersConfigLoader> serversConfigLoaderProvider) {
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.serversConfigLoaderProvider = serversConfigLoaderProvider;
  }

  /**
   * Each call fetches the store and the loader anew from their providers before constructing the
   * worker.
   */
  public ServersSyncWorker get(Context context, WorkerParameters params) {
    return newInstance(context, params, preferenceStoreProvider.get(), serversConfigLoaderProvider.get());
  }

  public static ServersSyncWorker_Factory create(
      Provider<PreferenceStore> preferenceStoreProvider,
      Provider<ServersConfigLoader> serversConfigLoaderProvider) {
    return new ServersSyncWorker_Factory(preferenceStoreProvider, serversConfigLoaderProvider);
  }

  public static ServersSyncWorker newInstance(Context context, WorkerParameters params,
      PreferenceStore preferenceStore, ServersConfigLoader serversConfigLoader) {
    return new ServersSyncWorker(context, params, preferenceStore, serversConfigLoader);
  }
}
