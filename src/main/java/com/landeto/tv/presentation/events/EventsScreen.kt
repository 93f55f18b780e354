/*
 * Shows the events loaded by EventsViewModel as a list, with the selected event's details beside
 * it. The screen only reads the view model's state and sends clicks back through select. Focus
 * goes to the first row as soon as events arrive. The loading, error and empty states each replace
 * both panes with a single message.
 */
package com.landeto.tv.presentation.events

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.landeto.tv.presentation.Accent

/**
 * The list sits on the left and the chosen event's details on the right; Back always leaves the
 * screen.
 */
@Composable
fun EventsScreen(onBack: () -> Unit) {
    val viewModel: EventsViewModel = hiltViewModel()
    val state by viewModel.state.collectAsState()
    // This is remembered across recompositions, so the same requester stays attached to the first
    // row.
    val firstEvent = remember { FocusRequester() }

    BackHandler { onBack() }
    // Keyed on the list, so focus jumps to the first row each time a new list arrives; the empty
    // check avoids requesting focus when no row is composed.
    LaunchedEffect(state.events) { if (state.events.isNotEmpty()) firstEvent.requestFocus() }

    Column(
        modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color(0xFF1A1A2E), Color(0xFF0D0D1A)))).padding(32.dp),
    ) {
        Text("Events", fontSize = 28.sp, fontWeight = FontWeight.ExtraBold, color = Color.White)
        Text("What's on in Aruba", fontSize = 14.sp, color = Color.White.copy(alpha = 0.5f), modifier = Modifier.padding(top = 4.dp, bottom = 24.dp))
        // Order matters: loading wins over an error, and an error wins over an empty list, so a
        // failed load never reads as "No upcoming events".
        when {
            state.loading -> Message("Loading events…")
            state.error != null -> Message("Could not load events: ${state.error}")
            state.events.isEmpty() -> Message("No upcoming events")
            else -> Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Keying by id keeps each row's remembered focus flag with its event when the
                    // list changes; only index 0 carries the focus requester.
                    itemsIndexed(state.events, key = { _, event -> event.id }) { index, event ->
                        EventRow(
                            event = event,
                            selected = event == state.selected,
                            modifier = if (index == 0) Modifier.focusRequester(firstEvent) else Modifier,
                            onClick = { viewModel.select(event) },
                        )
                    }
                }
                // The selection stays null until a row is clicked, so this pane starts on its
                // prompt.
                EventDetails(event = state.selected, modifier = Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun Message(text: String) {
    Text(text, fontSize = 18.sp, color = Color.White.copy(alpha = 0.7f))
}

@Composable
private fun EventRow(event: ArubaEvent, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    // Focus is tracked locally to tint the row, while selection shows as the border, so a row can
    // be focused, selected, both or neither.
    var focused by remember { mutableStateOf(false) }
    Row(
        modifier = modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(if (focused) Accent.copy(alpha = 0.2f) else Color.White.copy(alpha = 0.05f))
            .border(1.dp, if (selected) Accent else Color.Transparent, RoundedCornerShape(12.dp))
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(event.emoji, fontSize = 28.sp)
        Spacer(Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(event.title, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = Color.White)
            // Blank parts are dropped before joining, so a missing location gives just the date
            // with no stray separator, and two blank parts give an empty line.
            Text(listOf(event.date, event.location).filter { it.isNotBlank() }.joinToString(" · "), fontSize = 13.sp, color = Color.White.copy(alpha = 0.6f))
        }
        // The price slot is left out entirely when the price is blank.
        if (event.price.isNotBlank()) Text(event.price, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Accent)
    }
}

@Composable
private fun EventDetails(event: ArubaEvent?, modifier: Modifier) {
    Column(
        modifier = modifier.clip(RoundedCornerShape(16.dp)).background(Color.White.copy(alpha = 0.05f)).padding(24.dp),
    ) {
        // With nothing selected the pane shows a prompt and returns early from the Column's
        // content.
        if (event == null) {
            Text("Choose an event to see its details", fontSize = 14.sp, color = Color.White.copy(alpha = 0.5f))
            return@Column
        }
        Text("${event.emoji} ${event.title}", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = Color.White)
        // Category and website are optional; blank ones are skipped rather than shown empty.
        if (event.category.isNotBlank()) Text(event.category, fontSize = 13.sp, color = Accent, modifier = Modifier.padding(top = 4.dp))
        Spacer(Modifier.height(12.dp))
        Text(event.description, fontSize = 15.sp, color = Color.White.copy(alpha = 0.8f))
        if (event.website.isNotBlank()) Text(event.website, fontSize = 13.sp, color = Color.White.copy(alpha = 0.6f), modifier = Modifier.padding(top = 12.dp))
    }
}
