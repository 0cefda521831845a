/*
 * Creates AesCypher from two injected values, a salt string and an integer flag, both looked up
 * from their providers each time get runs.
 */
package com.belvalix.line.vpn.data.security;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AesCypher_Factory implements Factory<AesCypher> {
  private final Provider<String> saltProvider;

  private final Provider<Integer> base64flagProvider;

  public AesCypher_Factory(Provider<String> saltProvider, Provider<Integer> base64flagProvider) {
    this.saltProvider = saltProvider;
    this.base64flagProvider = base64flagProvider;
  }

  @Override
  public AesCypher get() {
    // base64flagProvider.get() returns an Integer that is unboxed to the int parameter of
    // newInstance, so a null from that provider throws NullPointerException here.
    return newInstance(saltProvider.get(), base64flagProvider.get());
  }

  public static AesCypher_Factory create(Provider<String> saltProvider,
      Provider<Integer> base64flagProvider) {
    return new AesCypher_Factory(saltProvider, base64flagProvider);
  }

  public static AesCypher newInstance(String salt, int base64flag) {
    return new AesCypher(salt, base64flag);
  }
}
