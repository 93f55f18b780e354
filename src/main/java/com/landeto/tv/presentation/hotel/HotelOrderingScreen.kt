/*
 * Room-service ordering over a fixed in-memory menu, with the cart held as Compose state inside
 * the screen. HotelOrderingScreen owns the chosen category and the cart, and it filters the menu
 * on each recomposition before handing rows to content helpers. addToCart and removeFromCart edit
 * the cart, matching lines by menu item id. The cart is remembered only while the screen is
 * composed, so leaving the screen discards it.
 */
package com.landeto.tv.presentation.hotel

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.landeto.tv.presentation.Accent
import com.landeto.tv.presentation.ordering.money

/**
 * These are public names for the accent and the dark backdrop used by this screen's cards and
 * buttons.
 */
val ElectricBlue = Accent
val DarkBg = Color(0xFF0D0D1A)

/**
 * Ids must be unique, because the cart finds an item's line by id alone; the category order here
 * also sets the pill order.
 */
private val hotelMenu = listOf(
    MenuItem("h1", "Continental Breakfast", "Croissant, fruit, yoghurt and coffee", 18.00, "Breakfast", "🥐"),
    MenuItem("h2", "Pancake Stack", "Maple syrup and fresh berries", 14.00, "Breakfast", "🥞"),
    MenuItem("h3", "Grilled Catch of the Day", "With rice, plantain and salad", 28.00, "Mains", "🐟"),
    MenuItem("h4", "Chicken Satay", "Peanut sauce and jasmine rice", 22.00, "Mains", "🍢"),
    MenuItem("h5", "Tropical Smoothie", "Mango, papaya and passion fruit", 8.50, "Drinks", "🥤"),
    MenuItem("h6", "Iced Tea", "Home-brewed with lime", 4.50, "Drinks", "🍹"),
    MenuItem("h7", "Coconut Flan", "Caramel and toasted coconut", 9.00, "Desserts", "🍮"),
)

/**
 * Room service from the fixed hotel menu: category pills, the menu cards with their cart
 * quantities, and a summary of the cart. Back leaves through onBack.
 */
@Composable
fun HotelOrderingScreen(onBack: () -> Unit) {
    // "All" comes first, then each category in first-appearance order: Breakfast, Mains, Drinks,
    // Desserts.
    val categories = remember { listOf("All") + hotelMenu.map { it.category }.distinct() }
    val selectedCategory = remember { mutableStateOf("All") }
    val cartState = remember { mutableStateOf(emptyList<CartItem>()) }
    // This is recomputed on every recomposition: choosing Drinks leaves h5 and h6, while "All"
    // keeps all seven items.
    val shown = hotelMenu.filter { selectedCategory.value == "All" || it.category == selectedCategory.value }
    BackHandler(onBack = onBack)
    Column(
        modifier = Modifier.fillMaxSize().background(Brush.radialGradient(listOf(Color(0xFF1A1A2E), DarkBg))).padding(32.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Room Service", fontSize = 28.sp, fontWeight = FontWeight.ExtraBold, color = Color.White)
                // The summary is derived from the cart each time: two Iced Teas and one Coconut
                // Flan give a count of 3 and a total of 2 × 4.50 + 9.00 = 18.00.
                val count = cartState.value.sumOf { it.quantity }
                val total = cartState.value.sumOf { it.item.price * it.quantity }
                Text(
                    text = if (count == 0) "Your cart is empty" else "$count ${if (count == 1) "item" else "items"} · ${money(total)}",
                    fontSize = 14.sp, color = ElectricBlue,
                )
            }
            Box(
                modifier = Modifier.clip(RoundedCornerShape(20.dp)).background(Color.White.copy(alpha = 0.07f))
                    .clickable(onClick = onBack).padding(horizontal = 18.dp, vertical = 8.dp),
            ) {
                Text("Back", fontSize = 14.sp, color = Color.White.copy(alpha = 0.8f))
            }
        }
        Spacer(Modifier.height(16.dp))
        LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Each pill's content comes from CategoryItemContent, which is given the category list
            // and the shared selection state.
            items(categories.size) { index -> CategoryItemContent(categories, selectedCategory)(this, index) }
        }
        Spacer(Modifier.height(16.dp))
        LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Rows index into the filtered list, not the full menu, and each row receives
            // cartState along with it.
            items(shown.size) { index -> with(MenuItemLazyContent(shown, cartState)) { invoke(index) } }
        }
    }
}

/**
 * The card only displays its inputs: the quantity and both callbacks come from the caller, so the
 * card holds no state of its own.
 */
@Composable
fun MenuItemCard(item: MenuItem, quantity: Int, onAdd: () -> Unit, onRemove: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Color.White.copy(alpha = 0.07f))
            .border(1.dp, Color.White.copy(alpha = 0.15f), RoundedCornerShape(16.dp)).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(item.emoji, fontSize = 32.sp, modifier = Modifier.width(64.dp))
        Column(Modifier.weight(1f)) {
            Text(item.name, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = Color.White)
            Text(item.description, fontSize = 12.sp, color = Color.White.copy(alpha = 0.5f))
            Text(money(item.price), fontSize = 14.sp, color = ElectricBlue)
        }
        // Minus stays clickable even at zero; removeFromCart leaves the cart untouched for an item
        // that has no line.
        StepButton("−", onRemove)
        Text("$quantity", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color.White, modifier = Modifier.padding(horizontal = 14.dp))
        StepButton("+", onAdd)
    }
}

@Composable
private fun StepButton(text: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier.clip(RoundedCornerShape(12.dp)).background(ElectricBlue.copy(alpha = 0.15f))
            .border(1.dp, ElectricBlue.copy(alpha = 0.4f), RoundedCornerShape(12.dp)).clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 4.dp),
    ) {
        Text(text, fontSize = 20.sp, fontWeight = FontWeight.Bold, color = ElectricBlue)
    }
}

/** Adds one of item: a new line, or one more on its existing line (matched by id). */
fun MutableState<List<CartItem>>.addToCart(item: MenuItem) {
    // Assigning a new list, and never mutating the old one in place, is what lets Compose see the
    // change and recompose.
    value = if (value.any { it.item.id == item.id }) {
        // A cart holding h6 × 2 becomes h6 × 3 after another Iced Tea, while the other lines keep
        // their order and values.
        value.map { if (it.item.id == item.id) it.copy(quantity = it.quantity + 1) else it }
    } else {
        // A new item goes at the end with quantity 1, so lines keep the order in which they were
        // first added.
        value + CartItem(item, 1)
    }
}

/** Takes one of item off its line, dropping the line when it reaches zero. */
fun MutableState<List<CartItem>>.removeFromCart(item: MenuItem) {
    // Only the matching line changes: h6 × 2 becomes h6 × 1, and h6 × 1 drops out because its
    // quantity would reach 0; an id with no line leaves the list as it was.
    value = value.mapNotNull { if (it.item.id != item.id) it else it.copy(quantity = it.quantity - 1).takeIf { c -> c.quantity > 0 } }
}
