package com.landeto.tv

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/**
 * Undoes switchToIptvIfNotEmulator by calling switchToUs when the effect leaves composition.
 */
internal class VpnOnDisposeEffect(private val activity: MainActivity) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return scope.onDispose{
            // Same emulator guard, so emulators skip both switches.
            if (!activity.isEmulator()) {
                activity.vpnManager.switchToUs()
            }
        }
    }
}
