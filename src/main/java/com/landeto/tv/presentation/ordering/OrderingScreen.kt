/*
 * Draws the food-ordering flow from OrderingViewModel state. OrderingScreen collects the state
 * flow, passes the mode to the view model and draws one step. That step is the restaurant list
 * until a restaurant is chosen, then whichever composable matches state.screen. Taps call
 * view-model methods, and the new state they emit recomposes the screen. Small shared pieces sit
 * at the end: a pill button, a price formatter and a spacer.
 */
package com.landeto.tv.presentation.ordering

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.landeto.tv.presentation.Accent

/**
 * TABLE_ENTRY covers both modes: HOTEL draws the table step and HOME draws the delivery form.
 */
enum class OrderingScreen { TABLE_ENTRY, MENU, ITEM_DETAIL, CART, QR_PAYMENT, CONFIRMATION }

/**
 * Restaurants first; once one is chosen, the step in state.screen. Back walks the view model's
 * screens and leaves from the first one (the restaurant list or the table/delivery step).
 */
@Composable
fun OrderingScreen(mode: OrderingMode, onBack: () -> Unit) {
    val viewModel: OrderingViewModel = hiltViewModel()
    val state by viewModel.state.collectAsState()
    // Keyed on mode, so setMode runs on first composition and again only when the mode argument
    // changes, not on every recomposition.
    LaunchedEffect(mode) { viewModel.setMode(mode) }
    val restaurant = state.selectedRestaurant
    BackHandler {
        // The handler is rebuilt on each recomposition, so it reads the current restaurant and
        // screen. With no restaurant, or on the first step, back exits. Otherwise it goes to the
        // previous step.
        if (restaurant == null || state.screen == OrderingScreen.TABLE_ENTRY) onBack() else viewModel.goBack()
    }
    Box(
        modifier = Modifier.fillMaxSize().background(Brush.radialGradient(listOf(Color(0xFF1A1A2E), Color(0xFF0D0D1A)))).padding(32.dp),
    ) {
        Column {
            // Shows "Order food" until a restaurant is picked, then the restaurant's name.
            Text(restaurant?.name ?: "Order food", fontSize = 28.sp, fontWeight = FontWeight.ExtraBold, color = Color.White)
            Text(
                text = if (restaurant == null) "Choose a restaurant" else restaurant.address,
                fontSize = 14.sp, color = Color.White.copy(alpha = 0.4f), modifier = Modifier.padding(top = 4.dp, bottom = 20.dp),
            )
            // Branch order matters. The restaurant check comes first, and the HOTEL test must come
            // before the plain TABLE_ENTRY case so HOME falls through to the delivery form.
            when {
                restaurant == null -> RestaurantList(state, onSelect = viewModel::selectRestaurant)
                state.screen == OrderingScreen.TABLE_ENTRY && state.mode == OrderingMode.HOTEL -> TableEntry(state, viewModel)
                state.screen == OrderingScreen.TABLE_ENTRY -> DeliveryForm(state, viewModel)
                state.screen == OrderingScreen.MENU -> MenuStep(state, viewModel)
                // If selectedItem is null, this step draws nothing below the title.
                state.screen == OrderingScreen.ITEM_DETAIL -> state.selectedItem?.let { ItemDetail(it, viewModel) }
                state.screen == OrderingScreen.CART -> CartStep(state, viewModel)
                state.screen == OrderingScreen.QR_PAYMENT -> QrPayment(state, onPaid = viewModel::confirmOrder)
                else -> Confirmation(state.orderId, onDone = onBack)
            }
            // An error appears under whatever step is showing and stays until state.error is
            // cleared.
            state.error?.let { Text(it, fontSize = 14.sp, color = Color(0xFFFF5555), modifier = Modifier.padding(top = 12.dp)) }
        }
    }
}

@Composable
private fun RestaurantList(state: OrderingState, onSelect: (Restaurant) -> Unit) {
    // Returns early, so no list is built while loading.
    if (state.loadingRestaurants) {
        Text("Loading restaurants…", fontSize = 16.sp, color = Color.White.copy(alpha = 0.6f))
        return
    }
    // There is no return here, so the empty LazyColumn is still composed below the message.
    if (state.restaurants.isEmpty()) {
        Text("No restaurants available", fontSize = 16.sp, color = Color.White.copy(alpha = 0.6f))
    }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Tapping a row passes that restaurant to onSelect, which is selectRestaurant in
        // OrderingScreen.
        items(state.restaurants) { r ->
            Row(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Color.White.copy(alpha = 0.07f))
                    .border(1.dp, Color.White.copy(alpha = 0.15f), RoundedCornerShape(16.dp)).clickable { onSelect(r) }.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Logo placeholder: network images can't be fetched here.
                Box(Modifier.size(48.dp).clip(RoundedCornerShape(12.dp)).background(Accent.copy(alpha = 0.3f)))
                Spacer(Modifier.width(16.dp))
                Column {
                    Text(r.name, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, color = Color.White)
                    Text(r.address, fontSize = 13.sp, color = Color.White.copy(alpha = 0.5f))
                }
            }
        }
    }
}

/** A rounded, clickable label; findable by its text. */
@Composable
internal fun ActionPill(text: String, selected: Boolean = false, onClick: () -> Unit) {
    // When selected, the fill and border both switch to Accent. Otherwise it uses a faint white
    // fill with a light border.
    Box(
        modifier = Modifier.clip(RoundedCornerShape(20.dp)).background(if (selected) Accent else Color.White.copy(alpha = 0.07f))
            .border(1.dp, if (selected) Accent else Color.White.copy(alpha = 0.15f), RoundedCornerShape(20.dp))
            .clickable(onClick = onClick).padding(horizontal = 18.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The text turns bold and dark on the Accent fill so it stays readable when selected.
        Text(text, fontSize = 14.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            color = if (selected) Color(0xFF0D0D1A) else Color.White.copy(alpha = 0.8f))
    }
}

/**
 * Rounds to two decimals, so money(3.5) gives "$3.50". String.format uses the default locale, so
 * the decimal separator follows it.
 */
internal fun money(amount: Double) = "$" + "%.2f".format(amount)

@Composable
internal fun Gap(height: Int = 16) = Spacer(Modifier.height(height.dp))
