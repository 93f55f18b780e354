/*
 * Builds the app's navigation graph and picks "onboarding" or "launcher" as the start route from
 * the onboarding flag. The onboarding, launcher and IPTV setup routes pass the controller to
 * wrapper classes. Each wrapper's result is then invoked with the composable's
 * AnimatedContentScope and NavBackStackEntry. The other routes render screens whose onBack pops
 * the shared back stack. The "iptv" route ties changes to the activity window to how long it stays
 * composed.
 */
package com.landeto.tv

import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.landeto.tv.presentation.events.EventsScreen
import com.landeto.tv.presentation.iptv.IptvScreen
import com.landeto.tv.presentation.live.LandetoLiveScreen
import com.landeto.tv.presentation.ordering.OrderingMode
import com.landeto.tv.presentation.ordering.OrderingScreen

class HomeAppContent(
    private val onboardingDone: State<Boolean>,
    private val activity: MainActivity,
) {

    @Composable
    fun Content() {
        val nav: NavHostController = rememberNavController()
        // Reading the State here subscribes Content to it; for example, false gives "onboarding"
        // as the start destination.
        val startDest = if (onboardingDone.value) "launcher" else "onboarding"

        NavHost(
            navController = nav,
            startDestination = startDest
        ) {
            // `this` is the AnimatedContentScope and `it` is the NavBackStackEntry, forwarded to
            // whatever the wrapper returns.
            composable("onboarding") { OnboardingComposable(nav)(this, it) }

            composable("launcher") { LauncherComposable(activity, nav)(this, it) }

            composable("iptv_setup") { IptvSetupComposable(nav)(this, it) }

            composable("iptv") {
                // Full-screen playback: hide the system bars and keep the screen awake while this route is shown
                DisposableEffect(Unit) {
                    // The controller acts on the whole activity window, so the bars stay hidden
                    // for every view until onDispose runs.
                    val bars = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                    bars.hide(WindowInsetsCompat.Type.systemBars())
                    // Shows the bars again when this route leaves composition, so the other routes
                    // do not inherit hidden bars.
                    onDispose { bars.show(WindowInsetsCompat.Type.systemBars()) }
                }
                // The Unit key runs this once each time the route enters composition, and its
                // dispose clears the flag so other routes can let the screen sleep.
                DisposableEffect(Unit) {
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    onDispose {
                        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                }
                // Popping returns to whichever route navigated to "iptv", such as the hotel
                // launcher.
                IptvScreen(
                    onBack = { nav.popBackStack() }
                )
            }

            composable("ordering/home") {
                // Home and hotel ordering share one screen, and only the mode differs between the
                // two routes.
                OrderingScreen(
                    mode = OrderingMode.HOME,
                    onBack = { nav.popBackStack() }
                )
            }

            composable("ordering/hotel") {
                OrderingScreen(
                    mode = OrderingMode.HOTEL,
                    onBack = { nav.popBackStack() }
                )
            }

            composable("events") {
                EventsScreen(
                    onBack = { nav.popBackStack() }
                )
            }

            composable("landeto_live") {
                LandetoLiveScreen(
                    onBack = { nav.popBackStack() }
                )
            }
        }
    }
}
