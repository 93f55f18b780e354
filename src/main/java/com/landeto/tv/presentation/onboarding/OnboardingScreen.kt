/*
 * Collects a display name on a centered form and returns control through onComplete once the view
 * model reports completion. The text field is bound to state.displayName, and every edit goes back
 * through setDisplayName, so the text lives in the view model rather than in local state. The
 * keyboard's Done action and the Continue button both call finishWithName. Navigation goes only
 * through the completed flag in state, never straight from the button, so whatever finishWithName
 * does before it sets that flag happens first.
 */
package com.landeto.tv.presentation.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.landeto.tv.presentation.Accent
import com.landeto.tv.presentation.tvTextFieldColors

/**
 * Asks for the name the launcher greets with; onComplete runs once the view model has stored it.
 */
@Composable
fun OnboardingScreen(onComplete: () -> Unit) {
    val viewModel = hiltViewModel<OnboardingViewModel>()
    val state by viewModel.state.collectAsState()

    // Keyed on completed, so the effect restarts whenever the flag changes. It calls onComplete
    // only when the flag is true, so the initial false state does nothing.
    LaunchedEffect(state.completed) {
        if (state.completed) onComplete()
    }

    Box(
        modifier = Modifier.fillMaxSize().background(Brush.radialGradient(listOf(Color(0xFF1A1A2E), Color(0xFF0D0D1A)))),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text("LANDETO", fontSize = 20.sp, fontWeight = FontWeight.ExtraBold, color = Accent, letterSpacing = 6.sp)
            Text("Welcome to your new TV", fontSize = 34.sp, fontWeight = FontWeight.Bold, color = Color.White)
            Text("What should we call you?", fontSize = 16.sp, color = Color.White.copy(alpha = 0.6f), modifier = Modifier.padding(bottom = 8.dp))
            // Shows whatever the view model holds, so the text survives recomposition.
            OutlinedTextField(
                value = state.displayName,
                onValueChange = viewModel::setDisplayName,
                label = { Text("Your name") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { viewModel.finishWithName() }),
                colors = tvTextFieldColors(),
                modifier = Modifier.width(360.dp),
            )
            // The button is always enabled; any check for an empty name is left to finishWithName.
            Button(
                onClick = viewModel::finishWithName,
                colors = ButtonDefaults.buttonColors(containerColor = Accent, contentColor = Color(0xFF0D0D1A)),
                modifier = Modifier.width(360.dp),
            ) {
                Text("Continue", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
