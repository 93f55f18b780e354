/*
 * Loads a live-channel list from one of two sources kept in AppPreferences and exposes it, with
 * the player's state, as one UiState flow for the screen. The first init coroutine picks the
 * source: the Xtream JSON API when host, user and password are set, or else an M3U playlist. A
 * failed Xtream load falls back to the M3U URL if there is one. Both loaders share loadJob, so
 * only the latest load keeps running, and both fill allChannels, which category filtering and
 * channel zapping read from. The rest handles list focus, play and pause, and an on-screen display
 * that hides itself after five seconds.
 */
package com.landeto.tv.presentation.iptv

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.landeto.tv.core.player.ExoPlayerManager
import com.landeto.tv.data.local.AppPreferences
import com.landeto.tv.domain.models.Channel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

@HiltViewModel
class IptvViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val prefs: AppPreferences,
    val playerManager: ExoPlayerManager
) : ViewModel() {

    private val _state = MutableStateFlow(IptvUiState())
    val state: StateFlow<IptvUiState> = _state.asStateFlow()
    /**
     * Holds the full unfiltered list from the last successful load. state.channels may be only one
     * category of it, but next and previous channel always step through this list.
     */
    private var allChannels = listOf<Channel>()
    private val TAG = "IptvViewModel"

    init {
        viewModelScope.launch {
            // Each emission of any of the four preferences rebuilds the tuple, so collect sees the
            // latest value of all four.
            combine(
                prefs.xtreamHost,
                prefs.xtreamUsername,
                prefs.xtreamPassword,
                prefs.m3uUrl
            ) { host, user, pass, m3u ->
                Quad(host, user, pass, m3u)
            }.collect { (host, user, pass, m3u) ->
                when {
                    // Xtream wins when host, user and password are all set. If neither source is
                    // configured, nothing loads and the state is left as it is. Every change to
                    // any of the four preferences starts a new load, which cancels the one before.
                    host.isNotEmpty() && user.isNotEmpty() && pass.isNotEmpty() -> {
                        Log.d(TAG, "Loading via Xtream JSON API")
                        loadChannelsXtream(host, user, pass)
                    }
                    m3u.isNotEmpty() -> {
                        Log.d(TAG, "Loading via M3U")
                        loadChannelsM3u(m3u)
                    }
                }
            }
        }
        // Copies each player state into the UI state, so the screen only has to observe one flow.
        viewModelScope.launch {
            playerManager.playerState.collect { ps ->
                _state.update { it.copy(playerState = ps) }
            }
        }
    }

    // ── Xtream JSON API ──────────────────────────────────────────

    private var loadJob: Job? = null

    private fun loadChannelsXtream(host: String, user: String, pass: String) {
        // Cancels any earlier Xtream or M3U load, because both loaders store their coroutine in
        // loadJob.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _state.update { it.copy(isLoading = true, error = null) }
            try {
                val channels = fetchXtreamChannels(host, user, pass)
                // On an empty result, allChannels and the shown list keep whatever the previous
                // load left.
                if (channels.isEmpty()) {
                    _state.update { it.copy(isLoading = false, error = "No channels found on this server.") }
                    return@launch
                }
                allChannels = channels
                // Category names are unique and sorted, with the "All" sentinel that
                // selectCategory checks for put first. For example, groups News, Sports, News give
                // All, News, Sports.
                val cats = listOf("All") + channels.map { it.group }.distinct().sorted()
                _state.update {
                    it.copy(
                        channels        = channels,
                        categories      = cats,
                        channelCount    = channels.size,
                        selectedCategory = "All",
                        isLoading       = false,
                        error           = null
                    )
                }
                Log.d(TAG, "Xtream loaded ${channels.size} channels")
            } catch (e: Exception) {
                // Cancellation is also an Exception here. Rethrowing it keeps a load that a newer
                // one replaced from showing an error or starting the M3U fallback.
                if (e is CancellationException) throw e
                Log.e(TAG, "Xtream load failed: ${e.message}", e)
                // Reads the URL saved now rather than the one seen when this load started.
                val m3u = prefs.m3uUrl.first()
                if (m3u.isNotEmpty()) {
                    Log.d(TAG, "Falling back to M3U")
                    loadChannelsM3u(m3u)
                } else {
                    _state.update { it.copy(isLoading = false, error = "Failed to load channels: ${e.message}") }
                }
            }
        }
    }

    private suspend fun fetchXtreamChannels(
        host: String, user: String, pass: String
    ): List<Channel> = withContext(Dispatchers.IO) {

        val channels = mutableListOf<Channel>()
        // The encoded credentials go into both the query strings and the stream URL path.
        val userPart = Uri.encode(user)
        val passPart = Uri.encode(pass)

        // Fetch category map
        val catsUrl = "$host/player_api.php?username=$userPart&password=$passPart&action=get_live_categories"
        val catsJson = httpGet(catsUrl)
        val catMap = mutableMapOf<String, String>()
        // A category list that fails to parse is only logged. Every stream then falls back to the
        // "General" group.
        try {
            val cats = JSONArray(catsJson)
            for (i in 0 until cats.length()) {
                val c = cats.getJSONObject(i)
                catMap[c.optString("category_id")] = c.optString("category_name", "General")
            }
        } catch (e: Exception) {
            Log.w(TAG, "Could not parse categories: ${e.message}")
        }

        // Fetch streams
        val streamsUrl = "$host/player_api.php?username=$userPart&password=$passPart&action=get_live_streams"
        val streamsJson = httpGet(streamsUrl)
        // Unlike the categories, a bad stream list throws to loadChannelsXtream, which then tries
        // the M3U fallback.
        val streams = JSONArray(streamsJson)

        for (i in 0 until streams.length()) {
            // A malformed entry is dropped without stopping the rest of the list.
            try {
                val s = streams.getJSONObject(i)
                val id = s.optString("stream_id", "")
                val catId = s.optString("category_id", "")
                val name = s.optString("name", "Unknown")
                val logo = s.optString("stream_icon", "")
                val group = catMap[catId] ?: "General"
                // Build stream URL as MPEG-TS
                val streamUrl = "$host/live/$userPart/$passPart/$id.ts"
                val epgId = s.optString("epg_channel_id", "")
                channels.add(Channel(id, name, streamUrl, logo, group, epgId))
            } catch (e: Exception) { /* skip bad entry */ }
        }

        channels
    }

    // ── M3U Fallback ─────────────────────────────────────────────

    private fun loadChannelsM3u(url: String) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _state.update { it.copy(isLoading = true, error = null) }
            Log.d(TAG, "Loading M3U playlist")
            try {
                val channels = parseM3u(url)
                Log.d(TAG, "M3U loaded ${channels.size} channels")
                if (channels.isEmpty()) {
                    _state.update { it.copy(isLoading = false, error = "No channels found. Check your playlist URL.") }
                    return@launch
                }
                allChannels = channels
                val cats = listOf("All") + channels.map { it.group }.distinct().sorted()
                _state.update {
                    it.copy(
                        channels        = channels,
                        categories      = cats,
                        channelCount    = channels.size,
                        selectedCategory = "All",
                        isLoading       = false,
                        error           = null
                    )
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Log.e(TAG, "M3U load failed: ${e.message}", e)
                _state.update { it.copy(isLoading = false, error = "Failed to load: ${e.message}") }
            }
        }
    }

    private suspend fun parseM3u(urlStr: String): List<Channel> =
        withContext(Dispatchers.IO) {
            val channels = mutableListOf<Channel>()
            var meta = ""
            val cap = 500
            val conn = URL(urlStr).openConnection() as HttpURLConnection
            conn.connectTimeout = 20_000
            // The read timeout is much longer than the 30 s in httpGet, so a large playlist can
            // finish downloading.
            conn.readTimeout = 180_000
            conn.instanceFollowRedirects = true
            conn.setRequestProperty("User-Agent", "LANDETO/1.0 IPTV Player")
            conn.setRequestProperty("Accept", "*/*")

            val code = conn.responseCode
            Log.d(TAG, "M3U response: $code")
            // A non-200 code becomes an exception, which loadChannelsM3u shows as the load error.
            if (code != HttpURLConnection.HTTP_OK) {
                conn.disconnect()
                throw Exception("Server returned $code")
            }

            BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8), 8192).use { reader ->
                reader.forEachLine { raw ->
                    // Stop collecting once the cap is reached
                    if (channels.size >= cap) return@forEachLine
                    val line = raw.trim()
                    when {
                        // A second #EXTINF line before any URL replaces the first.
                        line.startsWith("#EXTINF") -> meta = line
                        // The "http" prefix also matches https. A URL line with no #EXTINF before
                        // it is ignored.
                        line.startsWith("http") || line.startsWith("rtmp") ||
                        line.startsWith("rtp") || line.startsWith("udp") -> {
                            if (meta.isNotEmpty()) {
                                parseChannel(meta, line)?.let { channels.add(it) }
                                // Clearing meta pairs each #EXTINF line with exactly one URL.
                                meta = ""
                            }
                        }
                    }
                }
            }
            conn.disconnect()
            channels
        }

    private fun parseChannel(meta: String, url: String): Channel? = try {
        // Without tvg-id, the id is the URL's hash code as text, while epgId below stays empty.
        val id    = attr(meta, "tvg-id").ifEmpty { url.hashCode().toString() }
        // The name is the text after the last comma. For example, #EXTINF:-1
        // group-title="News",BBC One gives "BBC One" in group News.
        val name  = meta.substringAfterLast(",").trim()
        val logo  = attr(meta, "tvg-logo")
        val group = attr(meta, "group-title").ifEmpty { "General" }
        val epgId = attr(meta, "tvg-id")
        Channel(id = id, name = name, streamUrl = url, logoUrl = logo, group = group, epgId = epgId)
    } catch (e: Exception) { null }

    private fun attr(text: String, key: String): String =
        Regex("""$key="([^"]*)"""").find(text)?.groupValues?.getOrNull(1) ?: ""

    // ── Shared HTTP helper ────────────────────────────────────────

    private suspend fun httpGet(urlStr: String): String = withContext(Dispatchers.IO) {
        // There is no status check here. For error statuses, HttpURLConnection's getInputStream
        // throws, and that ends the Xtream load.
        val conn = URL(urlStr).openConnection() as HttpURLConnection
        conn.connectTimeout = 15_000
        conn.readTimeout    = 30_000
        conn.setRequestProperty("User-Agent", "LANDETO/1.0")
        try {
            BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8), 8192).readText()
        } finally {
            // Disconnects whether the read succeeds or throws.
            conn.disconnect()
        }
    }

    // ── Public actions ────────────────────────────────────────────

    fun selectCategory(cat: String) {
        // Filtering always starts from allChannels, so switching from one category to another does
        // not narrow an already filtered list.
        val filtered = if (cat == "All") allChannels else allChannels.filter { it.group == cat }
        // Focus goes back to 0 because the index refers to the newly filtered list.
        _state.update { it.copy(selectedCategory = cat, channels = filtered, focusedChannelIndex = 0) }
    }

    fun playChannel(channel: Channel) {
        Log.d(TAG, "Playing channel")
        _state.update { it.copy(currentChannel = channel, showChannelList = false) }
        playerManager.play(channel.streamUrl)
        showOsd()
    }

    fun moveFocusUp() = _state.update {
        // Wraps around. With 5 channels, index 0 moves to 4. With an empty list it becomes -1,
        // which confirmFocusedChannel ignores.
        val newIdx = if (it.focusedChannelIndex > 0) it.focusedChannelIndex - 1
                     else it.channels.size - 1
        it.copy(focusedChannelIndex = newIdx)
    }

    fun moveFocusDown() = _state.update {
        // Wraps around. With 5 channels, index 4 moves to 0. An empty list stays at 0.
        val newIdx = if (it.focusedChannelIndex < it.channels.size - 1) it.focusedChannelIndex + 1
                     else 0
        it.copy(focusedChannelIndex = newIdx)
    }

    fun confirmFocusedChannel() {
        // getOrNull makes an out-of-range index do nothing.
        val channel = _state.value.channels.getOrNull(_state.value.focusedChannelIndex)
        channel?.let { playChannel(it) }
    }

    fun nextChannel() {
        // If the current channel is not in allChannels, for example after a reload, zapping does
        // nothing.
        val idx = allChannels.indexOf(_state.value.currentChannel)
        // The modulo wraps from the last channel to the first. With 10 channels, index 9 goes to
        // 0.
        if (idx != -1) playChannel(allChannels[(idx + 1) % allChannels.size])
    }

    fun prevChannel() {
        val idx = allChannels.indexOf(_state.value.currentChannel)
        // From index 0 it wraps to the last channel.
        if (idx != -1) playChannel(allChannels[if (idx > 0) idx - 1 else allChannels.size - 1])
    }

    fun togglePlayPause() { playerManager.togglePlayPause(); showOsd() }

    private var osdJob: Job? = null
    fun showOsd() {
        _state.update { it.copy(showOsd = true) }
        // Cancelling the earlier timer restarts the five-second countdown, so an older timer
        // cannot hide the OSD early.
        osdJob?.cancel()
        osdJob = viewModelScope.launch {
            delay(5000)
            dismissOsd()
        }
    }
    fun dismissOsd() = _state.update { it.copy(showOsd = false) }
    fun showChannelList() = _state.update { it.copy(showChannelList = true) }
    fun hideChannelList() = _state.update { it.copy(showChannelList = false) }
    fun toggleChannelList() = _state.update { it.copy(showChannelList = !it.showChannelList) }

    /**
     * Releases the player when this ViewModel is cleared.
     */
    override fun onCleared() { super.onCleared(); playerManager.release() }
}
