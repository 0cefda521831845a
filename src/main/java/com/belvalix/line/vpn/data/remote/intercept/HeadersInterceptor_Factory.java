/*
 * Builds HeadersInterceptor instances for the dependency graph from two providers, one for a
 * Context and one for a PreferenceStore. Every get call pulls a value from each provider and hands
 * both to newInstance, so whether interceptors share those dependencies depends on how the
 * providers are scoped.
 */
package com.belvalix.line.vpn.data.remote.intercept;

import android.content.Context;

import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HeadersInterceptor_Factory implements Factory<HeadersInterceptor> {
  private final Provider<Context> contextProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  public HeadersInterceptor_Factory(Provider<Context> contextProvider,
      Provider<PreferenceStore> preferenceStoreProvider) {
    this.contextProvider = contextProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public HeadersInterceptor get() {
    // The providers are queried left to right, context first, so any work inside the context
    // provider runs before the store is fetched.
    return newInstance(contextProvider.get(), preferenceStoreProvider.get());
  }

  public static HeadersInterceptor_Factory create(Provider<Context> contextProvider,
      Provider<PreferenceStore> preferenceStoreProvider) {
    return new HeadersInterceptor_Factory(contextProvider, preferenceStoreProvider);
  }

  public static HeadersInterceptor newInstance(Context context, PreferenceStore preferenceStore) {
    return new HeadersInterceptor(context, preferenceStore);
  }
}
