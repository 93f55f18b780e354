package com.landeto.tv.core.vpn

import android.content.Context
import android.net.VpnService
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.InetSocketAddress
import java.net.Socket
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Singleton
class VpnManager @Inject constructor(@ApplicationContext private val context: Context) {

    data class Server(val city: String, val host: String, val port: Int)

    private val tag = "LandetoVpn"
    private val tunnel = VpnTunnel()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The US endpoint first, then the one that carries IPTV traffic.
     */
    internal var servers = listOf(
        Server("Miami", "us.vpn.landeto.tv", 443),
        Server("Amsterdam", "iptv.vpn.landeto.tv", 443)
    )

    private val _status = MutableStateFlow(VpnStatus())
    val status: StateFlow<VpnStatus> = _status

    /**
     * VpnService.prepare returns an Intent while the user has not yet allowed this app's VPN.
     */
    fun needsPermission(): Boolean = VpnService.prepare(context) != null

    /**
     * Probes every server with a TCP connect and brings the tunnel up to the one that answered
     * soonest; with none reachable the tunnel goes down.
     */
    suspend fun connectFastest() = withContext(Dispatchers.IO) {
        val fastest = servers.map { server -> async { server to probe(server) } }.awaitAll()
            .filter { it.second != null }
            .minByOrNull { it.second!! }
            ?.first
        if (fastest == null) {
            Log.w(tag, "No VPN server reachable")
            tunnel.down()
            _status.value = VpnStatus()
        } else {
            connect(fastest)
        }
    }

    fun switchToUs() { scope.launch { connect(servers[0]) } }

    fun switchToIptv() { scope.launch { connect(servers[1]) } }

    private fun connect(server: Server) {
        val up = tunnel.up(server.host, server.port)
        _status.value = VpnStatus(connected = up, city = if (up) server.city else "")
    }

    /** Milliseconds a TCP connect took, or null when the server did not answer. */
    private fun probe(server: Server): Long? = try {
        val start = System.nanoTime()
        Socket().use { it.connect(InetSocketAddress(server.host, server.port), 3_000) }
        (System.nanoTime() - start) / 1_000_000
    } catch (e: Exception) {
        null
    }
}
