/*
 * When invoked, hands the cart item's underlying menu item to onRemove.
 */
package com.landeto.tv.presentation.hotel

private class CartItemRemoveAction(val onRemove: (MenuItem) -> Unit, val cartItem: CartItem) : () -> Unit {
    override fun invoke() {
        onRemove(cartItem.item)
    }
}
