/*
 * Draws each step of an ordering flow, from choosing a table or a delivery address, through the
 * menu and cart, to payment and confirmation. None of these composables has a layout of its own.
 * Each emits its children into the column the caller provides, and CartStep needs that ColumnScope
 * for its weight. They read one OrderingState snapshot and report every user action to
 * OrderingViewModel, which advances the flow. Only the quantity in ItemDetail is kept locally, and
 * the payment and confirmation steps take plain callbacks instead of the view model.
 */
package com.landeto.tv.presentation.ordering

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.landeto.tv.presentation.Accent
import com.landeto.tv.presentation.tvTextFieldColors

/**
 * Dim white shared by the secondary texts of every step.
 */
private val Faded = Color.White.copy(alpha = 0.6f)

@Composable
internal fun TableEntry(state: OrderingState, viewModel: OrderingViewModel) {
    Text("Enter your room or table number", fontSize = 16.sp, color = Faded)
    // Padded with dots so the display never reads as a single key of the pad.
    Text(state.tableNumber.padEnd(4, '·'), fontSize = 40.sp, fontWeight = FontWeight.Bold, color = Accent, letterSpacing = 8.sp)
    Gap()
    // A keypad of four rows of labels. The label itself chooses the action, so the "⌫" and
    // "Confirm" strings must match the when below; any other label is sent as a digit.
    listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("⌫", "0", "Confirm")).forEach { row ->
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(bottom = 12.dp)) {
            row.forEach { key ->
                ActionPill(key, selected = key == "Confirm") {
                    // Digits reach tableDigit as their label strings; any limit on length is up to
                    // the view model.
                    when (key) {
                        "⌫" -> viewModel.tableBackspace()
                        "Confirm" -> viewModel.confirmTable()
                        else -> viewModel.tableDigit(key)
                    }
                }
            }
        }
    }
}

@Composable
internal fun DeliveryForm(state: OrderingState, viewModel: OrderingViewModel) {
    Text("Delivery address", fontSize = 16.sp, color = Faded)
    Gap(8)
    // Two rows of two fields. Every keystroke goes back through its own update method, so the
    // form's state lives in the view model.
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Field("Name", state.deliveryName, viewModel::updateName)
        Field("Phone", state.deliveryPhone, viewModel::updatePhone)
    }
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Field("Street", state.deliveryStreet, viewModel::updateStreet)
        Field("Apt", state.deliveryApt, viewModel::updateApt)
    }
    Gap()
    // Continue is always offered; whether the fields are complete is decided in confirmDelivery.
    ActionPill("Continue", selected = true, onClick = viewModel::confirmDelivery)
}

/**
 * Each field has a fixed 300 dp width, so a row of two with its 12 dp gap is 612 dp wide.
 */
@Composable
private fun Field(label: String, value: String, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        modifier = Modifier.width(300.dp),
        colors = tvTextFieldColors(Accent),
    )
}

@Composable
internal fun MenuStep(state: OrderingState, viewModel: OrderingViewModel) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The header shows where the order goes: the table number in HOTEL mode, the delivery
        // street in any other mode.
        Text(
            text = if (state.mode == OrderingMode.HOTEL) "Room / table ${state.tableNumber}" else "Delivery to ${state.deliveryStreet}",
            fontSize = 14.sp, color = Faded, modifier = Modifier.weight(1f),
        )
        // Counts quantities, not lines: cart lines with quantities 2 and 3 show "Cart (5)".
        ActionPill("Cart (${state.cart.sumOf { it.quantity }})", selected = true, onClick = viewModel::goToCart)
    }
    Gap(12)
    // While the menu loads, the header and cart button are already drawn. The early return skips
    // the category row and the grid.
    if (state.loadingMenu) {
        Text("Loading menu…", fontSize = 16.sp, color = Faded)
        return
    }
    LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        items(state.categories) { cat ->
            ActionPill(cat, selected = cat == state.selectedCategory) { viewModel.selectCategory(cat) }
        }
    }
    Gap(12)
    // "All" shows every item. Any other selection keeps only items whose category equals it
    // exactly. The filter runs again on every recomposition.
    val shown = state.menuItems.filter { state.selectedCategory == "All" || it.category == state.selectedCategory }
    // Three columns regardless of screen width.
    LazyVerticalGrid(columns = GridCells.Fixed(3), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Tapping a card hands the item to selectItem; the screen that follows is decided there.
        items(shown) { item ->
            Column(
                modifier = Modifier.clip(RoundedCornerShape(16.dp)).background(Color.White.copy(alpha = 0.07f))
                    .border(1.dp, Color.White.copy(alpha = 0.15f), RoundedCornerShape(16.dp))
                    .clickable { viewModel.selectItem(item) }.padding(14.dp),
            ) {
                Text(item.name, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = Color.White)
                Text(money(item.price), fontSize = 14.sp, color = Accent)
            }
        }
    }
}

@Composable
internal fun ItemDetail(item: MenuItem, viewModel: OrderingViewModel) {
    // Keyed on item, so the count resets to 1 when a different item is shown and survives
    // recomposition for the same item.
    var qty by remember(item) { mutableIntStateOf(1) }
    Row {
        // Photo placeholder: network images can't be fetched here.
        Box(Modifier.size(200.dp).clip(RoundedCornerShape(16.dp)).background(Accent.copy(alpha = 0.2f)))
        Spacer(Modifier.width(24.dp))
        Column {
            Text(item.name, fontSize = 24.sp, fontWeight = FontWeight.Bold, color = Color.White)
            Text(item.description, fontSize = 14.sp, color = Faded)
            Text(money(item.price), fontSize = 18.sp, color = Accent)
            Gap()
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The quantity floors at 1 and has no upper bound.
                ActionPill("−") { if (qty > 1) qty-- }
                Text("$qty", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color.White)
                ActionPill("+") { qty++ }
            }
            Gap()
            // Adds the whole chosen quantity in one call, then returns: a count of 3 is a single
            // addToCart(item, 3).
            ActionPill("Add to cart", selected = true) {
                viewModel.addToCart(item, qty)
                viewModel.goBack()
            }
        }
    }
}

@Composable
internal fun ColumnScope.CartStep(state: OrderingState, viewModel: OrderingViewModel) {
    // Shown above an empty list, which draws nothing itself.
    if (state.cart.isEmpty()) Text("Your cart is empty", fontSize = 16.sp, color = Faded)
    // Weight without fill lets the list take at most the leftover height, so a short cart keeps
    // the total right below it and a long one scrolls.
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.weight(1f, fill = false)) {
        items(state.cart) { line ->
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                Text("${line.quantity} × ${line.item.name}", fontSize = 16.sp, color = Color.White, modifier = Modifier.weight(1f))
                // Line total is unit price times quantity. The grand total below sums the same
                // products, so it equals the sum of the shown line totals.
                Text(money(line.item.price * line.quantity), fontSize = 16.sp, color = Accent, modifier = Modifier.padding(end = 16.dp))
                // Passes only the item id; how much is removed is up to removeFromCart.
                ActionPill("Remove") { viewModel.removeFromCart(line.item.id) }
            }
        }
    }
    Gap()
    Text("Total ${money(state.cart.sumOf { it.item.price * it.quantity })}", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color.White)
    Gap()
    // placingOrder is checked first, so the progress text replaces the button while an order is
    // under way. With an empty cart and no order under way, neither is drawn.
    when {
        state.placingOrder -> Text("Placing order…", fontSize = 16.sp, color = Faded)
        state.cart.isNotEmpty() -> ActionPill("Place order", selected = true, onClick = viewModel::placeOrder)
    }
}

@Composable
internal fun QrPayment(state: OrderingState, onPaid: () -> Unit) {
    // The amount is recomputed from the cart, so the cart must still hold the ordered lines at
    // this step.
    Text("Scan to pay ${money(state.cart.sumOf { it.item.price * it.quantity })}", fontSize = 18.sp, color = Color.White)
    Gap()
    // Placeholder for the QR image of state.qrUrl, which can't be fetched here.
    Box(Modifier.size(200.dp).clip(RoundedCornerShape(12.dp)).background(Color.White).padding(12.dp), contentAlignment = Alignment.Center) {
        // The order id stands in the square where the code image would go.
        Text(state.orderId, fontSize = 12.sp, color = Color(0xFF0D0D1A))
    }
    Gap()
    // Payment is marked done by the user pressing this; nothing here checks it, and the next step
    // is the caller's.
    ActionPill("Payment done", selected = true, onClick = onPaid)
}

@Composable
internal fun Confirmation(orderId: String, onDone: () -> Unit) {
    Text("Order confirmed", fontSize = 24.sp, fontWeight = FontWeight.Bold, color = Color.White)
    Text("Order $orderId", fontSize = 14.sp, color = Faded)
    Gap()
    // Done returns control to the caller through onDone.
    ActionPill("Done", selected = true, onClick = onDone)
}
