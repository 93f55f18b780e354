/*
 * Builds IptvViewModel from three dependencies, a Context, AppPreferences and an ExoPlayerManager,
 * each pulled from its own provider when get() runs. create() wires the providers into a factory,
 * get() resolves them, and newInstance performs the construction, so code that already holds the
 * values can call newInstance directly.
 */
package com.landeto.tv.presentation.iptv;

import android.content.Context;

import com.landeto.tv.core.player.ExoPlayerManager;
import com.landeto.tv.data.local.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IptvViewModel_Factory implements Factory<IptvViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> prefsProvider;

  /**
   * Supplies the player manager that each new view model receives.
   */
  private final Provider<ExoPlayerManager> playerManagerProvider;

  public IptvViewModel_Factory(Provider<Context> contextProvider,
      Provider<AppPreferences> prefsProvider,
      Provider<ExoPlayerManager> playerManagerProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.playerManagerProvider = playerManagerProvider;
  }

  @Override
  public IptvViewModel get() {
    // All three providers are read on every call in constructor order, so each view model gets
    // whatever instances the providers return at that moment.
    return newInstance(contextProvider.get(), prefsProvider.get(), playerManagerProvider.get());
  }

  public static IptvViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AppPreferences> prefsProvider,
      Provider<ExoPlayerManager> playerManagerProvider) {
    return new IptvViewModel_Factory(contextProvider, prefsProvider, playerManagerProvider);
  }

  /**
   * Argument order must match the IptvViewModel constructor: context, prefs, then playerManager.
   */
  public static IptvViewModel newInstance(Context context, AppPreferences prefs,
      ExoPlayerManager playerManager) {
    return new IptvViewModel(context, prefs, playerManager);
  }
}
