/*
 * Holds one menu entry's data; MenuItemLazyContent matches cart entries to it by id alone.
 */
package com.landeto.tv.presentation.hotel

data class MenuItem(
    val id: String,
    val name: String,
    val description: String,
    val price: Double,
    val category: String,
    val emoji: String
)
