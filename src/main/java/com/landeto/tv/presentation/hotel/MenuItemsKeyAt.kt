/*
 * Maps a list index to its menu item and returns that item's key.
 */
package com.landeto.tv.presentation.hotel

private class MenuItemsKeyAt(val key: (MenuItem) -> Any, val items: List<MenuItem>) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
