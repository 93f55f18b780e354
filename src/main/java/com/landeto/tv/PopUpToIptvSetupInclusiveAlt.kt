package com.landeto.tv

import androidx.navigation.PopUpToBuilder

/**
 * Same inclusive setting as PopUpToIptvSetupInclusive, held as its own object.
 */
internal object PopUpToIptvSetupInclusiveAlt: Function1<PopUpToBuilder, Unit> {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
