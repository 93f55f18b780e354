/*
 * Produces the TmdbApi by passing the OkHttpClient from clientProvider into
 * AppModule.INSTANCE.provideTmdbApi, so the API is always built on top of the client binding.
 */
package com.landeto.tv.di;

import com.landeto.tv.data.remote.TmdbApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideTmdbApiFactory implements Factory<TmdbApi> {
  private final Provider<OkHttpClient> clientProvider;

  public AppModule_ProvideTmdbApiFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public TmdbApi get() {
    // The client is resolved on each get(), before the module method runs, so the API receives the
    // client the provider currently gives.
    return provideTmdbApi(clientProvider.get());
  }

  public static AppModule_ProvideTmdbApiFactory create(Provider<OkHttpClient> clientProvider) {
    return new AppModule_ProvideTmdbApiFactory(clientProvider);
  }

  public static TmdbApi provideTmdbApi(OkHttpClient client) {
    // A null result from the module throws here instead of being handed to callers.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTmdbApi(client));
  }
}
