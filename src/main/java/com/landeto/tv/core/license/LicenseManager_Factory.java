/*
 * Supplies LicenseManager instances by reading a Context from contextProvider inside get() and
 * forwarding it to newInstance, which constructs a new manager on every call.
 */
package com.landeto.tv.core.license;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LicenseManager_Factory implements Factory<LicenseManager> {
  private final Provider<Context> contextProvider;

  public LicenseManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LicenseManager get() {
    return newInstance(contextProvider.get());
  }

  public static LicenseManager_Factory create(Provider<Context> contextProvider) {
    return new LicenseManager_Factory(contextProvider);
  }

  /**
   * Static so a caller that already holds a Context can build the manager without creating a
   * factory.
   */
  public static LicenseManager newInstance(Context context) {
    return new LicenseManager(context);
  }
}
