/*
 * Supplies SyncWorker objects through the assisted-factory interface: static methods wrap one
 * adapter in a Dagger provider, and each create call hands its arguments to the delegate factory.
 */
package com.belvalix.line.vpn.data.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

/**
 * Adapts the assisted interface to SyncWorker_Factory, forwarding the per-run Context and
 * WorkerParameters unchanged.
 */
public final class SyncWorker_AssistedFactory_Impl implements SyncWorker_AssistedFactory {
  private final SyncWorker_Factory delegateFactory;

  SyncWorker_AssistedFactory_Impl(SyncWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public SyncWorker create(Context context, WorkerParameters params) {
    return delegateFactory.get(context, params);
  }

  public static Provider<SyncWorker_AssistedFactory> create(
      SyncWorker_Factory delegateFactory) {
    // The provider returns this same adapter on every get, so all SyncWorker creations go through
    // one delegate factory.
    return InstanceFactory.create(new SyncWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Builds the same provider as create, typed as dagger.internal.Provider instead of
   * javax.inject.Provider.
   */
  public static dagger.internal.Provider<SyncWorker_AssistedFactory> createFactoryProvider(
      SyncWorker_Factory delegateFactory) {
    return InstanceFactory.create(new SyncWorker_AssistedFactory_Impl(delegateFactory));
  }
}
