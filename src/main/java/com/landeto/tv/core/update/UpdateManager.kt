/*
 * Checks a Firestore document for a newer build and, when one exists, opens its APK link.
 * checkForUpdates returns at once, because the query runs asynchronously and only the success
 * listener acts on the result.
 */
package com.landeto.tv.core.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.PackageInfoCompat
import com.google.firebase.firestore.FirebaseFirestore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UpdateManager @Inject constructor(@ApplicationContext private val context: Context) {

    private val db = FirebaseFirestore.getInstance()

    /**
     * Reads config/app and, when its versionCode is above the installed one, opens its apkUrl.
     */
    fun checkForUpdates() {
        db.collection("config").document("app").get()
            .addOnSuccessListener { doc ->
                val latest = doc.getLong("versionCode") ?: return@addOnSuccessListener
                // A document missing either versionCode or apkUrl ends the check without doing
                // anything.
                val apkUrl = doc.getString("apkUrl") ?: return@addOnSuccessListener
                val installed = PackageInfoCompat.getLongVersionCode(
                    context.packageManager.getPackageInfo(context.packageName, 0)
                )
                // The test is strictly greater: versionCode 42 against installed 41 opens the
                // link, while 42 against 42 does nothing.
                if (latest > installed) {
                    try {
                        // NEW_TASK is needed to start an activity from the application context; a
                        // failure to start is ignored.
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    } catch (_: Exception) {}
                }
            }
    }
}
