/*
 * Yields VpnManager objects: get() resolves a Context from contextProvider and passes it to
 * newInstance, which constructs a new manager on each call.
 */
package com.landeto.tv.core.vpn;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VpnManager_Factory implements Factory<VpnManager> {
  private final Provider<Context> contextProvider;

  public VpnManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VpnManager get() {
    return newInstance(contextProvider.get());
  }

  public static VpnManager_Factory create(Provider<Context> contextProvider) {
    return new VpnManager_Factory(contextProvider);
  }

  /**
   * Static so code holding a Context can create the manager without a factory.
   */
  public static VpnManager newInstance(Context context) {
    return new VpnManager(context);
  }
}
