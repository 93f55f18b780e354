/*
 * Runs an update check once the device finishes booting; any other broadcast delivered here is
 * ignored.
 */
package com.landeto.tv.core.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BroadcastReceiver::class)
class UpdateReceiver : Hilt_UpdateReceiver() {

    @Inject
    lateinit var updateManager: UpdateManager

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt base class injects updateManager during this call, so it must come before the
        // field is used.
        super.onReceive(context, intent)
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) updateManager.checkForUpdates()
    }
}
