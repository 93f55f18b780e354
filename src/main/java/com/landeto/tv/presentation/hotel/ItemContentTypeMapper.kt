package com.landeto.tv.presentation.hotel

/**
 * Maps a LazyList index to the content type of the menu item at that index.
 */
class ItemContentTypeMapper(
    private val contentType: (MenuItem) -> Any?,
    private val items: List<MenuItem>
) : (Int) -> Any? {
    /**
     * Index must lie within items; an out-of-range index throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
