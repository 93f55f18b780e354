/*
 * Tests onboarding from a fresh install. onboard types a name, continues, reads displayName and
 * onboardingDone from prefs, and checks that the launcher greeting ends with the stored name. The
 * two tests pin down trimming and the value stored for an empty name.
 */
package com.landeto.tv.presentation.onboarding

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.landeto.tv.MainActivity
import com.landeto.tv.clickText
import com.landeto.tv.data.local.AppPreferences
import com.landeto.tv.freshInstall
import com.landeto.tv.pass
import com.landeto.tv.screenTexts
import com.landeto.tv.typeInto
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    /** Onboards with the typed name and returns the stored one, checking the launcher greets with it. */
    private fun onboard(typed: String): String {
        val prefs = AppPreferences(freshInstall())
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.pass(1_000)
            rule.typeInto("Your name", typed)
            rule.clickText("Continue")
            rule.pass(1_000)
            val stored = runBlocking { prefs.displayName.first() }
            assertTrue(runBlocking { prefs.onboardingDone.first() })
            // The full text list is the failure message, showing what was greeted instead.
            assertTrue(rule.screenTexts().toString(), rule.screenTexts().any { it.endsWith(", $stored") })
            // Returning from inside use still closes the scenario first.
            return stored
        }
    }

    /**
     * Surrounding spaces are trimmed before the name is stored, so "  Ana " is stored as "Ana".
     */
    @Test
    fun typedNameIsStoredAndGreeted() = assertEquals("Ana", onboard("  Ana "))

    @Test
    fun emptyNameBecomesSubscriber() = assertEquals("Subscriber", onboard(""))
}
