/*
 * Lists three connection kinds, with NONE alongside the XTREAM and M3U options.
 */
package com.landeto.tv.presentation.iptv

enum class ConnectionType {
    NONE,
    XTREAM,
    M3U
}
