/*
 * Renders the hotel launcher screen and turns each of its three navigation callbacks into a
 * navigate call on the shared controller with a fixed route string.
 */
package com.landeto.tv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.landeto.tv.presentation.hotel.HotelLauncherScreen

class HotelLauncherContent(
    private val nav: NavHostController,
) {
    object OrderingModes {
        const val HOTEL = "ordering/hotel"
    }

    object Routes {
        const val LANDETO_LIVE = "landeto_live"
        const val IPTV = "iptv"
    }

    @Composable
    fun Content(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // These strings must match routes registered in the NavHost; for example, "ordering/hotel"
        // opens OrderingScreen in HOTEL mode there.
        HotelLauncherScreen(
            onNavigateToOrdering = { nav.navigate(OrderingModes.HOTEL) },
            onNavigateToIptv = { nav.navigate(Routes.IPTV) },
            onNavigateToLandetoLive = { nav.navigate(Routes.LANDETO_LIVE) },
        )
    }
}
