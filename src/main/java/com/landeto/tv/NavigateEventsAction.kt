package com.landeto.tv

import androidx.navigation.NavHostController

/**
 * Pushes events with default options, keeping the current entry beneath.
 */
internal class NavigateEventsAction(private val nav: NavHostController) : Function0<Unit> {
    override fun invoke() {
        nav.navigate("events")
    }
}
