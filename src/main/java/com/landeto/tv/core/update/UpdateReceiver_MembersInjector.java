/*
 * Fills the updateManager field of an UpdateReceiver that already exists instead of constructing
 * one: injectMembers resolves an UpdateManager from the provider and hands it to the static
 * setter.
 */
package com.landeto.tv.core.update;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateReceiver_MembersInjector implements MembersInjector<UpdateReceiver> {
  private final Provider<UpdateManager> updateManagerProvider;

  public UpdateReceiver_MembersInjector(Provider<UpdateManager> updateManagerProvider) {
    this.updateManagerProvider = updateManagerProvider;
  }

  public static MembersInjector<UpdateReceiver> create(
      Provider<UpdateManager> updateManagerProvider) {
    return new UpdateReceiver_MembersInjector(updateManagerProvider);
  }

  @Override
  public void injectMembers(UpdateReceiver instance) {
    // The provider is read on every injection, so each receiver gets whatever UpdateManager the
    // provider supplies at that time.
    injectUpdateManager(instance, updateManagerProvider.get());
  }

  public static void injectUpdateManager(UpdateReceiver instance, UpdateManager updateManager) {
    // Assigns the field directly, which requires updateManager to be accessible from this package.
    instance.updateManager = updateManager;
  }
}
