/*
 * Checks whether the package named by APTOIDE_PKG is installed and, if it is not, asks the system
 * to open the APK download link for it.
 */
package com.landeto.tv.core.installer

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class AptoideInstaller @Inject constructor(@ApplicationContext private val context: Context) {

    private val APTOIDE_TV_URL = "https://tv.aptoide.com/aptoide-tv.apk"
    private val APTOIDE_PKG    = "cm.aptoide.pt"

    /**
     * Calls onInstalled when Aptoide is already there; otherwise opens its download.
     */
    fun install(onInstalled: () -> Unit) {
        try {
            // This throws NameNotFoundException when the package is absent, which routes to the
            // download branch, so onInstalled runs only when this call succeeds.
            context.packageManager.getPackageInfo(APTOIDE_PKG, 0)
            onInstalled()
        } catch (e: PackageManager.NameNotFoundException) {
            try {
                // NEW_TASK is needed because the context is the application context, not an
                // activity; any failure to start is swallowed, and onInstalled is not called on
                // this path.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(APTOIDE_TV_URL))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (_: Exception) {}
        }
    }
}
