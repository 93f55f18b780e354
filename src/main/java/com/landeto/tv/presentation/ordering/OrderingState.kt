/*
 * Holds the whole ordering state as one immutable value: the restaurant choice, table or delivery
 * details, the menu and cart, and how placing an order is going or how it ended. Every field is
 * read-only, so any change needs a new instance, such as one made with the data class copy.
 */
package com.landeto.tv.presentation.ordering

/**
 * The defaults describe a fresh session. Restaurants start as loading while the menu does not, the
 * screen starts at TABLE_ENTRY, and empty strings and lists mark values not yet set.
 */
data class OrderingState(
    val mode:                 OrderingMode    = OrderingMode.HOME,
    val locationName:         String          = "LANDETO",

    // Multi-restaurant
    val restaurants:          List<Restaurant> = emptyList(),
    val selectedRestaurant:   Restaurant?      = null,   // null = not chosen yet
    val loadingRestaurants:   Boolean          = true,

    // Order context
    val tableNumber:          String          = "",
    val deliveryName:         String          = "",
    val deliveryStreet:       String          = "",
    val deliveryApt:          String          = "",
    val deliveryPhone:        String          = "",

    // Menu
    val categories:           List<String>    = emptyList(),
    val selectedCategory:     String          = "",
    val menuItems:            List<MenuItem>  = emptyList(),
    val loadingMenu:          Boolean         = false,
    val cart:                 List<CartItem>  = emptyList(),
    val screen:               OrderingScreen  = OrderingScreen.TABLE_ENTRY,
    val selectedItem:         MenuItem?       = null,

    val orderPlaced:          Boolean         = false,
    val orderId:              String          = "",
    val placingOrder:         Boolean  = false,
    val qrUrl:                String   = "",
    val error:                String?  = null   // a failed order or confirmation write, cleared by the next order or a confirmation
)
