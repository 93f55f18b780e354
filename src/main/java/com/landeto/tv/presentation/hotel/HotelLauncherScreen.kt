/*
 * Draws a full-screen launcher with a title, a greeting and a row of three tiles. Each tile hands
 * its click to one of the three navigation callbacks the caller passes in. The screen keeps no
 * state: HotelLauncherScreen lays out the page and HotelTile styles each tile from a single accent
 * colour.
 */
package com.landeto.tv.presentation.hotel

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun HotelLauncherScreen(
    onNavigateToOrdering: () -> Unit,
    onNavigateToIptv: () -> Unit,
    onNavigateToLandetoLive: () -> Unit,
) {
    // The radial gradient runs from a dark navy centre out to DarkBg at the edges, behind the
    // centred content.
    Box(
        modifier = Modifier.fillMaxSize().background(Brush.radialGradient(listOf(Color(0xFF1A1A2E), DarkBg))),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("LANDETO", fontSize = 36.sp, fontWeight = FontWeight.ExtraBold, color = Color.White, letterSpacing = 6.sp)
            // The 48dp bottom padding sets the gap between the greeting and the tile row.
            Text("Welcome to your room", fontSize = 16.sp, color = Color.White.copy(alpha = 0.4f), modifier = Modifier.padding(top = 4.dp, bottom = 48.dp))
            // With 24dp gaps, three 160dp tiles make a row 3×160 + 2×24 = 528dp wide.
            Row(horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.CenterVertically) {
                // The call order sets the tiles' left-to-right order, and each callback is passed
                // through unchanged.
                HotelTile("🍽️", "Room Service", Color(0xFF4CAF50), onNavigateToOrdering)
                HotelTile("📺", "Live TV", Color(0xFF2196F3), onNavigateToIptv)
                HotelTile("🔴", "Landeto Live", Color(0xFFFF4444), onNavigateToLandetoLive)
            }
        }
    }
}

@Composable
private fun HotelTile(emoji: String, label: String, accent: Color, onClick: () -> Unit) {
    // Clip comes before background so the fill keeps the rounded corners. The border repeats the
    // same shape. The accent is drawn at 0.12 alpha for the fill and 0.3 for the outline, and the
    // whole 160dp square is clickable.
    Box(
        modifier = Modifier.size(160.dp).clip(RoundedCornerShape(20.dp)).background(accent.copy(alpha = 0.12f)).border(1.dp, accent.copy(alpha = 0.3f), RoundedCornerShape(20.dp)).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(emoji, fontSize = 42.sp)
            Spacer(Modifier.height(12.dp))
            Text(label, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = Color.White)
        }
    }
}
