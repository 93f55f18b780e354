/*
 * Maps a list index to its category string and returns that string's key.
 */
package com.landeto.tv.presentation.hotel

private class CategoryKeyAt(val key: (String) -> Any, val items: List<String>) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
