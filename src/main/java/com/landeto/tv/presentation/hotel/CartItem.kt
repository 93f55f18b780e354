/*
 * Pairs a menu item with a quantity; data class equality compares both values.
 */
package com.landeto.tv.presentation.hotel

data class CartItem(val item: MenuItem, val quantity: Int)
