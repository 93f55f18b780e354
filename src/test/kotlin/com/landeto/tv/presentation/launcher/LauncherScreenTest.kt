/*
 * Tests the launcher after onboarding. launch writes prefs on a fresh install, setting onboarding
 * done and setAptoideInstalled(true) before any per-test setup. It then starts MainActivity and
 * keeps prefs and the activity in fields for the test body. The tests cover the PIN pad guarding
 * Live TV, installing a missing app, settings persistence, the idle screensaver with Firestore
 * slides and analytics logging, and wrap-around of featured items.
 */
package com.landeto.tv.presentation.launcher

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.google.firebase.firestore.FirebaseFirestore
import com.landeto.tv.MainActivity
import com.landeto.tv.clickText
import com.landeto.tv.data.local.AppPreferences
import com.landeto.tv.data.remote.TmdbItem
import com.landeto.tv.freshInstall
import com.landeto.tv.pass
import com.landeto.tv.pressKey
import com.landeto.tv.screenTexts
import com.landeto.tv.typeInto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var prefs: AppPreferences
    private lateinit var activity: MainActivity

    /** The app after onboarding, on the launcher, with the given prefs. */
    private fun launch(setup: suspend AppPreferences.() -> Unit = {}): ActivityScenario<MainActivity> {
        prefs = AppPreferences(freshInstall())
        // setup runs last, so a test's own values override these two.
        runBlocking { prefs.setOnboardingDone(true); prefs.setAptoideInstalled(true); prefs.setup() }
        return ActivityScenario.launch(MainActivity::class.java).also { s ->
            s.onActivity { activity = it }
            rule.pass(1_000)
        }
    }

    private fun shows(text: String) = text in rule.screenTexts()

    @Test
    fun pinPadUnlocksLiveTvOnlyWithTheStoredPin() = launch { setSecretPin("2468") }.use {
        // Three BACK presses are how the test reaches the PIN pad; digits are then entered by
        // clicking their buttons.
        repeat(3) { rule.pressKey(activity, "BACK") }
        "1111".forEach { rule.clickText("$it") }
        rule.pass(300)
        // A wrong four-digit entry shows the error and leaves the Live TV tile hidden.
        assertTrue(shows("Wrong PIN"))
        assertFalse(shows("Live TV"))
        "2468".forEach { rule.clickText("$it") }
        rule.pass(300)
        assertFalse(shows("Enter PIN"))
        assertTrue(shows("Live TV"))
        // Unlocking is persisted as well as shown.
        assertTrue(runBlocking { prefs.iptvUnlocked.first() })
    }

    @Test
    fun appNotInstalledAsksToInstallAndOpensItsDownload() = launch().use {
        rule.clickText("Netflix")
        assertTrue(shows("Netflix is not installed"))
        rule.clickText("Install")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains every activity start Robolectric recorded, stopping at the first null, and keeps
        // each intent's data URI.
        val opened = generateSequence { app.nextStartedActivity }.map { it.dataString }.toList()
        // Install must open the app's download page; the list of opened URIs is the failure
        // message.
        assertTrue(opened.toString(), "https://apkpure.com/netflix/com.netflix.mediaclient/download" in opened)
        // The prompt closes after Install.
        assertFalse(shows("Netflix is not installed"))
    }

    /**
     * Starts with a playlist URL and Live TV unlocked, so Reset playlist has something to clear.
     */
    @Test
    fun settingsChangesAreStored() = launch { setM3uUrl("http://tv.example/list.m3u"); setIptvUnlocked(true) }.use {
        rule.clickText("Settings")
        rule.typeInto("Display name", "Bo")
        rule.clickText("Save name")
        rule.clickText("Green")
        rule.typeInto("New PIN", "9876")
        rule.clickText("Save PIN")
        rule.clickText("Reset playlist")
        rule.pass(500)
        runBlocking {
            assertEquals("Bo", prefs.displayName.first())
            assertEquals(0xFF4CAF50.toInt(), prefs.accentColor.first())
            assertEquals("9876", prefs.secretPin.first())
            // Reset playlist both empties the M3U URL and locks Live TV again.
            assertEquals("", prefs.m3uUrl.first())
            assertFalse(prefs.iptvUnlocked.first())
        }
        rule.clickText("Close")
        // The greeting now ends with ", Bo", and the Live TV tile is gone because iptvUnlocked was
        // reset.
        assertTrue(rule.screenTexts().any { it.endsWith(", Bo") })
        assertFalse(shows("Live TV"))
    }

    @Test
    fun idleScreensaverShowsScheduledSlidesAndLogsThem() {
        // A slide id unique to this run keeps the analytics query from matching logs left by
        // earlier runs, since stored documents persist.
        val id = "slide-${System.nanoTime()}"
        fun slide(n: Int, title: String) = mapOf("id" to "$id-$n", "type" to "image", "url" to "https://cdn.example/$n.jpg",
            "duration" to 8, "title" to title, "subtitle" to "Tonight only", "tag" to "PROMO")
        // The schedule document is keyed "tv-device-0001", and the analytics record must carry the
        // same value as locationId.
        FirebaseFirestore.getInstance().collection("schedules").document("tv-device-0001")
            .set(mapOf("slides" to listOf(slide(1, "Happy hour"), slide(2, "Sunset cruise"))))
        launch().use {
            // Nothing shows at 4 min, but the first slide shows by 5 min 1 s, so the screensaver
            // starts in between; slide 2 follows after slide 1's 8 s duration.
            rule.mainClock.advanceTimeBy(4 * 60_000L)
            assertFalse(shows("Happy hour"))
            rule.mainClock.advanceTimeBy(61_000L)
            assertTrue(shows("Happy hour"))
            rule.mainClock.advanceTimeBy(8_000L)
            assertTrue(shows("Sunset cruise"))
            // Showing slide 1 must have written exactly one analytics document with its slideId.
            val logged = FirebaseFirestore.getInstance().collection("analytics").whereEqualTo("slideId", "$id-1").get().result
            assertEquals("tv-device-0001", logged.documents.single().getString("locationId"))
            // DPAD_DOWN dismisses the screensaver.
            rule.pressKey(activity, "DPAD_DOWN")
            assertFalse(shows("Sunset cruise"))
        }
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun featuredNextAndPreviousWrap() = launch().use {
        assertFalse(shows("FEATURED"))
        // No network here: the trending list is put in the view model's state as TMDB would.
        val state = LauncherViewModel::class.java.getDeclaredField("_state").apply { isAccessible = true }
            .get(activity.launcherViewModel) as MutableStateFlow<LauncherState>
        // Beta has only name and no title; the later assertion shows it is still displayed by that
        // name.
        state.update { it.copy(featuredContent = listOf(TmdbItem(title = "Alpha"), TmdbItem(name = "Beta"), TmdbItem(title = "Gamma"))) }
        rule.waitForIdle()
        // From index 0, Previous wraps to the last item, Gamma; Next from Gamma wraps to Alpha,
        // and the next Next steps to Beta.
        rule.clickText("Previous")
        assertTrue(shows("Gamma"))
        rule.clickText("Next")
        assertTrue(shows("Alpha"))
        rule.clickText("Next")
        assertTrue(shows("Beta"))
    }
}
