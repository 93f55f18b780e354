package com.landeto.tv

import androidx.navigation.NavHostController

/**
 * Replaces iptv_setup with iptv, so Back skips the setup screen.
 */
internal class NavigateIptvWithOptionsAction(private val nav: NavHostController) : Function0<Unit> {
    override fun invoke() {
        nav.navigate("iptv", IptvSetupNavOptions)
    }
}
