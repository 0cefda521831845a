/*
 * Fills five fields of an already created VpnFragment: permission manager, connection provider,
 * asset loader, preference store and analytics. injectMembers asks each stored provider for one
 * value and hands it to the matching static inject method, which writes that field. The static
 * methods can also be called alone to set a single field with a value the caller already has.
 */
package com.belvalix.line.vpn.ui.vpn;

import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore;
import com.belvalix.line.vpn.domain.assets.AssetLoader;
import com.belvalix.line.vpn.domain.connection.VpnConnectionProvider;
import com.belvalix.line.vpn.domain.metric.IAnalytics;
import com.belvalix.line.vpn.domain.permission.PermissionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VpnFragment_MembersInjector implements MembersInjector<VpnFragment> {
  private final Provider<PermissionManager> permissionManagerProvider;

  /**
   * Supplies the fragment's connectionProvider field.
   */
  private final Provider<VpnConnectionProvider> connectionProvider;

  private final Provider<AssetLoader> assetLoaderProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  private final Provider<IAnalytics> analyticsProvider;

  public VpnFragment_MembersInjector(Provider<PermissionManager> permissionManagerProvider,
      Provider<VpnConnectionProvider> connectionProvider,
      Provider<AssetLoader> assetLoaderProvider, Provider<PreferenceStore> preferenceStoreProvider,
      Provider<IAnalytics> analyticsProvider) {
    this.permissionManagerProvider = permissionManagerProvider;
    this.connectionProvider = connectionProvider;
    this.assetLoaderProvider = assetLoaderProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<VpnFragment> create(
      Provider<PermissionManager> permissionManagerProvider,
      Provider<VpnConnectionProvider> connectionProvider,
      Provider<AssetLoader> assetLoaderProvider, Provider<PreferenceStore> preferenceStoreProvider,
      Provider<IAnalytics> analyticsProvider) {
    return new VpnFragment_MembersInjector(permissionManagerProvider, connectionProvider, assetLoaderProvider, preferenceStoreProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(VpnFragment instance) {
    // Fields are set one after another in this order. If a provider throws, the fields after it
    // stay unset.
    injectPermissionManager(instance, permissionManagerProvider.get());
    injectConnectionProvider(instance, connectionProvider.get());
    injectAssetLoader(instance, assetLoaderProvider.get());
    injectPreferenceStore(instance, preferenceStoreProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectPermissionManager(VpnFragment instance,
      PermissionManager permissionManager) {
    // Each static inject method writes its field directly, so these fields must not be private.
    instance.permissionManager = permissionManager;
  }

  public static void injectConnectionProvider(VpnFragment instance,
      VpnConnectionProvider connectionProvider) {
    instance.connectionProvider = connectionProvider;
  }

  public static void injectAssetLoader(VpnFragment instance, AssetLoader assetLoader) {
    // No check is made here, so a null from the provider is stored as is.
    instance.assetLoader = assetLoader;
  }

  public static void injectPreferenceStore(VpnFragment instance, PreferenceStore preferenceStore) {
    instance.preferenceStore = preferenceStore;
  }

  public static void injectAnalytics(VpnFragment instance, IAnalytics analytics) {
    instance.analytics = analytics;
  }
}
