/*
 * Constructs IptvSetupViewModel from a Context and AppPreferences: get() draws one value from each
 * provider and forwards both to newInstance, which calls the constructor.
 */
package com.landeto.tv.presentation.iptv;

import android.content.Context;

import com.landeto.tv.data.local.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IptvSetupViewModel_Factory implements Factory<IptvSetupViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> prefsProvider;

  public IptvSetupViewModel_Factory(Provider<Context> contextProvider,
      Provider<AppPreferences> prefsProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public IptvSetupViewModel get() {
    // Arguments are resolved in constructor order, context first and then prefs, and newInstance
    // passes them on in that same order.
    return newInstance(contextProvider.get(), prefsProvider.get());
  }

  public static IptvSetupViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AppPreferences> prefsProvider) {
    return new IptvSetupViewModel_Factory(contextProvider, prefsProvider);
  }

  /**
   * Public and static so code that already holds both values can build the view model without a
   * factory instance.
   */
  public static IptvSetupViewModel newInstance(Context context, AppPreferences prefs) {
    return new IptvSetupViewModel(context, prefs);
  }
}
