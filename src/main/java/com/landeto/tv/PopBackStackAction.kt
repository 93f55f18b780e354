package com.landeto.tv

import androidx.navigation.NavHostController

/**
 * Pops the top entry; the Boolean returned on an empty stack is ignored.
 */
internal class PopBackStackAction(private val nav: NavHostController) : Function0<Unit> {
    override fun invoke() {
        nav.popBackStack()
    }
}
