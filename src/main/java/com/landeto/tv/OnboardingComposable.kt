package com.landeto.tv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.landeto.tv.presentation.onboarding.OnboardingScreen

internal class OnboardingComposable(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Finishing onboarding goes to launcher; each composition wraps the same controller in a
        // new action.
        OnboardingScreen( onComplete = NavigateLauncherAction(nav))
    }
}
