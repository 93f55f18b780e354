/*
 * Tests the core services one at a time under Robolectric, each on a fresh install: trial
 * licensing, VPN server choice, update checks at boot, signage schedule listening and preference
 * defaults. Firestore documents are written directly by the tests, and the main looper is idled so
 * listeners and posted work run before the assertions.
 */
package com.landeto.tv.core

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.landeto.tv.MainActivityTest.Companion.DAY
import com.landeto.tv.core.device.DeviceMode
import com.landeto.tv.core.license.LicenseManager
import com.landeto.tv.core.signage.SignageManager
import com.landeto.tv.core.update.UpdateManager
import com.landeto.tv.core.vpn.VpnManager
import com.landeto.tv.core.vpn.VpnStatus
import com.landeto.tv.data.local.AppPreferences
import com.landeto.tv.freshInstall
import java.net.ServerSocket
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class CoreServicesTest {
    /**
     * Captured once per test instance, so the offsets in the trial test all count from the same
     * moment.
     */
    private val now = System.currentTimeMillis()

    @Test
    fun trialLastsSevenFullDaysFromInstall() = runBlocking {
        // One minute short of seven days, so the trial's end is still 60 seconds ahead and it must
        // be valid.
        val installed = now - 7 * DAY + 60_000
        val trial = LicenseManager(freshInstall(installedAt = installed)).checkLicense()
        assertTrue(trial.valid)
        assertEquals("trial", trial.plan)
        assertEquals(listOf("iptv", "streaming"), trial.features)
        // The expiry is exactly install time plus 7 × 86,400,000 ms.
        assertEquals(installed + 7 * DAY, trial.expiresAt)

        // Installed exactly seven days ago, so the expiry equals the captured now and has already
        // passed when checkLicense runs.
        val expired = LicenseManager(freshInstall(installedAt = now - 7 * DAY)).checkLicense()
        assertFalse(expired.valid)
        assertEquals("expired", expired.plan)
        assertTrue(expired.features.isEmpty())
    }

    @Test
    fun vpnSwitchesServersAndConnectsToTheFastestReachable() = runBlocking {
        val vpn = VpnManager(freshInstall())
        // The shadow's prepare result is non-null until set to null, which means permission is
        // already granted.
        assertTrue(vpn.needsPermission())
        ShadowVpnService.setPrepareResult(null)
        assertFalse(vpn.needsPermission())

        vpn.switchToIptv()
        withTimeout(5_000) { vpn.status.first { it == VpnStatus(true, "Amsterdam") } }
        vpn.switchToUs()
        withTimeout(5_000) { vpn.status.first { it == VpnStatus(true, "Miami") } }

        // Binds and closes a socket, which yields a port with nothing listening on it.
        val closedPort = ServerSocket(0).use { it.localPort }
        // This socket stays open, so only the second server's port accepts. connectFastest must
        // choose it even though the unreachable one is listed first.
        ServerSocket(0).use { listening ->
            vpn.servers = listOf(VpnManager.Server("Miami", "localhost", closedPort), VpnManager.Server("Amsterdam", "localhost", listening.localPort))
            vpn.connectFastest()
            assertEquals(VpnStatus(true, "Amsterdam"), vpn.status.value)
        }
        // no server answers: the tunnel stays down
        vpn.servers = vpn.servers.map { it.copy(port = closedPort) }
        vpn.connectFastest()
        // VpnStatus() with its defaults is the disconnected state.
        assertEquals(VpnStatus(), vpn.status.value)
    }

    @Test
    fun bootOpensANewerApkAndNothingForTheInstalledVersion() {
        val context = freshInstall()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val config = FirebaseFirestore.getInstance().collection("config").document("app")
        config.set(mapOf("versionCode" to 2, "apkUrl" to "https://updates.landeto.tv/tv-2.apk"))
        // The boot broadcast goes only to this package. Idling the main looper lets its work run
        // before the started activity is read.
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://updates.landeto.tv/tv-2.apk", opened.dataString)
        // NEW_TASK is required to start an activity from a non-activity context such as a
        // receiver.
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // A config at version 1 must start no activity.
        config.set(mapOf("versionCode" to 1, "apkUrl" to "https://updates.landeto.tv/tv-1.apk"))
        UpdateManager(context).checkForUpdates()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun signageHearsOnlyTheLastLocationItListensTo() {
        val signage = SignageManager(freshInstall())
        val schedules = FirebaseFirestore.getInstance().collection("schedules")
        // Listening to pool after lobby must replace the lobby listener.
        signage.startListening("lobby")
        signage.startListening("pool")
        schedules.document("pool").set(mapOf("locationName" to "Pool"))
        shadowOf(Looper.getMainLooper()).idle()
        // Written after pool, so a lobby listener still active would overwrite the schedule with
        // this value.
        schedules.document("lobby").set(mapOf("locationName" to "Lobby"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Pool", signage.schedule.value?.locationName)
    }

    @Test
    fun preferencesReadAsTheirDefaultsWhenNothingIsStored() = runBlocking {
        val prefs = AppPreferences(freshInstall())
        assertEquals(DeviceMode.HOME, prefs.deviceMode.first())
        assertEquals("Subscriber", prefs.displayName.first())
        // 0xFF00C8FF is a Long literal, so toInt is needed to compare it with the Int the flow
        // returns.
        assertEquals(0xFF00C8FF.toInt(), prefs.accentColor.first())
        assertEquals("", prefs.m3uUrl.first())
        assertEquals("", prefs.deliveryPhone.first())
        assertFalse(prefs.onboardingDone.first())
    }
}
