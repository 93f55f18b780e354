/*
 * Builds LauncherViewModel instances for dependency injection from six Provider objects. create
 * stores the providers, and each get() call takes one value from every provider and hands them to
 * newInstance, which calls the view model's constructor. newInstance can also be called directly
 * with ready values, skipping the providers.
 */
package com.landeto.tv.presentation.launcher;

import android.content.Context;

import com.landeto.tv.core.signage.SignageManager;
import com.landeto.tv.core.update.UpdateManager;
import com.landeto.tv.core.vpn.VpnManager;
import com.landeto.tv.data.local.AppPreferences;
import com.landeto.tv.data.remote.TmdbApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LauncherViewModel_Factory implements Factory<LauncherViewModel> {
  /**
   * Supplies the Context argument; it is read again on every get() call, not cached here.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> prefsProvider;

  private final Provider<TmdbApi> tmdbApiProvider;

  private final Provider<VpnManager> vpnManagerProvider;

  private final Provider<SignageManager> signageManagerProvider;

  private final Provider<UpdateManager> updateManagerProvider;

  public LauncherViewModel_Factory(Provider<Context> contextProvider,
      Provider<AppPreferences> prefsProvider, Provider<TmdbApi> tmdbApiProvider,
      Provider<VpnManager> vpnManagerProvider, Provider<SignageManager> signageManagerProvider,
      Provider<UpdateManager> updateManagerProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.tmdbApiProvider = tmdbApiProvider;
    this.vpnManagerProvider = vpnManagerProvider;
    this.signageManagerProvider = signageManagerProvider;
    this.updateManagerProvider = updateManagerProvider;
  }

  /**
   * Asks all six providers in the constructor's parameter order and returns a new
   * LauncherViewModel. The factory keeps nothing between calls, so two get() calls give two
   * distinct view models.
   */
  @Override
  public LauncherViewModel get() {
    return newInstance(contextProvider.get(), prefsProvider.get(), tmdbApiProvider.get(), vpnManagerProvider.get(), signageManagerProvider.get(), updateManagerProvider.get());
  }

  public static LauncherViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AppPreferences> prefsProvider, Provider<TmdbApi> tmdbApiProvider,
      Provider<VpnManager> vpnManagerProvider, Provider<SignageManager> signageManagerProvider,
      Provider<UpdateManager> updateManagerProvider) {
    return new LauncherViewModel_Factory(contextProvider, prefsProvider, tmdbApiProvider, vpnManagerProvider, signageManagerProvider, updateManagerProvider);
  }

  /**
   * Argument order must match the LauncherViewModel constructor; since all six types differ, a
   * mismatch fails to compile rather than silently swapping values.
   */
  public static LauncherViewModel newInstance(Context context, AppPreferences prefs,
      TmdbApi tmdbApi, VpnManager vpnManager, SignageManager signageManager,
      UpdateManager updateManager) {
    return new LauncherViewModel(context, prefs, tmdbApi, vpnManager, signageManager, updateManager);
  }
}
