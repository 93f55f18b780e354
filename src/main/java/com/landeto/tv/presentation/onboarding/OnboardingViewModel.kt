/*
 * Keeps the onboarding form in a state flow and saves it when the user finishes. The screen calls
 * setDisplayName on each edit and finishWithName once. That call stores the name and the done flag
 * in AppPreferences. It then sets completed, which a UI watching the flow can use to leave
 * onboarding.
 */
package com.landeto.tv.presentation.onboarding

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.landeto.tv.data.local.AppPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class OnboardingViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val prefs: AppPreferences,
) : ViewModel() {

    private val _state = MutableStateFlow(OnboardingState())
    val state: StateFlow<OnboardingState> = _state

    fun setDisplayName(name: String) {
        // update applies the copy as one atomic read-modify-write, so edits are not lost if two
        // arrive together.
        _state.update { it.copy(displayName = name) }
    }

    fun finishWithName() {
        viewModelScope.launch {
            // Fall back to a default name when nothing was entered
            val name = _state.value.displayName.trim().ifBlank { "Subscriber" }
            prefs.setDisplayName(name)
            // The done flag is written after the name, so a finished onboarding always has a name
            // saved.
            prefs.setOnboardingDone(true)
            // completed turns true only after both preference calls return.
            _state.update { it.copy(completed = true) }
        }
    }
}
