package com.landeto.tv

import androidx.navigation.NavOptionsBuilder

/**
 * Removes iptv_setup and any entries above it before adding the destination.
 */
internal object IptvSetupNavOptions: Function1<NavOptionsBuilder, Unit> {
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo("iptv_setup", PopUpToIptvSetupInclusive)
    }
}
