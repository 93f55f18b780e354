package com.landeto.tv.presentation.launcher

/**
 * Visible in its package, so the launcher screen can list these options.
 */
internal data class VpnOption(
    val key: String,
    val label: String,
    val flag: String,
    val detail: String
)
