/*
 * Produces ExoPlayerManager objects: create() stores the Context provider, get() resolves it, and
 * newInstance runs the constructor, giving a new manager for each get() call.
 */
package com.landeto.tv.core.player;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExoPlayerManager_Factory implements Factory<ExoPlayerManager> {
  private final Provider<Context> contextProvider;

  public ExoPlayerManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ExoPlayerManager get() {
    // Reading the provider at call time means each manager gets whatever Context the provider
    // returns at that moment.
    return newInstance(contextProvider.get());
  }

  public static ExoPlayerManager_Factory create(Provider<Context> contextProvider) {
    return new ExoPlayerManager_Factory(contextProvider);
  }

  public static ExoPlayerManager newInstance(Context context) {
    return new ExoPlayerManager(context);
  }
}
