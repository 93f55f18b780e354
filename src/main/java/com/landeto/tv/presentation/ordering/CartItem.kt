/*
 * Pairs one menu item with how many of it are ordered.
 */
package com.landeto.tv.presentation.ordering

data class CartItem(val item: MenuItem, val quantity: Int)
