/*
 * Builds MainActivityVM instances for Dagger from four providers kept at construction: context,
 * sync manager, preference store and analytics. Each get() asks every provider for one value and
 * passes them to newInstance, which calls the MainActivityVM constructor. create is a static
 * alternative to the constructor. newInstance can also be called directly when the dependencies
 * are already at hand.
 */
package com.belvalix.line.vpn.ui.main;

import android.content.Context;

import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore;
import com.belvalix.line.vpn.data.sync.SyncManager;
import com.belvalix.line.vpn.domain.metric.IAnalytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainActivityVM_Factory implements Factory<MainActivityVM> {
  /**
   * Providers are stored rather than their values, so nothing is resolved until get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  private final Provider<IAnalytics> analyticsProvider;

  public MainActivityVM_Factory(Provider<Context> contextProvider,
      Provider<SyncManager> syncManagerProvider, Provider<PreferenceStore> preferenceStoreProvider,
      Provider<IAnalytics> analyticsProvider) {
    this.contextProvider = contextProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public MainActivityVM get() {
    // Arguments follow the constructor's order: context, sync manager, preference store,
    // analytics.
    return newInstance(contextProvider.get(), syncManagerProvider.get(), preferenceStoreProvider.get(), analyticsProvider.get());
  }

  public static MainActivityVM_Factory create(Provider<Context> contextProvider,
      Provider<SyncManager> syncManagerProvider, Provider<PreferenceStore> preferenceStoreProvider,
      Provider<IAnalytics> analyticsProvider) {
    return new MainActivityVM_Factory(contextProvider, syncManagerProvider, preferenceStoreProvider, analyticsProvider);
  }

  public static MainActivityVM newInstance(Context context, SyncManager syncManager,
      PreferenceStore preferenceStore, IAnalytics analytics) {
    return new MainActivityVM(context, syncManager, preferenceStore, analytics);
  }
}
