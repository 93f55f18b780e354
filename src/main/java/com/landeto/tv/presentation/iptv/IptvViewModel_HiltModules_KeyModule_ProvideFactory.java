/*
 * Wraps KeyModule.provide() as a Factory<Boolean>, delegating each get() call to it through one
 * shared stateless instance.
 */
package com.landeto.tv.presentation.iptv;

import dagger.internal.Factory;

public final class IptvViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // provide() returns a primitive that is autoboxed to Boolean here.
    return provide();
  }

  public static IptvViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder is initialized on first access, so create() always returns the same object.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return IptvViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final IptvViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new IptvViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
