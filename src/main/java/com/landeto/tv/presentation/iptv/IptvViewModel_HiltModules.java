/*
 * Registers IptvViewModel under its class key in two maps: BindsModule supplies the view model
 * itself as a ViewModel value, and KeyModule maps the same key to true to mark it present.
 */
package com.landeto.tv.presentation.iptv;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class IptvViewModel_HiltModules {
    /**
     * The private constructor leaves this outer class as a holder for the two nested modules.
     */
    private IptvViewModel_HiltModules() {
    }

    @dagger.Module
    public static abstract class BindsModule {
        private BindsModule() {
        }

        @Binds
        @IntoMap
        @LazyClassKey(IptvViewModel.class)
        public abstract ViewModel binds(IptvViewModel vm);
    }

    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(IptvViewModel.class)
        public static boolean provide() {
            // Only the key's presence matters; the value is always true.
            return true;
        }
    }
}
