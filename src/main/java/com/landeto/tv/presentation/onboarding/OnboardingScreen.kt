package com.landeto.tv.presentation.onboarding

import androidx.compose.runtime.Composable

@Composable
fun OnboardingScreen(onComplete: () -> Unit) {}
