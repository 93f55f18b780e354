/*
 * Tests IptvScreen against a MockWebServer that serves an M3U playlist, a delayed copy of it, and
 * Xtream category and stream JSON, recording every request path in paths. Each test goes through
 * host, which writes prefs before MainActivity starts, and waits with until, which polls a
 * condition up to 100 times. The tests cover category filtering and playback from an M3U list, a
 * slow earlier load losing to a newer URL, and Xtream stream URLs, groups and remote-key wrapping.
 */
package com.landeto.tv.presentation.iptv

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.hilt.navigation.compose.hiltViewModel
import com.landeto.tv.clickText
import com.landeto.tv.pass
import com.landeto.tv.pressKey
import com.landeto.tv.screenTexts
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IptvScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Filled on the server's thread and read on the test thread, hence a concurrent list; a played
     * stream shows up here as its request path.
     */
    private val paths = CopyOnWriteArrayList<String>()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                paths += request.path!!
                val body = when {
                    // HOST becomes base, so the playlist's stream URLs point back at this server.
                    request.path == "/list.m3u" -> PLAYLIST.replace("HOST", base)
                    // Same playlist with the first channel renamed, delivered after a 1 s body
                    // delay so a newer load can overtake it.
                    request.path == "/slow.m3u" ->
                        return MockResponse().setBody(PLAYLIST.replace("HOST", base).replace("City News", "Slow News")).setBodyDelay(1, TimeUnit.SECONDS)
                    "get_live_categories" in request.path!! -> """[{"category_id":"7","category_name":"Movies"}]"""
                    "get_live_streams" in request.path!! ->
                        """[{"stream_id":41,"name":"Film One","category_id":"7"},{"stream_id":42,"name":"Odd One","category_id":"99"}]"""
                    else -> return MockResponse().setResponseCode(404)
                }
                return MockResponse().setBody(body)
            }
        }
    }
    /**
     * Server URL without the trailing slash; the dispatcher reads it only when a request arrives,
     * after it is set.
     */
    private val base: String = server.url("/").toString().trimEnd('/')
    private lateinit var vm: IptvViewModel

    @After fun stop() = server.shutdown()

    /**
     * Channels are City News and World News in News and Goal TV in Sports; the Xtream credentials
     * are blanked, so the M3U URL is the only configured source.
     */
    @Test
    fun m3uChannelsListByCategoryAndPlayTheChosenStream() = rule.host(
        stored = { saveXtreamCredentials("", "", ""); setM3uUrl("$base/list.m3u") },
        content = { IptvScreen(onBack = {}) },
    ) { _, _ ->
        rule.until { "City News" in rule.screenTexts() }
        // Tabs All, News and Sports, then the title, a count of 3 channels, and the first row as
        // "1", City News and its group.
        assertEquals(listOf("All", "News", "Sports", "Live TV", "3 channels", "1", "City News", "News"), rule.screenTexts().take(8))
        rule.clickText("Sports")
        assertFalse("City News" in rule.screenTexts())
        rule.clickText("Goal TV")
        // Picking Goal TV makes the player request /s/goal.ts from the server; waiting on paths
        // shows that stream URL was actually used.
        rule.until { "/s/goal.ts" in paths }
        // The screen's first two texts are now the playing channel's name and group.
        assertEquals(listOf("Goal TV", "Sports"), rule.screenTexts().take(2))
    }

    /**
     * The slow list is requested first, then the URL changes to list.m3u while that response is
     * still delayed.
     */
    @Test
    fun aSlowerLoadOfAnEarlierPlaylistDoesNotReplaceTheNewerOne() = rule.host(
        stored = { saveXtreamCredentials("", "", ""); setM3uUrl("$base/slow.m3u") },
        content = { IptvScreen(onBack = {}) },
    ) { prefs, _ ->
        rule.until { "/slow.m3u" in paths }
        runBlocking { prefs.setM3uUrl("$base/list.m3u") }
        rule.until { "City News" in rule.screenTexts() }
        // 2 s exceeds the 1 s delay, so the slow response has arrived by the checks; it must
        // neither replace City News nor show a failure.
        rule.pass(2_000)
        assertTrue("City News" in rule.screenTexts())
        assertFalse(rule.screenTexts().any { it == "Slow News" || it.startsWith("Failed") })
    }

    /**
     * Xtream only: the M3U URL is blanked, and host, username and password become the base and
     * path segments of each stream URL.
     */
    @Test
    fun xtreamStreamsAreBuiltInTheirCategoriesAndKeysWrapAtTheEnds() = rule.host(
        stored = { setM3uUrl(""); saveXtreamCredentials(base, "u", "p") },
        content = { vm = hiltViewModel(); IptvScreen(onBack = {}) },
    ) { _, activity ->
        rule.until { "Film One" in rule.screenTexts() }
        val state = vm.state.value
        // Stream 42's category_id 99 is absent from the category list, so it lands in General,
        // which joins the tabs beside Movies.
        assertEquals(listOf("All", "General", "Movies"), state.categories)
        assertEquals(
            listOf("$base/live/u/p/41.ts" to "Movies", "$base/live/u/p/42.ts" to "General"),
            state.channels.map { it.streamUrl to it.group },
        )
        // Reads the URI of the item loaded in the view model's player; with no item, toString on
        // null gives "null".
        val playing = { vm.playerManager.player.currentMediaItem?.localConfiguration?.uri.toString() }
        // From index 0, DPAD_UP wraps to the last of the two channels, index 1; DPAD_DOWN then
        // wraps back to 0, and DPAD_CENTER plays it.
        rule.pressKey(activity, "DPAD_UP")
        assertEquals(1, vm.state.value.focusedChannelIndex)
        rule.pressKey(activity, "DPAD_DOWN")
        rule.pressKey(activity, "DPAD_CENTER")
        assertEquals("$base/live/u/p/41.ts", playing())
        // With two channels, each zap lands on the other one: CHANNEL_DOWN moves to stream 42, and
        // DPAD_UP during playback goes back to 41.
        rule.pressKey(activity, "CHANNEL_DOWN")
        assertEquals("$base/live/u/p/42.ts", playing())
        rule.pressKey(activity, "DPAD_UP")
        assertEquals("$base/live/u/p/41.ts", playing())
    }

    /**
     * Three channels in two groups, each stream served by this server; only City News carries a
     * tvg-id.
     */
    private companion object {
        const val PLAYLIST = "#EXTM3U\n#EXTINF:-1 tvg-id=\"n1\" group-title=\"News\",City News\nHOST/s/news.ts\n" +
            "#EXTINF:-1 group-title=\"Sports\",Goal TV\nHOST/s/goal.ts\n#EXTINF:-1 group-title=\"News\",World News\nHOST/s/world.ts\n"
    }
}
