/*
 * Registers OnboardingViewModel under one lazy class key in two Dagger maps: BindsModule maps the
 * key to the view model as a ViewModel, and KeyModule maps it to true.
 */
package com.landeto.tv.presentation.onboarding;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OnboardingViewModel_HiltModules {
  private OnboardingViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        OnboardingViewModel.class
    )
    public abstract ViewModel binds(OnboardingViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Static, with a constant result, so Dagger needs no module instance; the private constructor
     * blocks creating one anyway.
     */
    @Provides
    @IntoMap
    @LazyClassKey(
        OnboardingViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }
}
