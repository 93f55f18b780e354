/*
 * Creates OrderingViewModel objects from two providers, Context and AppPreferences. Each get()
 * call reads both providers and forwards the values to newInstance, which returns a freshly
 * constructed view model every time.
 */
package com.landeto.tv.presentation.ordering;

import android.content.Context;

import com.landeto.tv.data.local.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderingViewModel_Factory implements Factory<OrderingViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> prefsProvider;

  public OrderingViewModel_Factory(Provider<Context> contextProvider,
      Provider<AppPreferences> prefsProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
  }

  /**
   * Nothing is cached, so repeated calls give distinct OrderingViewModel instances.
   */
  @Override
  public OrderingViewModel get() {
    return newInstance(contextProvider.get(), prefsProvider.get());
  }

  public static OrderingViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AppPreferences> prefsProvider) {
    return new OrderingViewModel_Factory(contextProvider, prefsProvider);
  }

  /**
   * Can be called with ready values instead of providers; the parameter order matches the
   * OrderingViewModel constructor.
   */
  public static OrderingViewModel newInstance(Context context, AppPreferences prefs) {
    return new OrderingViewModel(context, prefs);
  }
}
