/*
 * Tests the hotel launcher's live-stream tile. openLive stores hotel device mode and an optional
 * stream URL, starts MainActivity, clicks "Landeto Live" and passes the activity and prefs to the
 * check. playerOn finds the Media3 player in the window's view tree. One test enters a URL and
 * checks it is stored and played. The other plays a stored URL at once, waits for its error to
 * appear and checks that BACK stops playback.
 */
package com.landeto.tv.presentation.live

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.view.children
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import com.landeto.tv.MainActivity
import com.landeto.tv.clickText
import com.landeto.tv.core.device.DeviceMode
import com.landeto.tv.data.local.AppPreferences
import com.landeto.tv.freshInstall
import com.landeto.tv.pass
import com.landeto.tv.pressKey
import com.landeto.tv.screenTexts
import com.landeto.tv.typeInto
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The hotel launcher's "Landeto Live" tile; nothing listens on the stream URLs' port. */
@RunWith(RobolectricTestRunner::class)
class LandetoLiveScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    private fun openLive(storedUrl: String?, check: (Activity, AppPreferences) -> Unit) {
        val prefs = AppPreferences(freshInstall())
        runBlocking {
            prefs.setDeviceMode(DeviceMode.HOTEL)
            // null skips the write, leaving no stored URL, so the screen asks for one.
            storedUrl?.let { prefs.setLandetoLiveUrl(it) }
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            lateinit var activity: Activity
            scenario.onActivity { activity = it }
            rule.pass(1_000)
            rule.clickText("Landeto Live")
            rule.pass(300)
            check(activity, prefs)
        }
    }

    private fun playerOn(activity: Activity): Player? {
        // Depth-first: a PlayerView is returned as it is; otherwise each child of a ViewGroup is
        // searched in order and the first hit wins, and any other view yields null.
        fun find(view: View): PlayerView? = view as? PlayerView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it) }
        return find(activity.window.decorView)?.player
    }

    @Test
    fun withNoStoredUrlTheEnteredOneIsStoredAndPlayed() = openLive(storedUrl = null) { activity, prefs ->
        val url = "http://127.0.0.1:9/entered/live.m3u8"
        rule.typeInto("Stream URL", url)
        rule.clickText("Play")
        rule.pass(300)
        // The entered URL is both persisted and loaded into the player.
        assertEquals(url, runBlocking { prefs.landetoLiveUrl.first() })
        assertEquals(url, playerOn(activity)?.currentMediaItem?.localConfiguration?.uri.toString())
    }

    @Test
    fun aStoredUrlPlaysAtOnceShowsItsFailureAndLeavingStopsIt() {
        val url = "http://127.0.0.1:9/stored/live.m3u8"
        openLive(storedUrl = url) { activity, _ ->
            val player = playerOn(activity)!!
            assertEquals(url, player.currentMediaItem?.localConfiguration?.uri.toString())
            // With a stored URL, the entry field is never shown.
            assertTrue(rule.screenTexts().none { it == "Stream URL" })
            // Waits up to 150 × 100 ms = 15 s for the player to fail, pausing only while no error
            // exists; the !! below fails the test if none came.
            repeat(150) { if (player.playerError == null) rule.pass(100) }
            // The player's own error message must appear on screen.
            assertTrue(player.playerError!!.message!! in rule.screenTexts())

            rule.pressKey(activity, "BACK")
            rule.pass(300)
            // Leaving clears the media item and returns the player to idle, and the hotel
            // launcher's Room Service tile is back.
            assertNull(player.currentMediaItem)
            assertEquals(Player.STATE_IDLE, player.playbackState)
            assertTrue("Room Service" in rule.screenTexts())
        }
    }
}
