// Stand-in for the device's VPN tunnel, which is not rebuilt here: it brings a tunnel "up" to the
// endpoint VpnManager names and reports that it is up, without routing any traffic.
package com.landeto.tv.core.vpn

class VpnTunnel {
    private var endpoint: String? = null

    /** Brings the tunnel up to host:port and reports whether it is up. */
    fun up(host: String, port: Int): Boolean {
        endpoint = "$host:$port"
        return true
    }

    fun down() {
        endpoint = null
    }
}
