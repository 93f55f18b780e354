/*
 * Drives HotelOrderingScreen's cart through its category tabs and per-item "+" and "−" buttons,
 * checking the summary line, the quantity labels and the Back callback.
 */
package com.landeto.tv.presentation.hotel

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.landeto.tv.MainActivity
import com.landeto.tv.clickText
import com.landeto.tv.freshInstall
import com.landeto.tv.pass
import com.landeto.tv.screenTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HotelOrderingScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Clicks the index-th node with this text, since each visible item has its own "+" and "−"
     * with identical labels.
     */
    private fun tap(text: String, index: Int) {
        rule.onAllNodesWithText(text)[index].performClick()
        rule.waitForIdle()
    }

    @Test
    fun cartAddsRaisesLowersAndDropsAtZero() {
        freshInstall()
        var left = false
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.pass(1_000)
            scenario.onActivity { it.setContent { HotelOrderingScreen(onBack = { left = true }) } }
            rule.pass(300)
            assertTrue(rule.screenTexts().containsAll(listOf("All", "Breakfast", "Continental Breakfast", "Your cart is empty")))
            rule.clickText("Drinks")
            assertFalse("Continental Breakfast" in rule.screenTexts())
            tap("+", 0)
            tap("+", 0)
            tap("+", 1)
            // Two of the first drink and one of the second; the later "1 item · $8.50" fits prices
            // of 8.50 and 4.50, as 2 × 8.50 + 4.50 = 21.50.
            assertTrue("3 items · $21.50" in rule.screenTexts())
            // Two "−" presses on the second drink, whose count is 1: the second press meets zero,
            // and the asserted labels "1" and "0" show it stays at 0.
            tap("−", 1)
            tap("−", 1)
            tap("−", 0)
            val texts = rule.screenTexts()
            assertTrue("1 item · $8.50" in texts)
            // Only the two quantity labels may read exactly "0" or "1", in list order.
            assertEquals(listOf("1", "0"), texts.filter { it == "0" || it == "1" })
            rule.clickText("Back")
            assertTrue(left)
        }
    }
}
