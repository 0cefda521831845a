/*
 * Supplies ServersCryptInterceptor objects wired to an ICypher taken from a provider, building a
 * new interceptor around whatever cypher the provider returns on each get call.
 */
package com.belvalix.line.vpn.data.remote.intercept;

import com.belvalix.line.vpn.domain.security.ICypher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServersCryptInterceptor_Factory implements Factory<ServersCryptInterceptor> {
  private final Provider<ICypher> cypherProvider;

  public ServersCryptInterceptor_Factory(Provider<ICypher> cypherProvider) {
    this.cypherProvider = cypherProvider;
  }

  @Override
  public ServersCryptInterceptor get() {
    return newInstance(cypherProvider.get());
  }

  public static ServersCryptInterceptor_Factory create(Provider<ICypher> cypherProvider) {
    return new ServersCryptInterceptor_Factory(cypherProvider);
  }

  /**
   * Lets callers that already hold a cypher build the interceptor without going through a
   * provider; get uses this same path.
   */
  public static ServersCryptInterceptor newInstance(ICypher cypher) {
    return new ServersCryptInterceptor(cypher);
  }
}
