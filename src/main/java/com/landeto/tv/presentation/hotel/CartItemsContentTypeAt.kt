/*
 * Maps a list index to its cart item, then returns contentType for it.
 */
package com.landeto.tv.presentation.hotel

private class CartItemsContentTypeAt(val contentType: (CartItem) -> Any?, val items: List<CartItem>) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
