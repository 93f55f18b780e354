/*
 * Wraps a NavHostController so that invoking the instance pops its back stack.
 */
package com.landeto.tv

import androidx.navigation.NavHostController

class HotelAppBack(
    private val nav: NavHostController,
) {
    operator fun invoke() {
        nav.popBackStack()
    }
}
