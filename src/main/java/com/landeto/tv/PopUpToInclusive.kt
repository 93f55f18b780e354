package com.landeto.tv

import androidx.navigation.PopUpToBuilder

/**
 * Sets inclusive so the pop-up target itself is removed as well.
 */
internal object PopUpToInclusive: Function1<PopUpToBuilder, Unit> {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
