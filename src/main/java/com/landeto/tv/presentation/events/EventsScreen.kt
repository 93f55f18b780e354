package com.landeto.tv.presentation.events

import androidx.compose.runtime.Composable

@Composable
fun EventsScreen(onBack: () -> Unit) {}
