/*
 * Launches the real MainActivity under Robolectric on a fresh install and checks what the first
 * screens show for different stored preferences. Each test seeds state through freshInstall or
 * AppPreferences before launching, because the activity reads that state when it starts.
 * startedTexts launches once, lets a second of time pass, collects the screen texts, and closes
 * the activity again.
 */
package com.landeto.tv

import android.app.Application
import android.content.pm.PackageInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.core.app.ActivityScenario
import com.google.firebase.firestore.FirebaseFirestore
import com.landeto.tv.core.device.DeviceMode
import com.landeto.tv.core.vpn.VpnStatus
import com.landeto.tv.data.local.AppPreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * use closes the scenario, so each call is a separate launch that reads the preferences anew.
     */
    private fun startedTexts(): List<String> = ActivityScenario.launch(MainActivity::class.java).use {
        rule.pass(1_000)
        rule.screenTexts()
    }

    @Test
    fun homeStartsOnOnboardingThenOnTheLauncherOnceDone() {
        // Built on the same context the activity uses, so the writes below are seen by the next
        // launch.
        val prefs = AppPreferences(freshInstall())
        assertTrue(startedTexts().contains("Your name"))

        // Both values are written before the second launch. The greeting must start with "Good "
        // and end with the stored name.
        runBlocking { prefs.setDisplayName("Ana"); prefs.setOnboardingDone(true) }
        val texts = startedTexts()
        assertTrue(texts.toString(), texts.any { it.startsWith("Good ") && it.endsWith(", Ana") })
        // the launcher registers the device for signage
        assertTrue(FirebaseFirestore.getInstance().collection("devices").document("tv-device-0001").get().result.exists())
    }

    @Test
    fun hotelModeStartsOnTheHotelLauncherAndLiveTvRunsOverTheIptvServer() {
        runBlocking { AppPreferences(freshInstall()).setDeviceMode(DeviceMode.HOTEL) }
        assertTrue(startedTexts().containsAll(listOf("Welcome to your room", "Room Service", "Live TV", "Landeto Live")))

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            lateinit var activity: MainActivity
            scenario.onActivity { activity = it }
            rule.pass(1_000)
            rule.clickText("Live TV")
            // Opening live TV must bring the tunnel up on the IPTV server; waitUntil polls for up
            // to 5 seconds.
            rule.waitUntil(5_000) { activity.vpnManager.status.value == VpnStatus(true, "Amsterdam") }
            rule.pressKey(activity, "BACK") // hides the channel list
            // The second Back leaves live TV. The tunnel must move back to the other server and
            // the hotel launcher must show again.
            rule.pressKey(activity, "BACK")
            rule.waitUntil(5_000) { activity.vpnManager.status.value == VpnStatus(true, "Miami") }
            assertTrue(rule.screenTexts().contains("Welcome to your room"))
        }
    }

    @Test
    fun aptoideIsOpenedForInstallUntilItIsThereAndThenMarkedInstalled() {
        val context = freshInstall()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Drains the intents started before this test, so the list below holds only those from the
        // launch.
        generateSequence { shadowOf(app).nextStartedActivity }.count()
        startedTexts()
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.map { it.dataString }.toList()
        assertTrue(opened.toString(), "https://tv.aptoide.com/aptoide-tv.apk" in opened)

        // Once the package is installed, the next launch must record it in preferences within 5
        // seconds.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "cm.aptoide.pt" })
        startedTexts()
        rule.waitUntil(5_000) { runBlocking { AppPreferences(context).aptoideInstalled.first() } }
    }

    @Test
    fun anInstallOlderThanTheTrialGetsTheNotValidScreen() {
        // Eight days back is past the seven-day trial whose boundary CoreServicesTest checks.
        freshInstall(installedAt = System.currentTimeMillis() - 8 * DAY)
        val texts = startedTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("License not valid", "Device ID: tv-device-0001")))
    }

    companion object {
        /**
         * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000. It is a Long so that multiples
         * such as 8 * DAY cannot overflow Int.
         */
        const val DAY = 24 * 60 * 60 * 1000L
    }
}
