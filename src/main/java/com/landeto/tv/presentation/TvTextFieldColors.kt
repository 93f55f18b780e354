package com.landeto.tv.presentation

import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The app's accent, a cyan on the dark screens. */
val Accent = Color(0xFF00C8FF)

/**
 * Text fields in the dark TV look: white text, the accent on the focused border, label and cursor.
 */
@Composable
fun tvTextFieldColors(accent: Color = Accent): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.White,
    unfocusedTextColor = Color.White,
    focusedBorderColor = accent,
    unfocusedBorderColor = Color.White.copy(alpha = 0.3f),
    focusedLabelColor = accent,
    unfocusedLabelColor = Color.White.copy(alpha = 0.5f),
    cursorColor = accent,
)
