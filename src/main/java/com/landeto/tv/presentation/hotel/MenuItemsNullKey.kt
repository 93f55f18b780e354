/*
 * Returns null for every menu item, whatever it holds.
 */
package com.landeto.tv.presentation.hotel

private object MenuItemsNullKey : (MenuItem) -> Nothing? {
    override fun invoke(it: MenuItem) = null
}
