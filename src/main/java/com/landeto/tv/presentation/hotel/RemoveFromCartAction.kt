/*
 * When invoked, runs removeFromCart on the cart state with the stored menu item.
 */
package com.landeto.tv.presentation.hotel

import androidx.compose.runtime.MutableState

internal class RemoveFromCartAction(val item: MenuItem, val cart: MutableState<List<CartItem>>) : () -> Unit {
    override fun invoke() {
        cart.removeFromCart(item)
    }
}
