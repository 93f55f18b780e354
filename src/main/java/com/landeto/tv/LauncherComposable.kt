package com.landeto.tv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.landeto.tv.presentation.launcher.LauncherScreen

/**
 * The view model comes from the activity, so it outlives this destination.
 */
internal class LauncherComposable(private val activity: MainActivity,
                                  private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Every callback pushes its route without popping, so Back returns to launcher.
        LauncherScreen( viewModel = activity.launcherViewModel, onNavigateToIptvSetup = NavigateIptvSetupAction(nav), onNavigateToIptv = NavigateIptvAction(nav), onNavigateToOrdering = NavigateOrderingHomeAction(nav), onNavigateToEvents = NavigateEventsAction(nav), onNavigateToLandetoLive = NavigateLandetoLiveAction(nav))
    }
}
