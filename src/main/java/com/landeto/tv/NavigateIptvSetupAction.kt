package com.landeto.tv

import androidx.navigation.NavHostController

/**
 * Pushes iptv_setup on top; no back stack entries are removed.
 */
internal class NavigateIptvSetupAction(private val nav: NavHostController) : Function0<Unit> {
    override fun invoke() {
        nav.navigate("iptv_setup")
    }
}
