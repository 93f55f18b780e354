/*
 * Checks this device's license against a Firestore document keyed by its Android ID and publishes
 * the result through status. Until checkLicense completes, status holds an invalid default with no
 * features, so hasFeature, isValid and plan report nothing licensed. With no document, a seven-day
 * trial counted from install time applies; otherwise the stored expiry and plan decide validity
 * and features, and a heartbeat is written back.
 */
package com.landeto.tv.core.license

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.firebase.firestore.FirebaseFirestore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.tasks.await

@Singleton
class LicenseManager @Inject constructor(@ApplicationContext private val context: Context) {

    private val db = FirebaseFirestore.getInstance()
    /**
     * The same ID names the Firestore license document that is read and updated below.
     */
    val deviceId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    private val _status = MutableStateFlow(LicenseStatus(deviceId = deviceId))
    val status: StateFlow<LicenseStatus> = _status

    suspend fun checkLicense(): LicenseStatus {
        return try {
            val doc = db.collection("licenses").document(deviceId).get().await()
            if (!doc.exists()) {
                // No license record — 7-day trial counted from install time
                val installTime = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
                // Whole days by integer division: 6.9 days since install gives 6, which is still
                // within the trial.
                val daysSinceInstall = (System.currentTimeMillis() - installTime) / (1000 * 60 * 60 * 24)
                val trialValid = daysSinceInstall < 7

                val trial = LicenseStatus(
                    valid = trialValid,
                    plan = if (trialValid) "trial" else "expired",
                    expiresAt = installTime + (7L * 24 * 60 * 60 * 1000),
                    deviceId = deviceId,
                    customerName = "Trial User",
                    features = if (trialValid) listOf("iptv", "streaming") else emptyList()
                )
                _status.value = trial
                trial
            } else {
                // A missing expiresAt becomes 0, which always reads as expired.
                val expiresAt = doc.getLong("expiresAt") ?: 0L
                val valid = expiresAt > System.currentTimeMillis()
                val plan = doc.getString("plan") ?: "basic"

                // Unknown plans, including the basic default, get only iptv and streaming;
                // enterprise adds analytics and multiscreen to the pro list.
                val features = when (plan) {
                    "pro" -> listOf("iptv", "streaming", "signage", "ordering", "vpn")
                    "enterprise" -> listOf("iptv", "streaming", "signage", "ordering", "vpn", "analytics", "multiscreen")
                    else -> listOf("iptv", "streaming")
                }

                val status = LicenseStatus(
                    valid = valid,
                    plan = if (valid) plan else "expired",
                    expiresAt = expiresAt,
                    deviceId = deviceId,
                    customerName = doc.getString("customerName") ?: "",
                    features = if (valid) features else emptyList()
                )
                _status.value = status

                // Update heartbeat
                db.collection("licenses").document(deviceId)
                    .update(mapOf("lastSeen" to System.currentTimeMillis(), "deviceModel" to Build.MODEL))

                status
            }
        } catch (e: Exception) {
            // On failure, keep a valid cached status; otherwise report offline
            _status.value.let {
                // A valid earlier status is kept; otherwise an offline status is returned without
                // being stored in _status.
                if (!it.valid) LicenseStatus(valid = false, plan = "offline", deviceId = deviceId) else it
            }
        }
    }

    fun hasFeature(feature: String): Boolean = _status.value.features.contains(feature)
    fun isValid(): Boolean = _status.value.valid
    fun plan(): String = _status.value.plan
}
