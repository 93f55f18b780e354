/*
 * Immutable snapshot of the IPTV setup form: connection type, credentials or playlist URL, plus
 * loading, error and completion flags.
 */
package com.landeto.tv.presentation.iptv

/**
 * The defaults give an empty form with no connection type chosen, nothing loading and no error.
 */
data class IptvSetupState(
    val connectionType: ConnectionType = ConnectionType.NONE,
    val host: String = "",
    val username: String = "",
    val password: String = "",
    val m3uUrl: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
    val completed: Boolean = false
)
