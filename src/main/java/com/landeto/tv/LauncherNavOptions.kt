package com.landeto.tv

import androidx.navigation.NavOptionsBuilder

/**
 * Removes onboarding and everything above it, so Back cannot reach onboarding.
 */
internal object LauncherNavOptions: Function1<NavOptionsBuilder, Unit> {
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo("onboarding", PopUpToInclusive)
    }
}
