package com.landeto.tv.presentation.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.landeto.tv.core.player.ExoPlayerManager
import com.landeto.tv.data.local.AppPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * url stays null until the stored one has been read; urlMissing then says whether the entry field
 * is needed.
 */
data class LandetoLiveState(
    val url:        String? = null,
    val urlMissing: Boolean = false,
)

@HiltViewModel
class LandetoLiveViewModel @Inject constructor(
    private val prefs: AppPreferences,
    val playerManager: ExoPlayerManager,
) : ViewModel() {

    private val _state = MutableStateFlow(LandetoLiveState())
    val state: StateFlow<LandetoLiveState> = _state

    /** Plays the stored URL, if any. Called each time the screen is shown. */
    suspend fun start() {
        val url = prefs.landetoLiveUrl.first()?.takeIf { it.isNotBlank() }
        _state.update { it.copy(url = url, urlMissing = url == null) }
        if (url != null) playerManager.play(url)
    }

    fun playUrl(input: String) {
        val url = input.trim().takeIf { it.isNotEmpty() } ?: return
        viewModelScope.launch {
            prefs.setLandetoLiveUrl(url)
            _state.update { it.copy(url = url, urlMissing = false) }
            playerManager.play(url)
        }
    }

    fun stop() = playerManager.stop()
}
