/*
 * Builds OnboardingViewModel instances from a Context provider and an AppPreferences provider.
 * get() reads both providers on every call and passes them to newInstance, so each call yields a
 * new view model.
 */
package com.landeto.tv.presentation.onboarding;

import android.content.Context;

import com.landeto.tv.data.local.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> prefsProvider;

  public OnboardingViewModel_Factory(Provider<Context> contextProvider,
      Provider<AppPreferences> prefsProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
  }

  /**
   * Reads the providers in constructor parameter order, Context before AppPreferences.
   */
  @Override
  public OnboardingViewModel get() {
    return newInstance(contextProvider.get(), prefsProvider.get());
  }

  public static OnboardingViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AppPreferences> prefsProvider) {
    return new OnboardingViewModel_Factory(contextProvider, prefsProvider);
  }

  /**
   * Can be called directly with existing values; the argument order follows the
   * OnboardingViewModel constructor.
   */
  public static OnboardingViewModel newInstance(Context context, AppPreferences prefs) {
    return new OnboardingViewModel(context, prefs);
  }
}
