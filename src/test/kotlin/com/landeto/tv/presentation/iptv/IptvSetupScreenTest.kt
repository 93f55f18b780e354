/*
 * Tests IptvSetupScreen's two sources, starting from stored old Xtream credentials. An M3U URL
 * must be non-empty, is stored trimmed, and clears the Xtream host. An Xtream login is checked
 * against player_api.php before the derived get.php playlist URL and the host are stored.
 * completed counts onSetupComplete calls, so each test can wait for the first one.
 */
package com.landeto.tv.presentation.iptv

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.landeto.tv.clickText
import com.landeto.tv.data.local.AppPreferences
import com.landeto.tv.screenTexts
import com.landeto.tv.typeInto
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IptvSetupScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val server = MockWebServer()
    /**
     * Raised by onSetupComplete; it stays 0 while validation fails.
     */
    private var completed = 0

    @After fun stop() = server.shutdown()

    /**
     * Stores old Xtream credentials, shows only the setup screen, and hands just the prefs to the
     * test body.
     */
    private fun setupScreen(test: (AppPreferences) -> Unit) = rule.host(
        stored = { saveXtreamCredentials("http://old", "old", "old") },
        content = { IptvSetupScreen(onSetupComplete = { completed++ }, onBackToHome = {}) },
        test = { prefs, _ -> test(prefs) },
    )

    @Test
    fun m3uNeedsAUrlThenStoresItAloneAndCompletes() = setupScreen { prefs ->
        rule.clickText("M3U Playlist")
        rule.clickText("Connect")
        assertTrue("Please enter a URL" in rule.screenTexts())
        // Leading and trailing spaces are typed on purpose; the stored value must come back
        // trimmed.
        rule.typeInto("Playlist URL", "  http://10.0.0.5/list.m3u ")
        rule.clickText("Connect")
        rule.until { completed == 1 }
        runBlocking {
            assertEquals("http://10.0.0.5/list.m3u", prefs.m3uUrl.first())
            // The old Xtream host written by setupScreen is cleared, so only the M3U source
            // remains.
            assertEquals("", prefs.xtreamHost.first())
        }
    }

    @Test
    fun xtreamIsCheckedAgainstPlayerApiAndStoresThePlaylistUrl() = setupScreen { prefs ->
        server.enqueue(MockResponse().setBody("""{"error":"unknown"}"""))
        server.enqueue(MockResponse().setBody("""{"user_info":{"auth":1}}"""))
        val host = server.url("/").toString().trimEnd('/')
        rule.clickText("Xtream Codes")
        // Typed with a trailing slash; the request path and the stored host show it is dropped
        // before paths are joined.
        rule.typeInto("Server URL", "$host/")
        rule.typeInto("Username", "ann")
        rule.typeInto("Password", "pw")
        rule.clickText("Connect")
        rule.until { "Invalid credentials or server unreachable" in rule.screenTexts() }
        // The credentials go as query parameters, e.g. ann and pw give
        // "/player_api.php?username=ann&password=pw".
        assertEquals("/player_api.php?username=ann&password=pw", server.takeRequest().path)
        assertEquals(0, completed)
        rule.clickText("Connect")
        rule.until { completed == 1 }
        runBlocking {
            // The stored playlist URL is host plus get.php with the same credentials, plus
            // type=m3u_plus and output=mpegts.
            assertEquals("$host/get.php?username=ann&password=pw&type=m3u_plus&output=mpegts", prefs.m3uUrl.first())
            assertEquals(host, prefs.xtreamHost.first())
        }
    }
}
