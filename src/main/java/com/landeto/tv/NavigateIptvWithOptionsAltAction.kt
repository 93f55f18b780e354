package com.landeto.tv

import androidx.navigation.NavHostController

/**
 * Lands on iptv and drops iptv_setup, the same as the completion path.
 */
internal class NavigateIptvWithOptionsAltAction(private val nav: NavHostController) : Function0<Unit> {
    override fun invoke() {
        nav.navigate("iptv", IptvSetupNavOptionsAlt)
    }
}
