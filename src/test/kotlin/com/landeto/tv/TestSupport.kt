/*
 * Helpers shared by the Robolectric tests: preparing a fresh install, letting time pass, reading
 * and driving the Compose screen, and saving screenshots. The Compose helpers work on the
 * semantics tree, and each action ends with waitForIdle, so the next read sees its result.
 */
package com.landeto.tv

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.core.view.drawToBitmap
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.landeto.tv.data.local.dataStore
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** The app as a fresh install on this device: installed now, with no stored preferences. */
fun freshInstall(installedAt: Long = System.currentTimeMillis()): Context {
    val context = ApplicationProvider.getApplicationContext<Context>()
    // Code that reads the package's firstInstallTime sees installedAt.
    shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).firstInstallTime = installedAt
    // A fixed ANDROID_ID, so every run reports the same device ID.
    Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "tv-device-0001")
    // Clears all stored preferences so they read as their defaults; runBlocking waits for the edit
    // to finish before returning.
    runBlocking { context.dataStore.edit { it.clear() } }
    return context
}

/** Lets real time pass for background work while the main looper's clock and the compose clock follow. */
fun ComposeTestRule.pass(millis: Long) {
    // Ticks in 100 ms steps, at least one: 1000 gives 10 ticks, 250 gives 2 (the remainder is
    // dropped), 50 gives 1.
    repeat((millis / 100).toInt().coerceAtLeast(1)) {
        // The real sleep lets work on other threads run. Both clocks then move by the same 100 ms,
        // so main-thread timers and Compose frames keep step.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        mainClock.advanceTimeBy(100, ignoreFrameDuration = true)
        waitForIdle()
    }
}

/** Every text and field value on screen, top to bottom as the tree holds them. */
fun ComposeTestRule.screenTexts(): List<String> {
    val out = mutableListOf<String>()
    fun walk(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
        node.children.forEach { walk(it) }
    }
    // Reads the unmerged tree, so texts inside merged nodes such as buttons are each listed.
    onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { walk(it) }
    return out.filter { it.isNotBlank() }
}

fun ComposeTestRule.clickText(text: String) {
    // Clicks only the first match; no match throws.
    onAllNodesWithText(text)[0].performClick()
    waitForIdle()
}

fun ComposeTestRule.typeInto(label: String, text: String) {
    // Finds an editable node by hasText on the label and replaces its content rather than
    // appending to it.
    onAllNodes(hasSetTextAction() and hasText(label))[0].performTextReplacement(text)
    waitForIdle()
}

fun ComposeTestRule.pressKey(activity: android.app.Activity, name: String) {
    // "BACK" becomes KEYCODE_BACK. Down and up are sent together on the UI thread as one press.
    val code = KeyEvent.keyCodeFromString("KEYCODE_$name")
    runOnUiThread {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }
    waitForIdle()
}

fun saveScreenshot(activity: android.app.Activity, file: File) {
    // Creates missing directories first; PNG is lossless, so the quality of 100 has no effect.
    file.parentFile?.mkdirs()
    file.outputStream().use { activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
}
