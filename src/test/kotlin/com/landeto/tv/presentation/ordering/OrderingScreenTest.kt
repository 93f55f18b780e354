/*
 * Tests ordering flows against Firestore. The first test runs hotel room service from the
 * restaurant list through the cart, a refused and then a retried order write, and payment
 * confirmation. The second runs home delivery with its details form, sample menu and BACK steps.
 * launch starts MainActivity, lets setUp replace its content, then runs the body. Ids and names
 * carry run, so documents persisting from other runs or tests match neither queries nor on-screen
 * checks.
 */
package com.landeto.tv.presentation.ordering

import android.app.Activity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.landeto.tv.MainActivity
import com.landeto.tv.clickText
import com.landeto.tv.core.device.DeviceMode
import com.landeto.tv.data.local.AppPreferences
import com.landeto.tv.freshInstall
import com.landeto.tv.pass
import com.landeto.tv.pressKey
import com.landeto.tv.screenTexts
import com.landeto.tv.typeInto
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderingScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val db = FirebaseFirestore.getInstance()
    /**
     * Six characters of a random UUID, shared by every id and name in one test.
     */
    private val run = UUID.randomUUID().toString().take(6)

    @After fun online() { db.refusal = null }

    private fun restaurant(id: String, name: String, active: Boolean = true) =
        db.collection("restaurants").document(id).set(mapOf("name" to name, "address" to "Palm Row 5", "active" to active))

    /**
     * True only if every given text is on screen; false does not tell which one is missing.
     */
    private fun sees(vararg texts: String) = rule.screenTexts().let { shown -> texts.all { it in shown } }

    private fun launch(setUp: (MainActivity) -> Unit, body: (Activity) -> Unit) = ActivityScenario.launch(MainActivity::class.java).use { scenario ->
        rule.pass(1_000)
        lateinit var activity: Activity
        // setUp runs on the activity's main thread, before the test body starts.
        scenario.onActivity { activity = it; setUp(it) }
        rule.pass(300)
        body(activity)
    }

    @Test
    fun hotelRoomServiceOrderIsPlacedPaidAndConfirmed() {
        val context = freshInstall()
        runBlocking { AppPreferences(context).setDeviceMode(DeviceMode.HOTEL) }
        val rid = "r-$run"
        restaurant(rid, "Reef House $run")
        // Inactive restaurant: it must not be listed.
        restaurant("off-$run", "Closed Cafe $run", active = false)
        val menu = db.collection("restaurants").document(rid).collection("menu")
        menu.document("m1").set(mapOf("name" to "Reef Tacos", "description" to "Three fish tacos", "price" to 12.5, "category" to "Mains"))
        menu.document("m2").set(mapOf("name" to "Lime Soda", "description" to "Fresh limes", "price" to 3.0, "category" to "Drinks"))
        launch(setUp = {}) {
            rule.clickText("Room Service")
            rule.pass(300)
            assertTrue(sees("Reef House $run", "Palm Row 5"))
            assertFalse(sees("Closed Cafe $run"))
            rule.clickText("Reef House $run")
            rule.pass(300)
            "1204".forEach { rule.clickText("$it") }
            assertTrue(sees("Room / table 1204", "All", "Drinks", "Mains", "Reef Tacos", "Lime Soda", "$12.50"))
            rule.clickText("Drinks")
            assertFalse(sees("Reef Tacos"))
            rule.clickText("Lime Soda")
            assertTrue(sees("Fresh limes", "$3.00"))
            // The quantity is raised to 2 in the detail view before adding; adding once more with
            // 1 makes 3, hence "Cart (3)".
            rule.clickText("+")
            rule.clickText("Add to cart")
            rule.clickText("Lime Soda")
            rule.clickText("Add to cart")
            rule.clickText("Cart (3)")
            // 3 × 3.00 = 9.00.
            assertTrue(sees("3 × Lime Soda", "$9.00"))
            // While refusal is set, placing the order must fail: the error shows, the cart and
            // button stay, and no order document exists.
            db.refusal = FirebaseFirestoreException("UNAVAILABLE")
            rule.clickText("Place order")
            rule.pass(300)
            assertTrue(sees("Order failed: UNAVAILABLE", "3 × Lime Soda", "Place order"))
            assertTrue(db.collection("orders").whereEqualTo("restaurantId", rid).get().result.isEmpty)
            db.refusal = null
            rule.clickText("Place order")
            rule.pass(300)
            val order = db.collection("orders").whereEqualTo("restaurantId", rid).get().result.documents.single()
            // Items are stored as maps with unit price, a Long quantity and the line total; the
            // order total equals that single line's 9.0.
            assertEquals(listOf(mapOf("name" to "Lime Soda", "price" to 3.0, "quantity" to 3L, "total" to 9.0)), order.get("items"))
            assertEquals(9.0, order.getDouble("total"))
            assertEquals("1204", order.getString("tableNumber"))
            assertTrue(sees(order.id, "Payment done"))
            // Confirming payment while refused leaves status "pending"; the retry below sets it to
            // "confirmed".
            db.refusal = FirebaseFirestoreException("UNAVAILABLE")
            rule.clickText("Payment done")
            rule.pass(300)
            assertTrue(sees("Order not confirmed: UNAVAILABLE", order.id, "Payment done"))
            assertEquals("pending", db.collection("orders").document(order.id).get().result.getString("status"))
            db.refusal = null
            rule.clickText("Payment done")
            rule.pass(300)
            assertEquals("confirmed", db.collection("orders").document(order.id).get().result.getString("status"))
            assertTrue(sees("Order confirmed", "Order ${order.id}"))
            // Done returns to the hotel launcher.
            rule.clickText("Done")
            rule.pass(300)
            assertTrue(sees("Room Service"))
        }
    }

    /**
     * No menu is written for Empty Galley, and the expected texts are a sample menu shown in its
     * place.
     */
    @Test
    fun homeDeliveryNeedsDetailsShowsSampleMenuAndBackWalksBack() {
        val context = freshInstall()
        restaurant("e-$run", "Empty Galley $run")
        var left = 0
        launch(setUp = { it.setContent { OrderingScreen(mode = OrderingMode.HOME, onBack = { left++ }) } }) { activity ->
            rule.pressKey(activity, "BACK")
            assertEquals(1, left)
            rule.clickText("Empty Galley $run")
            rule.pass(300)
            rule.typeInto("Name", "Ana")
            rule.typeInto("Street", "Sea Lane 3")
            // Phone is still empty, so Continue keeps the form open.
            rule.clickText("Continue")
            assertTrue(sees("Continue"))
            rule.typeInto("Phone", "5551234")
            rule.clickText("Continue")
            rule.pass(300)
            assertTrue(sees("Delivery to Sea Lane 3", "Sandwiches", "Club Sandwich", "$12.50"))
            val prefs = AppPreferences(context)
            // All three delivery fields are persisted once the form is accepted.
            runBlocking { assertEquals(listOf("Ana", "Sea Lane 3", "5551234"), listOf(prefs.deliveryName.first(), prefs.deliveryStreet.first(), prefs.deliveryPhone.first())) }
            // Opening an item and leaving it with BACK adds nothing, hence "Cart (0)".
            rule.clickText("Club Sandwich")
            rule.pressKey(activity, "BACK")
            rule.clickText("Cart (0)")
            assertTrue(sees("Your cart is empty"))
            // Each BACK goes one step back: from the cart to the menu, from the menu to the
            // details form, and from the form to onBack.
            rule.pressKey(activity, "BACK")
            assertTrue(sees("Club Sandwich"))
            rule.pressKey(activity, "BACK")
            assertTrue(sees("Continue"))
            rule.pressKey(activity, "BACK")
            assertEquals(2, left)
        }
    }
}
