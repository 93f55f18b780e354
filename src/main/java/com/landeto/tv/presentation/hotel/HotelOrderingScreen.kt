package com.landeto.tv.presentation.hotel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

val ElectricBlue = Color(0xFF00C8FF)
val DarkBg = Color(0xFF0D0D1A)

@Composable
fun HotelOrderingScreen(onBack: () -> Unit) {}

@Composable
fun MenuItemCard(item: MenuItem, quantity: Int, onAdd: () -> Unit, onRemove: () -> Unit) {}

fun MutableState<List<CartItem>>.addToCart(item: MenuItem) {}

fun MutableState<List<CartItem>>.removeFromCart(item: MenuItem) {}
