package com.landeto.tv

import androidx.navigation.PopUpToBuilder

/**
 * Sets inclusive so the pop also removes iptv_setup itself.
 */
internal object PopUpToIptvSetupInclusive: Function1<PopUpToBuilder, Unit> {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
