/*
 * Plays a live stream full-screen from a stored URL, or shows a URL entry form when none is
 * stored. The view model's state chooses what is drawn: video plus status badge once a URL is
 * known, the form when the stored URL is missing. The player manager's playerState drives the
 * badge. start is launched once each time the screen enters composition and stop runs on disposal,
 * so every visit reads the stored URL again. Until start has read it, url is null and urlMissing
 * is false, so only the black box shows.
 */
package com.landeto.tv.presentation.live

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.ui.PlayerView
import com.landeto.tv.core.player.PlayerState
import com.landeto.tv.presentation.Accent
import com.landeto.tv.presentation.tvTextFieldColors

/**
 * Playback lives as long as the screen: it starts when the screen is shown and stops whenever it
 * leaves, by Back or otherwise.
 */
@Composable
fun LandetoLiveScreen(onBack: () -> Unit) {
    val viewModel: LandetoLiveViewModel = hiltViewModel()
    val state by viewModel.state.collectAsState()
    val playerState by viewModel.playerManager.playerState.collectAsState()

    // Keyed on Unit, so it runs once per entry into composition. Leaving the screen and coming
    // back launches start again.
    LaunchedEffect(Unit) { viewModel.start() }
    DisposableEffect(Unit) { onDispose { viewModel.stop() } }
    // Back only calls onBack. Playback is stopped by the onDispose above once navigation removes
    // the screen.
    BackHandler { onBack() }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        if (state.url != null) {
            // The factory runs once for this AndroidView and binds the manager's player with the
            // controller hidden. onRelease detaches the player so the discarded view no longer
            // holds it.
            AndroidView(
                factory = { context -> PlayerView(context).apply { useController = false; player = viewModel.playerManager.player } },
                onRelease = { it.player = null },
                modifier = Modifier.fillMaxSize(),
            )
            // Drawn after the video so it sits on top of it in the Box, inset 24 dp from the
            // top-start corner.
            StatusBadge(playerState, modifier = Modifier.align(Alignment.TopStart).padding(24.dp))
        } else if (state.urlMissing) {
            // Hands over the raw text; trimming and dropping empty input happen in playUrl.
            UrlEntry(onPlay = viewModel::playUrl)
        }
    }
}

/**
 * Maps each player state to a label and a color. For Error the label is the error's own message.
 * For Idle the function returns before emitting anything, so no badge is drawn.
 */
@Composable
private fun StatusBadge(playerState: PlayerState, modifier: Modifier) {
    val (text, color) = when (playerState) {
        PlayerState.Buffering -> "Buffering…" to Accent
        PlayerState.Playing -> "● Live" to Color(0xFFFF4444)
        PlayerState.Paused -> "Paused" to Color.White
        is PlayerState.Error -> playerState.message to Color(0xFFFF4444)
        PlayerState.Idle -> return
    }
    Text(
        text, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = color,
        modifier = modifier.clip(RoundedCornerShape(8.dp)).background(Color.Black.copy(alpha = 0.6f)).padding(horizontal = 12.dp, vertical = 6.dp),
    )
}

@Composable
private fun UrlEntry(onPlay: (String) -> Unit) {
    // The typed URL is kept only in this composition and is lost if the screen is left before Play
    // is pressed.
    var url by remember { mutableStateOf("") }
    val field = remember { FocusRequester() }
    // Focus is requested once after the first composition, so typing goes into the field without
    // first moving focus to it.
    LaunchedEffect(Unit) { field.requestFocus() }
    Box(
        modifier = Modifier.fillMaxSize().background(Brush.radialGradient(listOf(Color(0xFF1A1A2E), Color(0xFF0D0D1A)))),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("🔴 Landeto Live", fontSize = 28.sp, fontWeight = FontWeight.ExtraBold, color = Color.White)
            Text("No stream set up yet. Enter the stream URL to start watching.", fontSize = 14.sp, color = Color.White.copy(alpha = 0.5f), modifier = Modifier.padding(top = 4.dp, bottom = 32.dp))
            OutlinedTextField(
                value = url,
                onValueChange = { url = it },
                label = { Text("Stream URL") },
                singleLine = true,
                colors = tvTextFieldColors(),
                modifier = Modifier.width(480.dp).focusRequester(field),
            )
            Spacer(Modifier.height(24.dp))
            // Disabled while the text is blank, so whitespace-only input never reaches onPlay;
            // playUrl trims again before storing.
            Button(
                onClick = { onPlay(url) },
                enabled = url.isNotBlank(),
                colors = ButtonDefaults.buttonColors(containerColor = Accent, contentColor = Color(0xFF0D0D1A)),
            ) {
                Text("Play", fontWeight = FontWeight.Bold)
            }
        }
    }
}
