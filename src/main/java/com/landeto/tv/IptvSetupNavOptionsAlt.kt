package com.landeto.tv

import androidx.navigation.NavOptionsBuilder

/**
 * Same pop target and inclusive setting as IptvSetupNavOptions.
 */
internal object IptvSetupNavOptionsAlt: Function1<NavOptionsBuilder, Unit> {
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo("iptv_setup", PopUpToIptvSetupInclusiveAlt)
    }
}
