package com.landeto.tv.presentation.hotel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Lazy item body for menu cards: shows the card for the item at the given index
 * together with its current quantity in the cart.
 */
class MenuItemLazyContent(
    private val items: List<MenuItem>,
    private val cartState: MutableState<List<CartItem>>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // Cart entries are matched by id, not by equality; the first match wins, and no match
        // gives quantity 0.
        val cartItem = cartState.value.firstOrNull { it.item.id == item.id }
        val quantity = cartItem?.quantity ?: 0
        // Keyed on item so both callbacks are rebuilt only when the item at this index changes.
        val onAdd = remember(item) { AddToCartAction(item, cartState) }
        val onRemove = remember(item) { RemoveFromCartAction(item, cartState) }
        MenuItemCard(
            item = item,
            quantity = quantity,
            onAdd = onAdd,
            onRemove = onRemove
        )
    }
}
