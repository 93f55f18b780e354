/*
 * Maps a list index to its category string and returns contentType for it.
 */
package com.landeto.tv.presentation.hotel

private class CategoryContentTypeAt(val contentType: (String) -> Any?, val items: List<String>) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
