/*
 * Drives a TV launcher home screen by keeping one LauncherState in a MutableStateFlow and exposing
 * it to the UI as a StateFlow. Construction starts the preference observer, installed-app
 * detection, the trending-content fetch, the VPN connection, signage listening and an update
 * check, and signage listening stops when the view model is cleared. Each loader and UI event
 * writes only its own fields through _state.update and copy, so results that arrive in any order
 * do not overwrite each other. Settings changes are saved to AppPreferences in a coroutine, while
 * the state changes at once. Three quick back presses open a four-digit PIN dialog, and a PIN that
 * matches the stored one unlocks IPTV.
 */
package com.landeto.tv.presentation.launcher

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.landeto.tv.core.signage.SignageManager
import com.landeto.tv.core.update.UpdateManager
import com.landeto.tv.core.vpn.VpnManager
import com.landeto.tv.data.local.AppPreferences
import com.landeto.tv.data.remote.TmdbApi
import com.landeto.tv.domain.models.StreamingApp
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Calendar
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class LauncherViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val prefs: AppPreferences,
    private val tmdbApi: TmdbApi,
    private val vpnManager: VpnManager,
    val signageManager: SignageManager,
    val updateManager: UpdateManager
) : ViewModel() {

    private val _state = MutableStateFlow(LauncherState())
    /**
     * Subscribers get _state's values; sharing stops five seconds after the last subscriber leaves
     * and starts again when a new one arrives.
     */
    val state: StateFlow<LauncherState> = _state.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5_000), LauncherState()
    )

    /**
     * A blank stored key falls back to this value, and loadFeaturedContent treats it the same as
     * having no key.
     */
    private val TMDB_API_KEY = "YOUR_TMDB_API_KEY_HERE"

    /**
     * loadStreamingApps runs synchronously, but the others launch coroutines or call other
     * managers, so their results reach the state later and in no fixed order.
     */
    init {
        observePrefs()
        loadStreamingApps()
        loadFeaturedContent()
        connectVpn()
        signageManager.startListening()
        updateManager.checkForUpdates()
    }

    override fun onCleared() {
        super.onCleared()
        signageManager.stopListening()
    }

    /**
     * combine emits once all four flows have produced a value and again on any later change;
     * collect() keeps this running for as long as viewModelScope lives, and hasM3u is true only
     * for a non-empty URL.
     */
    private fun observePrefs() {
        viewModelScope.launch {
            combine(
                prefs.displayName,
                prefs.accentColor,
                prefs.iptvUnlocked,
                prefs.m3uUrl
            ) { name, color, unlocked, m3u ->
                _state.update { it.copy(
                    greeting      = buildGreeting(name),
                    displayName   = name,
                    accentColor   = color,
                    iptvUnlocked  = unlocked,
                    hasM3u        = m3u.isNotEmpty()
                )}
            }.collect()
        }
    }

    /**
     * The hour is read in a fixed time zone, not the device's, so hour 11 gives "Good morning",
     * hours 12 to 16 give "Good afternoon" and 17 or later gives "Good evening".
     */
    private fun buildGreeting(name: String): String {
        val aruba = TimeZone.getTimeZone("America/Aruba")
        val hour  = Calendar.getInstance(aruba).get(Calendar.HOUR_OF_DAY)
        val time  = when { hour < 12 -> "Good morning"; hour < 17 -> "Good afternoon"; else -> "Good evening" }
        return "$time, $name"
    }

    /**
     * The key is read once with first(); a missing key or any thrown exception leaves
     * featuredContent empty, and otherwise only the first six trending results are kept.
     */
    private fun loadFeaturedContent() {
        viewModelScope.launch {
            try {
                val key = prefs.tmdbApiKey.first().ifBlank { TMDB_API_KEY }
                if (key.isBlank() || key == TMDB_API_KEY) {
                    _state.update { it.copy(featuredContent = emptyList()) }
                    return@launch
                }
                val response = tmdbApi.getTrending(apiKey = key)
                _state.update {
                    it.copy(featuredContent = response.results.take(6))
                }
            } catch (e: Exception) {
                _state.update { it.copy(featuredContent = emptyList()) }
            }
        }
    }

    /**
     * Each entry's installed flag comes from isInstalled, and onAppClicked later uses that flag to
     * choose between launching the app and showing the install prompt.
     */
    private fun loadStreamingApps() {
        val apps = listOf(
            StreamingApp("netflix",   "Netflix",   "com.netflix.ninja",                    "nflx://"),
            StreamingApp("disney",    "Disney+",   "com.disney.disneyplus",                "disneyplus://"),
            StreamingApp("hbo",       "HBO Max",   "com.hbo.hbonow",                       "max://"),
            StreamingApp("youtube",   "YouTube",   "com.google.android.youtube.tv",        "youtube://"),
            StreamingApp("spotify",   "Spotify",   "com.spotify.tv.android",               "spotify://"),
            StreamingApp("prime",     "Prime",     "com.amazon.amazonvideo.livingroom",    "amzn://")
        ).map { it.copy(installed = isInstalled(it.packageName)) }
        _state.update { it.copy(streamingApps = apps) }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which maps to false; any
     * other exception is not caught here.
     */
    private fun isInstalled(pkg: String): Boolean = try {
        context.packageManager.getPackageInfo(pkg, 0); true
    } catch (e: PackageManager.NameNotFoundException) { false }

    companion object {
        /**
         * Returns true if any one of these Build fields matches a common emulator pattern.
         */
        fun isEmulator(): Boolean {
            return Build.FINGERPRINT.startsWith("generic") 
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("Emulator") 
                || Build.MODEL.contains("Android SDK")
                || Build.MANUFACTURER.contains("Genymotion") 
                || Build.BRAND.startsWith("generic")
                || Build.DEVICE.startsWith("generic")
        }
    }

    /**
     * On an emulator the VPN fields are cleared and no coroutine starts. Otherwise it tries
     * connectFastest only when no permission is needed, then collects status with no end, so the
     * coroutine lasts until viewModelScope is cancelled.
     */
    private fun connectVpn() {
        if (isEmulator()) {
            _state.update { it.copy(vpnConnected = false, vpnCity = "") }
            return
        }
        viewModelScope.launch {
            try {
                if (!vpnManager.needsPermission()) {
                    vpnManager.connectFastest()
                }
            } catch (e: Exception) {
                // Connection failures are ignored; the status is still observed below
            }
            
            vpnManager.status.collect { status ->
                _state.update { it.copy(
                    vpnConnected = status.connected,
                    vpnCity      = status.city
                )}
            }
        }
    }

    /** Switches the VPN server. Key: "us" | "eu" */
    fun switchVpnServer(key: String) {
        // Does nothing on an emulator, which matches connectVpn.
        if (isEmulator()) return
        
        // Runs on the IO dispatcher; keys other than "us" and "eu" do nothing, and exceptions from
        // the switch are dropped.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                when (key) {
                    "us" -> vpnManager.switchToUs()
                    "eu" -> vpnManager.switchToIptv()
                    else -> { }
                }
            } catch (e: Exception) {
                // Ignore VPN switch failure
            }
        }
    }

    // Carousel
    fun nextFeatured() = _state.update {
        // Wraps around the list: with 6 items, index 5 moves to 0, and prevFeatured from 0 gives
        // (0 - 1 + 6) % 6 = 5.
        if (it.featuredContent.isEmpty()) it
        else it.copy(featuredIndex = (it.featuredIndex + 1) % it.featuredContent.size)
    }
    fun prevFeatured() = _state.update {
        if (it.featuredContent.isEmpty()) it
        else it.copy(featuredIndex = (it.featuredIndex - 1 + it.featuredContent.size) % it.featuredContent.size)
    }
    /**
     * Stores i exactly as given.
     */
    fun setFeaturedIndex(i: Int) = _state.update { it.copy(featuredIndex = i) }

    // PIN gate
    private var backPressCount = 0
    private var lastBackPressTime = 0L

    /**
     * Presses at 0, 1500 and 3000 ms are each no more than 2000 ms apart, so the count reaches 3
     * and the PIN dialog opens; a gap longer than 2000 ms resets the count, so that press counts
     * as 1.
     */
    fun onBackPress() {
        val now = System.currentTimeMillis()
        if (now - lastBackPressTime > 2000) backPressCount = 0
        backPressCount++
        lastBackPressTime = now
        if (backPressCount >= 3) { backPressCount = 0; showPin() }
    }

    fun showPin()    = _state.update { it.copy(showPinDialog = true, pinInput = "", pinError = false) }
    fun dismissPin() = _state.update { it.copy(showPinDialog = false, pinInput = "", pinError = false) }

    /**
     * Further digits are ignored once four are entered, and the fourth digit starts validation.
     */
    fun onPinDigit(d: String) {
        val c = _state.value.pinInput
        if (c.length >= 4) return
        val n = c + d
        _state.update { it.copy(pinInput = n, pinError = false) }
        if (n.length == 4) validatePin(n)
    }

    fun onPinBackspace() = _state.update { it.copy(pinInput = it.pinInput.dropLast(1), pinError = false) }

    /**
     * The entered PIN is checked against the stored PIN read fresh with first(). A mismatch clears
     * the input and sets pinError; a match saves the unlock and closes the dialog.
     */
    private fun validatePin(entered: String) {
        viewModelScope.launch {
            if (entered != prefs.secretPin.first()) {
                _state.update { it.copy(pinInput = "", pinError = true) }
            } else {
                prefs.setIptvUnlocked(true)
                _state.update { it.copy(showPinDialog = false, pinInput = "", iptvUnlocked = true) }
            }
        }
    }

    // App launch
    fun onAppClicked(app: StreamingApp) {
        // For an app that is not installed, appInstallPrompt is set so the UI can offer installApp
        // or dismissInstallPrompt.
        if (app.installed) launchApp(app)
        else _state.update { it.copy(appInstallPrompt = app) }
    }

    /**
     * If the package has no launch intent, a VIEW intent on the app's deep-link scheme is used.
     * FLAG_ACTIVITY_NEW_TASK is needed because the application context is not an Activity, and any
     * failure to start is dropped.
     */
    private fun launchApp(app: StreamingApp) {
        try {
            val intent = context.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: Intent(Intent.ACTION_VIEW, Uri.parse(app.deepLinkScheme))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (_: Exception) {}
    }

    /** APKPure download links per streaming app */
    private val APK_URLS = mapOf(
        "netflix" to "https://apkpure.com/netflix/com.netflix.mediaclient/download",
        "disney"  to "https://apkpure.com/disney/com.disney.disneyplus/download",
        "hbo"     to "https://apkpure.com/max/com.hbo.hbonow/download",
        "youtube" to "https://apkpure.com/youtube-for-android-tv/com.google.android.youtube.tv/download",
        "spotify" to "https://apkpure.com/spotify-music/com.spotify.music/download",
        "prime"   to "https://apkpure.com/amazon-prime-video/com.amazon.avod.thirdpartyclient/download"
    )

    /**
     * Opens the app if installed, otherwise sends the user to a download page.
     * Priority: APKPure URL → Play Store via market:// → browser Play Store link.
     * The install prompt is dismissed afterwards in every case.
     */
    fun installApp(app: StreamingApp) {
        // return@run skips the later fallbacks but still reaches dismissInstallPrompt; an
        // exception in this first block falls through to the market intent.
        run {
            try {
                if (app.installed) {
                    launchApp(app)
                    return@run
                }

                // 1. Try direct APKPure download link
                val apkUrl = APK_URLS[app.id]
                // If no app can open the link, the market and browser fallbacks below are tried.
                if (apkUrl != null) {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                    return@run
                }
            } catch (_: Exception) {}

            // If the market intent throws, for example because no activity handles it, the browser
            // store page is tried next.
            try {
                // 2. Try marketplace Intent
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${app.packageName}"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (_: Exception) {
                try {
                    // 3. Browser Play Store page fallback
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=${app.packageName}")
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } catch (_: Exception) {}
            }
        }
        // Runs after every path through the run block, including launches and failures.
        dismissInstallPrompt()
    }

    private val APTOIDE_TV_URL = "https://tv.aptoide.com/aptoide-tv.apk"
    private val APTOIDE_PKG    = "cm.aptoide.pt"

    /**
     * An installed package is opened through its launch intent, if it has one; otherwise the
     * download URL is opened with a VIEW intent, and exceptions are ignored.
     */
    fun installAptoide() {
        try {
            if (isInstalled(APTOIDE_PKG)) {
                context.packageManager.getLaunchIntentForPackage(APTOIDE_PKG)
                    ?.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                    ?.let { context.startActivity(it) }
            } else {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(APTOIDE_TV_URL))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        } catch (_: Exception) {}
    }

    fun dismissInstallPrompt() = _state.update { it.copy(appInstallPrompt = null) }

    // Settings
    fun toggleSettings() = _state.update { it.copy(settingsVisible = !it.settingsVisible) }

    /**
     * The saved value also comes back through observePrefs, which builds the same greeting again.
     */
    fun updateDisplayName(name: String) {
        viewModelScope.launch { prefs.setDisplayName(name) }
        _state.update { it.copy(displayName = name, greeting = buildGreeting(name)) }
    }
    fun updateAccentColor(color: Int) {
        viewModelScope.launch { prefs.setAccentColor(color) }
        _state.update { it.copy(accentColor = color) }
    }
    /**
     * Only saves the PIN; validatePin reads it on the next attempt.
     */
    fun updatePin(pin: String) { viewModelScope.launch { prefs.setSecretPin(pin) } }
    /**
     * Clears the playlist URL and the unlock flag in order, and then updates the state inside the
     * same coroutine.
     */
    fun resetPlaylist() { viewModelScope.launch { prefs.setM3uUrl(""); prefs.setIptvUnlocked(false); _state.update { it.copy(iptvUnlocked = false, hasM3u = false) } } }

    // Screensaver
    fun activateScreensaver()   = _state.update { it.copy(screensaverActive = true) }
    fun dismissScreensaver()    = _state.update { it.copy(screensaverActive = false) }
    /**
     * Updates the state at once without waiting for the unlock flag to be saved.
     */
    fun lockIptv() {
        viewModelScope.launch { prefs.setIptvUnlocked(false) }
        _state.update { it.copy(iptvUnlocked = false) }
    }
}
