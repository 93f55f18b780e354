/*
 * Live-TV screen: a full-screen media3 PlayerView bound to the view model's player, with the
 * channel sidebar, a loading or error message and the channel OSD drawn over it according to
 * IptvUiState. Remote keys are caught before any child sees them and turned into view-model calls.
 * The screen draws only from the collected state, so every change, from the focused row to the
 * player status, comes back through state. Back first closes the sidebar and leaves the screen
 * only when the sidebar is hidden.
 */
package com.landeto.tv.presentation.iptv

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.ui.PlayerView
import com.landeto.tv.core.player.PlayerState
import com.landeto.tv.domain.models.Channel
import com.landeto.tv.presentation.Accent

/**
 * Full-screen video with the channel side panel and the OSD laid over it. Keys go to the view
 * model: with the list shown they move and confirm the focus, with it hidden they zap.
 */
@Composable
fun IptvScreen(onBack: () -> Unit) {
    val viewModel = hiltViewModel<IptvViewModel>()
    val state by viewModel.state.collectAsState()
    val focusRequester = remember { FocusRequester() }

    // The Box asks for focus once on entry; it must be focusable and focused for onPreviewKeyEvent
    // to receive the remote's keys.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // State is read at the moment of the key press, so a Back while the sidebar shows only hides
    // the sidebar.
    BackHandler {
        if (state.showChannelList) viewModel.hideChannelList() else onBack()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .focusRequester(focusRequester)
            .focusable()
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // Play/pause is checked first, so it works whether or not the list is open.
                when {
                    event.key == Key.MediaPlayPause -> viewModel.togglePlayPause()
                    // With the list open, up and down move the list focus, and centre or Enter
                    // confirms it; any other key returns false so it goes on to other handlers.
                    state.showChannelList -> when (event.key) {
                        Key.DirectionUp -> viewModel.moveFocusUp()
                        Key.DirectionDown -> viewModel.moveFocusDown()
                        Key.DirectionCenter, Key.Enter -> viewModel.confirmFocusedChannel()
                        else -> return@onPreviewKeyEvent false
                    }
                    else -> when (event.key) {
                        // With the list hidden, up and channel-up call nextChannel, while down and
                        // channel-down call prevChannel.
                        Key.DirectionUp, Key.ChannelUp -> viewModel.nextChannel()
                        Key.DirectionDown, Key.ChannelDown -> viewModel.prevChannel()
                        // Centre or Enter opens or closes the list through toggleChannelList.
                        Key.DirectionCenter, Key.Enter -> viewModel.toggleChannelList()
                        else -> return@onPreviewKeyEvent false
                    }
                }
                // Every handled key is consumed here, so children such as the sidebar rows never
                // receive it.
                true
            },
    ) {
        // The PlayerView is created once and draws the view model's player; useController is off
        // because the remote's keys are handled above.
        AndroidView(
            factory = { context ->
                PlayerView(context).apply {
                    useController = false
                    // onRelease sets player to null, so the player held by playerManager is
                    // unbound from the view when the view is disposed.
                    player = viewModel.playerManager.player
                }
            },
            onRelease = { it.player = null },
            modifier = Modifier.fillMaxSize(),
        )

        if (state.showChannelList) {
            ChannelSidebar(state = state, viewModel = viewModel)
        }

        // When the list shows, the message is shifted right by the sidebar's 420dp width, so it
        // sits over the visible video.
        if (state.isLoading || state.error != null) {
            Column(modifier = Modifier.align(Alignment.Center).padding(start = if (state.showChannelList) 420.dp else 0.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                if (state.isLoading) Text("Loading channels…", fontSize = 18.sp, color = Color.White.copy(alpha = 0.7f))
                state.error?.let { Text(it, fontSize = 16.sp, color = Color(0xFFFF5555)) }
            }
        }

        if (state.showOsd) {
            // The OSD needs both showOsd and a current channel; with no channel nothing is drawn.
            state.currentChannel?.let { channel ->
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .background(Color(0xCC0D0D1A))
                        .padding(horizontal = 32.dp, vertical = 20.dp),
                ) {
                    Text(channel.name, fontSize = 24.sp, fontWeight = FontWeight.Bold, color = Color.White)
                    Text(channel.group, fontSize = 14.sp, color = Color.White.copy(alpha = 0.6f))
                    // Idle maps to an empty string, which hides the status line, and an error
                    // shows its own message in red instead of the accent.
                    val playerText = when (val ps = state.playerState) {
                        PlayerState.Buffering -> "Buffering…"
                        PlayerState.Playing -> "Playing"
                        PlayerState.Paused -> "Paused"
                        is PlayerState.Error -> ps.message
                        PlayerState.Idle -> ""
                    }
                    if (playerText.isNotEmpty()) {
                        Text(playerText, fontSize = 14.sp, color = if (state.playerState is PlayerState.Error) Color(0xFFFF5555) else Accent)
                    }
                }
            }
        }
    }
}

@Composable
private fun ChannelSidebar(state: IptvUiState, viewModel: IptvViewModel) {
    val listState = rememberLazyListState()
    // Keyed on the focused index and the list size, so the list scrolls to the focused row on each
    // move and again when a category change resizes the list; an index outside the list is
    // skipped.
    LaunchedEffect(state.focusedChannelIndex, state.channels.size) {
        if (state.focusedChannelIndex in state.channels.indices) listState.scrollToItem(state.focusedChannelIndex)
    }
    // The panel is 420dp in total: 140dp of categories on the left and the channel list in the
    // rest.
    Row(modifier = Modifier.fillMaxHeight().width(420.dp).background(Color(0xF01A1A2E))) {
        LazyColumn(
            modifier = Modifier.fillMaxHeight().width(140.dp).background(Color(0xFF0D0D1A)).padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            items(state.categories.size) { index ->
                val category = state.categories[index]
                // A category is marked by name equality with selectedCategory, which makes it bold
                // and accent-coloured.
                val selected = category == state.selectedCategory
                Text(
                    category,
                    fontSize = 14.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                    color = if (selected) Accent else Color.White.copy(alpha = 0.7f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { viewModel.selectCategory(category) }
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                )
            }
        }
        Column(modifier = Modifier.fillMaxHeight().padding(12.dp)) {
            Text("Live TV", fontSize = 20.sp, fontWeight = FontWeight.ExtraBold, color = Color.White)
            Text("${state.channelCount} channels", fontSize = 12.sp, color = Color.White.copy(alpha = 0.5f))
            Spacer(Modifier.size(8.dp))
            LazyColumn(state = listState, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Row content comes from PremiumSidebarItemContent, which receives the whole state
                // and playChannel as the click action.
                items(state.channels.size) { index ->
                    with(PremiumSidebarItemContent(state, viewModel::playChannel)) { invoke(index) }
                }
            }
        }
    }
}

/**
 * One channel row: number, a placeholder where the logo would be, name and group. The focused row
 * is tinted, the playing one is marked in the accent colour.
 */
@Composable
fun PremiumChannelRow(channel: Channel, isActive: Boolean, isSelected: Boolean, index: Int, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(if (isSelected) Accent.copy(alpha = 0.2f) else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // index is printed exactly as passed, so the numbering starts wherever the caller's count
        // starts.
        Text("$index", fontSize = 13.sp, color = Color.White.copy(alpha = 0.5f), modifier = Modifier.width(32.dp))
        Box(modifier = Modifier.size(32.dp).clip(RoundedCornerShape(6.dp)).background(Color.White.copy(alpha = 0.1f)))
        Column(modifier = Modifier.weight(1f).padding(start = 10.dp)) {
            Text(
                channel.name,
                fontSize = 15.sp,
                fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal,
                color = if (isActive) Accent else Color.White,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(channel.group, fontSize = 11.sp, color = Color.White.copy(alpha = 0.4f), maxLines = 1)
        }
        // The play mark appears only on the active row, whatever the value of isSelected.
        if (isActive) Text("▶", fontSize = 12.sp, color = Accent)
    }
}
