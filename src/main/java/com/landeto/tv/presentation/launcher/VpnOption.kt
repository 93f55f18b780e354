package com.landeto.tv.presentation.launcher

/**
 * File-private, so only code in this file can create these options.
 */
private data class VpnOption(
    val key: String,
    val label: String,
    val flag: String,
    val detail: String
)
