/*
 * Ignores its argument and returns null for every input.
 */
package com.landeto.tv.presentation.hotel

private object CartItemsNullKey : (Any) -> Nothing? {
    override fun invoke(it: Any) = null
}
