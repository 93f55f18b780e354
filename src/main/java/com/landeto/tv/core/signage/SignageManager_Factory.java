/*
 * Creates SignageManager instances by pulling a Context from the stored provider in get() and
 * passing it to newInstance, which calls the constructor once per request.
 */
package com.landeto.tv.core.signage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignageManager_Factory implements Factory<SignageManager> {
  private final Provider<Context> contextProvider;

  public SignageManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SignageManager get() {
    return newInstance(contextProvider.get());
  }

  public static SignageManager_Factory create(Provider<Context> contextProvider) {
    return new SignageManager_Factory(contextProvider);
  }

  /**
   * Public and static so the manager can be built directly from a Context, bypassing the provider.
   */
  public static SignageManager newInstance(Context context) {
    return new SignageManager(context);
  }
}
