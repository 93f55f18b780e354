package com.landeto.tv.core.vpn

/**
 * The defaults describe no tunnel: disconnected, with no city.
 */
data class VpnStatus(
    val connected: Boolean = false,
    val city: String = ""
)
