package com.landeto.tv

import androidx.navigation.NavHostController

/**
 * Each call pushes launcher with onboarding cleared from the back stack.
 */
internal class NavigateLauncherAction(private val nav: NavHostController) : Function0<Unit> {
    override fun invoke() {
        nav.navigate("launcher", LauncherNavOptions)
    }
}
