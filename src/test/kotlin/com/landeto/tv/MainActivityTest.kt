package com.landeto.tv

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.google.firebase.firestore.FirebaseFirestore
import com.landeto.tv.core.device.DeviceMode
import com.landeto.tv.data.local.AppPreferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createEmptyComposeRule()

    private fun startedTexts(): List<String> = ActivityScenario.launch(MainActivity::class.java).use {
        rule.pass(1_000)
        rule.screenTexts()
    }

    @Test
    fun homeStartsOnOnboardingThenOnTheLauncherOnceDone() {
        val prefs = AppPreferences(freshInstall())
        assertTrue(startedTexts().contains("Your name"))

        runBlocking { prefs.setDisplayName("Ana"); prefs.setOnboardingDone(true) }
        val texts = startedTexts()
        assertTrue(texts.toString(), texts.any { it.startsWith("Good ") && it.endsWith(", Ana") })
        // the launcher registers the device for signage
        assertTrue(FirebaseFirestore.getInstance().collection("devices").document("tv-device-0001").get().result.exists())
    }

    @Test
    fun hotelModeStartsOnTheHotelLauncher() {
        runBlocking { AppPreferences(freshInstall()).setDeviceMode(DeviceMode.HOTEL) }
        assertTrue(startedTexts().containsAll(listOf("Welcome to your room", "Room Service", "Live TV", "Landeto Live")))
    }

    @Test
    fun anInstallOlderThanTheTrialGetsTheNotValidScreen() {
        freshInstall(installedAt = System.currentTimeMillis() - 8 * DAY)
        val texts = startedTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("License not valid", "Device ID: tv-device-0001")))
    }

    companion object {
        const val DAY = 24 * 60 * 60 * 1000L
    }
}
