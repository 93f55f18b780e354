/*
 * Builds the hotel app's navigation routes as a function applied to a NavGraphBuilder, mapping
 * each route string to its screen composable. Every screen except the launcher gets a back
 * callback that pops the shared NavHostController's back stack. The iptv route also switches the
 * activity's VPN manager on entry and exit, skipped on emulators.
 */
package com.landeto.tv

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.landeto.tv.presentation.hotel.HotelOrderingScreen
import com.landeto.tv.presentation.iptv.IptvScreen
import com.landeto.tv.presentation.live.LandetoLiveScreen
import com.landeto.tv.presentation.ordering.OrderingMode
import com.landeto.tv.presentation.ordering.OrderingScreen

/**
 * Registers all hotel app routes into the nav graph.
 */
class HotelAppNavGraph(
    private val navController: NavHostController,
    private val activity: MainActivity
) : (NavGraphBuilder) -> Unit {
    override fun invoke(builder: NavGraphBuilder) = with(builder) {

        composable("hotel_launcher") {
            // The composable's scope and back stack entry are passed through to Content.
            HotelLauncherContent(nav = navController).Content(this, it)
        }

        composable("hotel_ordering") {
            HotelOrderingScreen(onBack = { navController.popBackStack() })
        }

        // Both ordering routes show the same screen and differ only in their OrderingMode.
        composable("ordering/hotel") {
            OrderingScreen(
                mode = OrderingMode.HOTEL,
                onBack = { navController.popBackStack() }
            )
        }

        composable("ordering/home") {
            OrderingScreen(
                mode = OrderingMode.HOME,
                onBack = { navController.popBackStack() }
            )
        }

        composable("iptv") {
            // Route traffic for IPTV while this screen is shown, back to the US endpoint when it leaves
            LaunchedEffect(Unit) {
                // A Unit key makes this run once each time the destination is entered, not on
                // recomposition.
                if (!activity.isEmulator()) {
                    activity.vpnManager.switchToIptv()
                }
            }
            DisposableEffect(Unit) {
                // Runs only when this destination leaves composition.
                onDispose {
                    if (!activity.isEmulator()) {
                        activity.vpnManager.switchToUs()
                    }
                }
            }
            IptvScreen(onBack = { navController.popBackStack() })
        }

        composable("landeto_live") {
            LandetoLiveScreen(onBack = { navController.popBackStack() })
        }
    }
}
