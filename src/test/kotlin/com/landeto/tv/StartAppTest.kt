/*
 * Runs the app from a fresh install through a script of UI steps read from system properties, and
 * records the screen after each step. GraphicsMode NATIVE makes Robolectric draw real pixels, so
 * the saved screenshots show the UI.
 */
package com.landeto.tv

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.landeto.tv.core.device.DeviceMode
import com.landeto.tv.data.local.AppPreferences
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start: the real LandetoApp and MainActivity as a fresh install, optionally provisioned with
 * -Dmode=HOTEL, then the steps of -Dactions ("type:LABEL=TEXT;click:TEXT;key:BACK;wait:MS"), with
 * the screen's texts printed and a screenshot saved under target/start/ after each step.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val context = freshInstall()
        // Uppercased before valueOf, so "hotel" works. A name that matches no DeviceMode throws
        // before launch.
        System.getProperty("mode")?.takeIf { it.isNotBlank() }?.let { mode ->
            runBlocking { AppPreferences(context).setDeviceMode(DeviceMode.valueOf(mode.uppercase())) }
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            lateinit var activity: Activity
            scenario.onActivity { activity = it }
            rule.pass(1_000)
            show(activity, 0, "start")
            // A missing property gives an empty string, so no steps run. Blank pieces from doubled
            // or trailing ';' are dropped.
            val steps = System.getProperty("actions").orEmpty().split(';').filter { it.isNotBlank() }
            steps.forEachIndexed { i, step ->
                val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                when (verb) {
                    "type" -> arg.split('=', limit = 2).let { rule.typeInto(it[0], it.getOrElse(1) { "" }) }
                    "click" -> rule.clickText(arg)
                    "key" -> rule.pressKey(activity, arg.uppercase())
                    "wait" -> rule.pass(arg.toLong())
                    else -> error("unknown step $step")
                }
                // A fixed 300 ms to settle after every step, before the screen is recorded.
                rule.pass(300)
                show(activity, i + 1, step)
            }
            // The only assertion: the last screen must show some text.
            assertTrue("nothing on screen", rule.screenTexts().isNotEmpty())
        }
    }

    private fun show(activity: Activity, n: Int, step: String) {
        val png = File("target/start/step-$n.png")
        saveScreenshot(activity, png)
        println("== step $n: $step  (${png.path})")
        rule.screenTexts().forEach { println("   $it") }
    }
}
