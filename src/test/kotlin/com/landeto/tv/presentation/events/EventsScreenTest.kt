/*
 * Tests the events screen against Firestore's "events" collection. showEvents launches
 * MainActivity, replaces its content with EventsScreen whose onBack sets backCalled, and passes
 * the activity to a check. The single test first sees the empty state, then seeds three documents.
 * It checks the rendered list, the chosen event's details and the BACK callback.
 */
package com.landeto.tv.presentation.events

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.google.firebase.firestore.FirebaseFirestore
import com.landeto.tv.MainActivity
import com.landeto.tv.clickText
import com.landeto.tv.freshInstall
import com.landeto.tv.pass
import com.landeto.tv.pressKey
import com.landeto.tv.screenTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Set only by the EventsScreen onBack lambda; the last assertion reads it after a BACK key
     * press.
     */
    private var backCalled = false

    private fun showEvents(check: (MainActivity) -> Unit) =
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.pass(1_000)
            lateinit var activity: MainActivity
            // setContent runs inside onActivity so it happens on the activity's main thread, and
            // replaces whatever MainActivity showed with EventsScreen alone.
            scenario.onActivity { activity = it; it.setContent { EventsScreen(onBack = { backCalled = true }) } }
            rule.pass(300)
            check(activity)
        }

    @Test
    fun listsStoredEventsSkipsUntitledAndShowsTheChosenOnesDetails() {
        freshInstall()
        // Stored documents outlive a test and no other test writes "events": the empty list is
        // seen before anything is seeded.
        showEvents { assertTrue("No upcoming events" in rule.screenTexts()) }

        val events = FirebaseFirestore.getInstance().collection("events")
        events.document("ev-carnival").set(mapOf(
            "title" to "Carnival Parade", "date" to "Feb 20", "location" to "Oranjestad", "emoji" to "🎭",
            "price" to "Free", "description" to "Floats and steel bands", "category" to "Festival",
            "website" to "carnival.example.com",
        ))
        // A title-only document: the expected texts show it with the "🎉" emoji and no date,
        // location or price line.
        events.document("ev-yoga").set(mapOf("title" to "Sunset Yoga"))
        // Has no title, so the list must skip it; the check is that "Hidden Cove" appears in no
        // text at all.
        events.document("ev-untitled").set(mapOf("date" to "Mar 1", "location" to "Hidden Cove"))

        showEvents { activity ->
            val texts = rule.screenTexts()
            // Exact slice from the first card's emoji to "Sunset Yoga": date and location are
            // joined as "Feb 20 · Oranjestad", and nothing sits between "Free" and the next card's
            // emoji.
            assertEquals(listOf("🎭", "Carnival Parade", "Feb 20 · Oranjestad", "Free", "🎉", "Sunset Yoga"),
                texts.subList(texts.indexOf("🎭"), texts.indexOf("Sunset Yoga") + 1))
            assertTrue(texts.none { "Hidden Cove" in it })

            rule.clickText("Carnival Parade")
            assertTrue(rule.screenTexts().containsAll(listOf("Festival", "Floats and steel bands", "carnival.example.com")))

            rule.pressKey(activity, "BACK")
            assertTrue(backCalled)
        }
    }
}
