package com.landeto.tv.presentation.live

import androidx.compose.runtime.Composable

@Composable
fun LandetoLiveScreen(onBack: () -> Unit) {}
