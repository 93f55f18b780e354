/*
 * When invoked, hands the cart item's underlying menu item to onAdd.
 */
package com.landeto.tv.presentation.hotel

private class CartItemAddAction(val onAdd: (MenuItem) -> Unit, val cartItem: CartItem) : () -> Unit {
    override fun invoke() {
        onAdd(cartItem.item)
    }
}
