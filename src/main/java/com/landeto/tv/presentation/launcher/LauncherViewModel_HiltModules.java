/*
 * Registers LauncherViewModel in two Dagger maps under the same lazy class key: BindsModule maps
 * the key to the view model as a ViewModel, and KeyModule maps it to true.
 */
package com.landeto.tv.presentation.launcher;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LauncherViewModel_HiltModules {
  private LauncherViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Aliases the LauncherViewModel binding as a map value of type ViewModel, so no method body is
     * needed.
     */
    @Binds
    @IntoMap
    @LazyClassKey(
        LauncherViewModel.class
    )
    public abstract ViewModel binds(LauncherViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        LauncherViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }
}
