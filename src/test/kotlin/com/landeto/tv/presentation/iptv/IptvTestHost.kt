package com.landeto.tv.presentation.iptv

import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import com.landeto.tv.MainActivity
import com.landeto.tv.data.local.AppPreferences
import com.landeto.tv.freshInstall
import com.landeto.tv.pass
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue

/** A fresh install with [stored] prefs written, its MainActivity started, then [content] shown in it. */
fun ComposeTestRule.host(
    stored: suspend AppPreferences.() -> Unit,
    content: @Composable () -> Unit,
    test: (AppPreferences, MainActivity) -> Unit,
) {
    val prefs = AppPreferences(freshInstall())
    runBlocking { prefs.stored() }
    ActivityScenario.launch(MainActivity::class.java).use { scenario ->
        pass(1_000)
        lateinit var activity: MainActivity
        scenario.onActivity { activity = it; it.setContent(content = content) }
        pass(300)
        test(prefs, activity)
    }
}

/** Lets time pass until [done] holds, for at most 10 s. */
fun ComposeTestRule.until(done: () -> Boolean) {
    repeat(100) { if (done()) return; pass(100) }
    assertTrue("still waiting after 10 s", done())
}
