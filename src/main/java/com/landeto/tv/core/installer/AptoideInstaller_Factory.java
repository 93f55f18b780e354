/*
 * Builds AptoideInstaller objects for injection: get() takes a Context from the stored provider
 * and passes it to newInstance, which calls the constructor, so every get() yields a fresh
 * installer.
 */
package com.landeto.tv.core.installer;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AptoideInstaller_Factory implements Factory<AptoideInstaller> {
  private final Provider<Context> contextProvider;

  public AptoideInstaller_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AptoideInstaller get() {
    // The Context is resolved here on each call rather than in the constructor, so the provider is
    // consulted only when an installer is requested.
    return newInstance(contextProvider.get());
  }

  public static AptoideInstaller_Factory create(Provider<Context> contextProvider) {
    return new AptoideInstaller_Factory(contextProvider);
  }

  public static AptoideInstaller newInstance(Context context) {
    return new AptoideInstaller(context);
  }
}
