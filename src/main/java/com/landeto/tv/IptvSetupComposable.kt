package com.landeto.tv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.landeto.tv.presentation.iptv.IptvSetupScreen

internal class IptvSetupComposable(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Both callbacks end on iptv and leave no iptv_setup entry in the back stack.
        IptvSetupScreen( onSetupComplete = NavigateIptvWithOptionsAction(nav), onBackToHome = NavigateIptvWithOptionsAltAction(nav))
    }
}
