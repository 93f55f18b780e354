package com.landeto.tv

import androidx.navigation.NavHostController

/**
 * Plain push of iptv; Back returns to the calling screen.
 */
internal class NavigateIptvAction(private val nav: NavHostController) : Function0<Unit> {
    override fun invoke() {
        nav.navigate("iptv")
    }
}
