package com.landeto.tv.presentation.iptv

import androidx.compose.runtime.Composable

@Composable
fun IptvSetupScreen(onSetupComplete: () -> Unit, onBackToHome: () -> Unit) {}
