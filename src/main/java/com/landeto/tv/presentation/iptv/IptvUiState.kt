package com.landeto.tv.presentation.iptv

import com.landeto.tv.core.player.PlayerState
import com.landeto.tv.domain.models.Channel

/**
 * A fresh screen shows the channel list with nothing loaded or playing yet.
 */
data class IptvUiState(
    val channels: List<Channel> = emptyList(),
    val categories: List<String> = emptyList(),
    val selectedCategory: String = "All",
    val channelCount: Int = 0,
    val focusedChannelIndex: Int = 0,
    val currentChannel: Channel? = null,
    val showChannelList: Boolean = true,
    val showOsd: Boolean = false,
    val isLoading: Boolean = false,
    val error: String? = null,
    val playerState: PlayerState = PlayerState.Idle
)

data class Quad<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)
