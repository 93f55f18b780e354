/*
 * Maps a list index to its cart item, then returns that item's key.
 */
package com.landeto.tv.presentation.hotel

private class CartItemsKeyAt(val key: (CartItem) -> Any, val items: List<CartItem>) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
