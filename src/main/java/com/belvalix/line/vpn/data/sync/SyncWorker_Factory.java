/*
 * Builds SyncWorker objects by combining the Context and WorkerParameters given when the work is
 * created with seven dependencies drawn from providers: preference store, file utilities,
 * permission status, file records repository, remote repository, analytics and a SyncManager. It
 * has no no-argument get and does not implement Factory. Callers pass the runtime values into get,
 * which resolves every provider once and forwards all nine values to newInstance. Each call yields
 * a new worker whose dependencies are fetched again, subject to how each provider is scoped.
 */
package com.belvalix.line.vpn.data.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore;
import com.belvalix.line.vpn.domain.metric.IAnalytics;
import com.belvalix.line.vpn.domain.permission.PermissionStatusProvider;
import com.belvalix.line.vpn.domain.remote.RemoteRepository;
import com.belvalix.line.vpn.domain.storage.IFileRecordsRepository;
import com.belvalix.line.vpn.domain.storage.IFileUtils;

import javax.inject.Provider;

public final class SyncWorker_Factory {
  private final Provider<PreferenceStore> preferenceStoreProvider;

  private final Provider<IFileUtils> fileUtilsProvider;

  /**
   * Holds a Provider wrapping a PermissionStatusProvider; get unwraps it once per call before
   * passing it on.
   */
  private final Provider<PermissionStatusProvider> permissionStatusProvider;

  private final Provider<IFileRecordsRepository> fileRecordsRepositoryProvider;

  private final Provider<RemoteRepository> remoteRepositoryProvider;

  private final Provider<IAnalytics> analyticsProvider;

  private final Provider<SyncManager> syncManagerProvider;

  public SyncWorker_Factory(Provider<PreferenceStore> preferenceStoreProvider,
      Provider<IFileUtils> fileUtilsProvider,
      Provider<PermissionStatusProvider> permissionStatusProvider,
      Provider<IFileRecordsRepository> fileRecordsRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider, Provider<IAnalytics> analyticsProvider,
      Provider<SyncManager> syncManagerProvider) {
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.fileUtilsProvider = fileUtilsProvider;
    this.permissionStatusProvider = permissionStatusProvider;
    this.fileRecordsRepositoryProvider = fileRecordsRepositoryProvider;
    this.remoteRepositoryProvider = remoteRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.syncManagerProvider = syncManagerProvider;
  }

  /**
   * The two runtime arguments come first, then the provider values in field order, matching the
   * SyncWorker constructor signature.
   */
  public SyncWorker get(Context context, WorkerParameters params) {
    return newInstance(context, params, preferenceStoreProvider.get(), fileUtilsProvider.get(), permissionStatusProvider.get(), fileRecordsRepositoryProvider.get(), remoteRepositoryProvider.get(), analyticsProvider.get(), syncManagerProvider.get());
  }

  public static SyncWorker_Factory create(Provider<PreferenceStore> preferenceStoreProvider,
      Provider<IFileUtils> fileUtilsProvider,
      Provider<PermissionStatusProvider> permissionStatusProvider,
      Provider<IFileRecordsRepository> fileRecordsRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider, Provider<IAnalytics> analyticsProvider,
      Provider<SyncManager> syncManagerProvider) {
    return new SyncWorker_Factory(preferenceStoreProvider, fileUtilsProvider, permissionStatusProvider, fileRecordsRepositoryProvider, remoteRepositoryProvider, analyticsProvider, syncManagerProvider);
  }

  public static SyncWorker newInstance(Context context, WorkerParameters params,
      PreferenceStore preferenceStore, IFileUtils fileUtils,
      PermissionStatusProvider permissionStatusProvider,
      IFileRecordsRepository fileRecordsRepository, RemoteRepository remoteRepository,
      IAnalytics analytics, SyncManager syncManager) {
    return new SyncWorker(context, params, preferenceStore, fileUtils, permissionStatusProvider, fileRecordsRepository, remoteRepository, analytics, syncManager);
  }
}
