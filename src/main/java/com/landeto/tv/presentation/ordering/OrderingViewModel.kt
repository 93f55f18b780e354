/*
 * Runs a TV ordering flow. It loads active restaurants and a chosen restaurant's menu from
 * Firestore, collects a table number or delivery details, builds a cart, writes an order document
 * and then marks that order confirmed. All UI-facing data lives in one OrderingState inside a
 * StateFlow, and each change replaces it through copy. A private list of earlier screens backs
 * goBack. A failed or empty Firestore read falls back to built-in sample restaurants or menu
 * items, and confirmOrder depends on the orderId that a successful placeOrder stores.
 */
package com.landeto.tv.presentation.ordering

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.FirebaseFirestore
import com.landeto.tv.data.local.AppPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

@HiltViewModel
class OrderingViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val prefs: AppPreferences
) : ViewModel() {

    /**
     * The Firestore instance comes from getInstance rather than from injection, and the
     * restaurant, menu and order calls below all share it.
     */
    private val db = FirebaseFirestore.getInstance()
    private val _state = MutableStateFlow(OrderingState())
    val state: StateFlow<OrderingState> = _state

    /**
     * This is the navigation history. Each forward move pushes the screen to return to, and goBack
     * pops it. The list sits outside the state flow, so the UI never observes it.
     */
    private val screenStack = mutableListOf<OrderingScreen>()

    /**
     * Both loads are asynchronous, so nothing fixes which one finishes first.
     */
    init { loadRestaurants(); loadSavedDeliveryDetails() }

    fun setMode(mode: OrderingMode) { _state.update { it.copy(mode = mode) } }

    private fun loadSavedDeliveryDetails() {
        viewModelScope.launch {
            // Each read takes only the first emission of its preference flow, so stored values
            // that change later are not picked up.
            val name  = prefs.deliveryName.first()
            val street= prefs.deliveryStreet.first()
            val apt   = prefs.deliveryApt.first()
            val phone = prefs.deliveryPhone.first()
            // This overwrites whatever the delivery fields hold when the reads finish, including
            // text typed before then.
            _state.update { it.copy(deliveryName=name, deliveryStreet=street, deliveryApt=apt, deliveryPhone=phone) }
        }
    }

    // ── Restaurants ──────────────────────────────────────────────────────────

    private fun loadRestaurants() {
        // Both listeners below clear this flag.
        _state.update { it.copy(loadingRestaurants = true) }
        db.collection("restaurants").whereEqualTo("active", true).get()
            .addOnSuccessListener { snap ->
                val list = snap.documents.mapNotNull { d ->
                    try {
                        // A document without a name is dropped. A missing logoUrl or address
                        // becomes an empty string, and a missing active flag counts as true. Any
                        // other exception while building the entry also drops it.
                        Restaurant(d.id, d.getString("name")?:return@mapNotNull null,
                            d.getString("logoUrl")?:"", d.getString("address")?:"",
                            d.getBoolean("active")?:true)
                    } catch (_: Exception) { null }
                }
                // An empty query result gives an empty list. Only a failed query uses the sample
                // restaurants.
                _state.update { it.copy(restaurants = list, loadingRestaurants = false) }
            }
            .addOnFailureListener {
                // Sample data fallback
                _state.update { it.copy(restaurants = listOf(
                    Restaurant("smokey", "Harbor Grill", "", "Palm Beach", true),
                    Restaurant("cantina", "Coral Taqueria", "", "Eagle Beach", true),
                    Restaurant("iguana", "Lagoon Bistro", "", "Oranjestad", true),
                    Restaurant("scratch", "Driftwood Kitchen", "", "Noord", true)
                ), loadingRestaurants = false) }
            }
    }

    // ── Menu ─────────────────────────────────────────────────────────────────

    fun selectRestaurant(restaurant: Restaurant) {
        // loadingMenu stays true until one of the listeners in loadMenuForRestaurant or
        // loadSampleMenu clears it.
        _state.update { it.copy(selectedRestaurant = restaurant, loadingMenu = true) }
        loadMenuForRestaurant(restaurant.id)
    }

    private fun loadMenuForRestaurant(restaurantId: String) {
        db.collection("restaurants").document(restaurantId).collection("menu").get()
            .addOnSuccessListener { snap ->
                if (snap.isEmpty) { loadSampleMenu(); return@addOnSuccessListener }
                val items = snap.documents.mapNotNull { d ->
                    try {
                        // A missing price becomes 0.0, a missing category becomes "Menu", and a
                        // missing available flag counts as true.
                        MenuItem(d.id, d.getString("name")?:return@mapNotNull null,
                            d.getString("description")?:"", d.getDouble("price")?:0.0,
                            d.getString("imageUrl")?:"", d.getString("category")?:"Menu",
                            d.getBoolean("available")?:true)
                    } catch (_: Exception) { null }
                }
                // Categories are de-duplicated and sorted behind "All". For example, Pizza, Drinks
                // and Pizza give All, Drinks, Pizza.
                val cats = listOf("All") + items.map { it.category }.distinct().sorted()
                // If every document was dropped by the name check, items is empty even though the
                // snapshot was not, so sample items and categories are used instead.
                _state.update { it.copy(menuItems = if (items.isEmpty()) sampleMenuItems() else items,
                    categories = if (items.isEmpty()) sampleCategories() else cats,
                    selectedCategory = "All", loadingMenu = false) }
            }
            .addOnFailureListener { loadSampleMenu() }
    }

    private fun loadSampleMenu() {
        val items = sampleMenuItems()
        // Unlike the Firestore path, these categories keep first-appearance order without sorting,
        // giving All, Sandwiches, Salads and so on.
        val cats = listOf("All") + items.map { it.category }.distinct()
        _state.update { it.copy(menuItems = items, categories = cats, selectedCategory = "All", loadingMenu = false) }
    }

    /**
     * These entries pass six arguments, so the availability field takes the MenuItem constructor
     * default.
     */
    private fun sampleMenuItems() = listOf(
        MenuItem("1", "Club Sandwich", "Chicken, bacon, lettuce, tomato on toasted bread", 12.50, "", "Sandwiches"),
        MenuItem("2", "Caesar Salad", "Romaine lettuce, parmesan, croutons, caesar dressing", 9.50, "", "Salads"),
        MenuItem("3", "Cheeseburger", "Angus beef, cheddar, lettuce, tomato, special sauce", 14.00, "", "Burgers"),
        MenuItem("4", "Fish & Chips", "Beer-battered fish fillet with fries and tartar sauce", 15.50, "", "Mains"),
        MenuItem("5", "Pasta Carbonara", "Spaghetti, pancetta, eggs, pecorino romano", 13.00, "", "Pasta"),
        MenuItem("6", "Margherita Pizza", "Tomato sauce, fresh mozzarella, basil", 14.50, "", "Pizza"),
        MenuItem("7", "Chicken Wings", "Crispy wings with your choice of sauce", 11.00, "", "Starters"),
        MenuItem("8", "Nachos", "Tortilla chips, cheese sauce, jalapeños, sour cream", 9.00, "", "Starters"),
        MenuItem("9", "Coca-Cola", "330ml can", 3.50, "", "Drinks"),
        MenuItem("10", "Fresh Juice", "Orange, apple or mango", 5.00, "", "Drinks"),
        MenuItem("11", "Cheesecake", "New York style with strawberry coulis", 7.50, "", "Desserts"),
        MenuItem("12", "Chocolate Lava", "Warm chocolate cake with vanilla ice cream", 8.00, "", "Desserts")
    )

    /**
     * Each call rebuilds the sample list to derive the categories.
     */
    private fun sampleCategories() = listOf("All") + sampleMenuItems().map { it.category }.distinct()

    // ── Table ────────────────────────────────────────────────────────────────

    fun tableDigit(d: String) {
        // The table number is a string of at most four digits. For example, "123" plus "5" becomes
        // "1235" and moves on to the menu automatically, and any further digits are ignored.
        val current = _state.value.tableNumber
        if (current.length < 4) {
            val next = current + d
            _state.update { it.copy(tableNumber = next) }
            if (next.length == 4) confirmTable()
        }
    }

    fun tableBackspace() { _state.update { it.copy(tableNumber = it.tableNumber.dropLast(1)) } }

    fun confirmTable() {
        val t = _state.value.tableNumber
        // With an empty table number the user stays on table entry.
        if (t.isEmpty()) return
        // TABLE_ENTRY is pushed so that goBack from the menu returns to it.
        screenStack.add(OrderingScreen.TABLE_ENTRY)
        _state.update { it.copy(screen = OrderingScreen.MENU) }
    }

    // ── Delivery ─────────────────────────────────────────────────────────────

    fun updateStreet(v: String) { _state.update { it.copy(deliveryStreet = v) } }
    fun updateApt(v: String) { _state.update { it.copy(deliveryApt = v) } }
    fun updatePhone(v: String) { _state.update { it.copy(deliveryPhone = v) } }
    fun updateName(v: String) { _state.update { it.copy(deliveryName = v) } }
    fun confirmDelivery() {
        val s = _state.value
        // Name, street and phone must be non-blank, while apt may be empty. Otherwise nothing
        // happens and no error is set.
        if (s.deliveryName.isNotBlank() && s.deliveryStreet.isNotBlank() && s.deliveryPhone.isNotBlank()) {
            // The save is launched without waiting, and the screen switches at once.
            viewModelScope.launch {
                prefs.saveDeliveryDetails(s.deliveryName, s.deliveryStreet, s.deliveryApt, s.deliveryPhone)
            }
            screenStack.add(OrderingScreen.TABLE_ENTRY)
            _state.update { it.copy(screen = OrderingScreen.MENU) }
        }
    }

    // ── Menu ─────────────────────────────────────────────────────────────────

    fun selectCategory(cat: String) { _state.update { it.copy(selectedCategory = cat) } }

    fun selectItem(item: MenuItem) {
        // The current screen is pushed so that goBack from the detail view returns to it.
        screenStack.add(_state.value.screen)
        _state.update { it.copy(screen = OrderingScreen.ITEM_DETAIL, selectedItem = item) }
    }

    fun addToCart(item: MenuItem, qty: Int) {
        // The cart is copied, changed and then written back as a new list.
        val cart = _state.value.cart.toMutableList()
        val existing = cart.indexOfFirst { it.item.id == item.id }
        // Adding an item whose id is already in the cart merges the quantities, so adding 2 and
        // then 1 gives 3.
        if (existing >= 0) cart[existing] = cart[existing].copy(quantity = cart[existing].quantity + qty)
        else cart.add(CartItem(item, qty))
        _state.update { it.copy(cart = cart) }
    }

    fun removeFromCart(itemId: String) {
        // Every entry with that id is removed, whatever its quantity.
        _state.update { it.copy(cart = it.cart.filter { c -> c.item.id != itemId }) }
    }

    fun goToCart() {
        screenStack.add(_state.value.screen)
        _state.update { it.copy(screen = OrderingScreen.CART) }
    }

    fun placeOrder() {
        viewModelScope.launch {
            // Setting this clears any earlier error before the attempt.
            _state.update { it.copy(placingOrder = true, error = null) }
            try {
                // The snapshot is taken after the flag update, so edits made during the write are
                // not included.
                val s = _state.value
                val orderId = UUID.randomUUID().toString()
                // Line totals and the order total are Double price times quantity. For example,
                // 12.50 × 2 plus 3.50 × 1 gives 28.5.
                val orderData = hashMapOf(
                    "orderId" to orderId,
                    "mode" to s.mode.name,
                    "restaurantId" to (s.selectedRestaurant?.id ?: ""),
                    "restaurantName" to (s.selectedRestaurant?.name ?: ""),
                    "tableNumber" to s.tableNumber,
                    "delivery" to hashMapOf("name" to s.deliveryName, "street" to s.deliveryStreet,
                        "apt" to s.deliveryApt, "phone" to s.deliveryPhone),
                    "items" to s.cart.map { ci ->
                        hashMapOf("name" to ci.item.name, "price" to ci.item.price,
                            "quantity" to ci.quantity, "total" to ci.item.price * ci.quantity)
                    },
                    "total" to s.cart.sumOf { it.item.price * it.quantity },
                    "status" to "pending",
                    "timestamp" to System.currentTimeMillis(),
                    "locationName" to s.locationName
                )
                // The document id equals orderId, so confirmOrder can address it later. await
                // suspends until the write succeeds or throws.
                db.collection("orders").document(orderId).set(orderData).await()
                // The payment screen gets the URL of a QR image service that encodes a payment
                // address containing the orderId. Nothing is pushed onto screenStack here.
                _state.update { it.copy(placingOrder = false, orderId = orderId,
                    screen = OrderingScreen.QR_PAYMENT,
                    qrUrl = "https://api.qrserver.com/v1/create-qr-code/?size=200x200&data=https://tvpay.example/pay/$orderId") }
            } catch (e: Exception) {
                // The screen is left unchanged, and the message carries the exception text.
                _state.update { it.copy(placingOrder = false, error = "Order failed: ${e.message}") }
            }
        }
    }

    fun confirmOrder() {
        viewModelScope.launch {
            try {
                val s = _state.value
                // This call relies on orderId having been set by placeOrder.
                db.collection("orders").document(s.orderId).update("status", "confirmed").await()
                _state.update { it.copy(screen = OrderingScreen.CONFIRMATION, error = null) }
            } catch (e: Exception) {
                // On failure the user stays on the current screen with the error shown.
                _state.update { it.copy(error = "Order not confirmed: ${e.message}") }
            }
        }
    }

    // ── Navigation ───────────────────────────────────────────────────────────

    fun goBack() {
        // With an empty history this does nothing.
        if (screenStack.isNotEmpty()) {
            val prev = screenStack.removeLast()
            _state.update { it.copy(screen = prev) }
        }
    }
}
