/*
 * Implements the assisted worker factory by passing the runtime Context and WorkerParameters
 * straight to a ServersSyncWorker_Factory, which supplies the injected dependencies. The static
 * methods wrap a single Impl in an InstanceFactory, so the graph hands out that same object each
 * time the provider is asked.
 */
package com.belvalix.line.vpn.data.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ServersSyncWorker_AssistedFactory_Impl implements ServersSyncWorker_AssistedFactory {
  private final ServersSyncWorker_Factory delegateFactory;

  ServersSyncWorker_AssistedFactory_Impl(ServersSyncWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ServersSyncWorker create(Context context, WorkerParameters params) {
    return delegateFactory.get(context, params);
  }

  public static Provider<ServersSyncWorker_AssistedFactory> create(
      ServersSyncWorker_Factory delegateFactory) {
    return InstanceFactory.create(new ServersSyncWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Gives the same result as create, but typed as dagger.internal.Provider rather than
   * javax.inject.Provider.
   */
  public static dagger.internal.Provider<ServersSyncWorker_AssistedFactory> createFactoryProvider(
      ServersSyncWorker_Factory delegateFactory) {
    return InstanceFactory.create(new ServersSyncWorker_AssistedFactory_Impl(delegateFactory));
  }
}
