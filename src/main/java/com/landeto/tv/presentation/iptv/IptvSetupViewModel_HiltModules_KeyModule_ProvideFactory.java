/*
 * Exposes KeyModule.provide() as a Factory<Boolean>, delegating each get() to it, with one
 * stateless instance shared through a holder class.
 */
package com.landeto.tv.presentation.iptv;

import dagger.internal.Factory;

public final class IptvSetupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive true from provide() is autoboxed to Boolean here.
    return provide();
  }

  public static IptvSetupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder's static field is set once on first access, so every caller shares one factory.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return IptvSetupViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final IptvSetupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new IptvSetupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
