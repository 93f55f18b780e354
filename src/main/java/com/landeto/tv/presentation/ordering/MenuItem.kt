/*
 * Describes one orderable dish; available is true unless stated otherwise.
 */
package com.landeto.tv.presentation.ordering

data class MenuItem(
    val id: String,
    val name: String,
    val description: String,
    val price: Double,
    val imageUrl: String,
    val category: String,
    val available: Boolean = true,
)
