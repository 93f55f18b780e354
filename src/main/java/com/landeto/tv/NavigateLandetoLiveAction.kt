package com.landeto.tv

import androidx.navigation.NavHostController

/**
 * Pushes landeto_live with default options, keeping the current entry beneath.
 */
internal class NavigateLandetoLiveAction(private val nav: NavHostController) : Function0<Unit> {
    override fun invoke() {
        nav.navigate("landeto_live")
    }
}
