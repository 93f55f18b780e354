package com.landeto.tv.presentation.ordering

enum class OrderingScreen { TABLE_ENTRY, MENU, ITEM_DETAIL, CART, QR_PAYMENT, CONFIRMATION }

@androidx.compose.runtime.Composable
fun OrderingScreen(mode: OrderingMode, onBack: () -> Unit) {}
