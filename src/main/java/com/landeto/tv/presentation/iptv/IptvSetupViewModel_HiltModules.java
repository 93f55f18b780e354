/*
 * Registers IptvSetupViewModel in two maps keyed by its class: BindsModule maps that key to the
 * view model itself as a ViewModel, while KeyModule maps the same key to true, marking the class
 * as present.
 */
package com.landeto.tv.presentation.iptv;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class IptvSetupViewModel_HiltModules {
    /**
     * The private constructor keeps this class a namespace for the two nested modules.
     */
    private IptvSetupViewModel_HiltModules() {
    }

    @dagger.Module
    public static abstract class BindsModule {
        private BindsModule() {
        }

        @Binds
        @IntoMap
        @LazyClassKey(IptvSetupViewModel.class)
        public abstract ViewModel binds(IptvSetupViewModel vm);
    }

    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(IptvSetupViewModel.class)
        public static boolean provide() {
            // The value true only marks the key as present in the map.
            return true;
        }
    }
}
