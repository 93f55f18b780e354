package com.landeto.tv

import androidx.navigation.NavHostController

/**
 * Pushes ordering/home with default options; nothing is popped first.
 */
internal class NavigateOrderingHomeAction(private val nav: NavHostController) : Function0<Unit> {
    override fun invoke() {
        nav.navigate("ordering/home")
    }
}
