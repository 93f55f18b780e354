package com.landeto.tv.presentation.iptv

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.landeto.tv.presentation.Accent
import com.landeto.tv.presentation.tvTextFieldColors

/**
 * Chooses M3U or Xtream, then shows that source's fields and Connect; calls onSetupComplete once
 * the view model reports completed.
 */
@Composable
fun IptvSetupScreen(onSetupComplete: () -> Unit, onBackToHome: () -> Unit) {
    val viewModel = hiltViewModel<IptvSetupViewModel>()
    val state by viewModel.state.collectAsState()

    LaunchedEffect(state.completed) {
        if (state.completed) onSetupComplete()
    }

    Box(
        modifier = Modifier.fillMaxSize().background(Brush.radialGradient(listOf(Color(0xFF1A1A2E), Color(0xFF0D0D1A)))),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.width(420.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("IPTV Setup", fontSize = 30.sp, fontWeight = FontWeight.ExtraBold, color = Color.White)
            Text("Choose how to connect", fontSize = 14.sp, color = Color.White.copy(alpha = 0.5f))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                SetupButton("M3U Playlist", selected = state.connectionType == ConnectionType.M3U) {
                    viewModel.selectType(ConnectionType.M3U)
                }
                SetupButton("Xtream Codes", selected = state.connectionType == ConnectionType.XTREAM) {
                    viewModel.selectType(ConnectionType.XTREAM)
                }
            }
            when (state.connectionType) {
                ConnectionType.M3U -> {
                    SetupField(label = "Playlist URL", value = state.m3uUrl, onValueChange = viewModel::setM3uUrl)
                    SetupButton("Connect", selected = true, onClick = viewModel::connectM3u)
                }
                ConnectionType.XTREAM -> {
                    SetupField(label = "Server URL", value = state.host, onValueChange = viewModel::setHost)
                    SetupField(label = "Username", value = state.username, onValueChange = viewModel::setUsername)
                    SetupField(label = "Password", value = state.password, onValueChange = viewModel::setPassword, password = true)
                    SetupButton("Connect", selected = true, onClick = viewModel::connectXtream)
                }
                ConnectionType.NONE -> {}
            }
            if (state.isLoading) {
                Text("Connecting…", fontSize = 14.sp, color = Accent)
            }
            state.error?.let {
                Text(it, fontSize = 14.sp, color = Color(0xFFFF5555))
            }
            SetupButton("Back", selected = false, onClick = onBackToHome)
        }
    }
}

@Composable
private fun SetupField(label: String, value: String, onValueChange: (String) -> Unit, password: Boolean = false) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        colors = tvTextFieldColors(),
        modifier = Modifier.width(420.dp),
    )
}

@Composable
private fun SetupButton(label: String, selected: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(if (selected) Accent.copy(alpha = 0.2f) else Color.White.copy(alpha = 0.06f))
            .border(1.dp, if (selected) Accent else Color.White.copy(alpha = 0.2f), RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = Color.White)
    }
}
