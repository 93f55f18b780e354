package com.landeto.tv

/**
 * Emulator runs make no VPN change; the other builds switch for IPTV.
 */
internal fun switchToIptvIfNotEmulator(activity: MainActivity) {
    if (!activity.isEmulator()) {
        activity.vpnManager.switchToIptv()
    }
}
