package com.landeto.tv

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Callback that persists the Aptoide "installed" flag on the IO dispatcher.
 */
class AptoideInstallTrigger(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        // Unbound scope: the write can outlive the activity, and the caller never learns when it
        // finishes.
        CoroutineScope(Dispatchers.IO).launch {
            activity.prefs.setAptoideInstalled(true)
        }
    }
}
