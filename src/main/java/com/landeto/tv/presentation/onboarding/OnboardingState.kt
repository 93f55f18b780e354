/*
 * Holds the onboarding step, the entered name and whether setup finished.
 */
package com.landeto.tv.presentation.onboarding

data class OnboardingState(
    val step: Int = 0,
    val displayName: String = "",
    val completed: Boolean = false,
)
