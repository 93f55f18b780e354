/*
 * Holds one immutable snapshot of the launcher screen: greeting, VPN status, featured titles,
 * streaming apps, PIN-gated IPTV flags and settings flags, with defaults for a screen before
 * anything has loaded.
 */
package com.landeto.tv.presentation.launcher

import com.landeto.tv.data.remote.TmdbItem
import com.landeto.tv.domain.models.StreamingApp

/**
 * All fields are val, so updates come from copy(); the accentColor literal exceeds Int range as a
 * Long, and toInt() keeps its 32 bits as a negative Int.
 */
data class LauncherState(
    val greeting: String = "Welcome",
    val displayName: String = "Subscriber",
    val accentColor: Int = 0xFF00C8FF.toInt(),
    val vpnConnected: Boolean = false,
    val vpnCity: String = "",
    val featuredContent: List<TmdbItem> = emptyList(),
    val featuredIndex: Int = 0,
    val streamingApps: List<StreamingApp> = emptyList(),

    // ── Protected IPTV ───────────────────────────────────────────────────────
    val showPinDialog: Boolean = false,
    val pinInput: String = "",
    val pinError: Boolean = false,
    val iptvUnlocked: Boolean = false,
    val hasM3u: Boolean = false,

    // ── Settings ─────────────────────────────────────────────────────────────
    val settingsVisible: Boolean = false,
    val screensaverActive: Boolean = false,
    val appInstallPrompt: StreamingApp? = null,
    val logoTapCount: Int = 0
)
