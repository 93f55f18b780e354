/*
 * Registers this device in Firestore, keyed by its Android ID, then listens to one schedule
 * document. Each snapshot becomes a SignageSchedule, published through a StateFlow. Slides are
 * parsed leniently, with a default for every missing or mistyped field. startListening replaces
 * any earlier listener, and stopListening removes it while keeping the last schedule.
 * logImpression writes analytics records independently of listening.
 */
package com.landeto.tv.core.signage

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Singleton
class SignageManager @Inject constructor(@ApplicationContext private val context: Context) {

    private val db       = FirebaseFirestore.getInstance()
    private var listener : ListenerRegistration? = null

    /**
     * Read once at construction; it serves as the device document ID and as the default location.
     */
    val deviceId: String = Settings.Secure.getString(
        context.contentResolver,
        Settings.Secure.ANDROID_ID
    )

    private val _schedule = MutableStateFlow<SignageSchedule?>(null)
    val schedule: StateFlow<SignageSchedule?> = _schedule

    /**
     * Every call overwrites the whole device document with set(), which refreshes lastSeen. The
     * write's result is never awaited or checked.
     */
    fun startListening(locationId: String = deviceId) {
        // Register device
        db.collection("devices").document(deviceId).set(
            mapOf(
                "deviceId"   to deviceId,
                "locationId" to locationId,
                "lastSeen"   to System.currentTimeMillis(),
                "appVersion" to "1.0.0",
                "model"      to Build.MODEL
            )
        )

        // Listen for schedule changes, in place of any earlier listener
        listener?.remove()
        listener = db.collection("schedules").document(locationId)
            .addSnapshotListener { snap, err ->
                if (err != null || snap == null || !snap.exists()) return@addSnapshotListener
                // Non-map entries are dropped, and a missing slides field yields an empty list.
                // duration must arrive as a Long: a stored 15 gives 15, while a missing value or a
                // Double gives 10.
                val slides = (snap.get("slides") as? List<*>)?.mapNotNull { raw ->
                    val m = raw as? Map<*, *> ?: return@mapNotNull null
                    SignageSlide(
                        id       = m["id"]       as? String ?: "",
                        type     = m["type"]     as? String ?: "brand",
                        url      = m["url"]      as? String ?: "",
                        duration = (m["duration"] as? Long)?.toInt() ?: 10,
                        title    = m["title"]    as? String ?: "",
                        sub      = m["subtitle"] as? String ?: "",
                        tag      = m["tag"]      as? String ?: ""
                    )
                } ?: emptyList()

                // Each snapshot replaces the whole schedule; a missing active flag counts as true.
                _schedule.value = SignageSchedule(
                    locationId   = locationId,
                    locationName = snap.getString("locationName") ?: "",
                    slides       = slides,
                    active       = snap.getBoolean("active")      ?: true,
                    style        = snap.getString("style")        ?: "brand"
                )
            }
    }

    /**
     * add() creates a new document with a generated ID each time, so repeated calls for the same
     * slide produce separate records.
     */
    fun logImpression(slideId: String, locationId: String) {
        db.collection("analytics").add(
            mapOf(
                "slideId"    to slideId,
                "locationId" to locationId,
                "deviceId"   to deviceId,
                "timestamp"  to System.currentTimeMillis()
            )
        )
    }

    /**
     * Repeated calls do nothing further, and the published schedule is not cleared.
     */
    fun stopListening() {
        listener?.remove()
        listener = null
    }
}
