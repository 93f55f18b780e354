package com.landeto.tv.presentation.iptv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.landeto.tv.domain.models.Channel

/**
 * Item content of the sidebar's channel list: renders a [PremiumChannelRow] for the channel at the given index.
 * Holds the UI state and the channel click callback used by every row.
 */
internal class PremiumSidebarItemContent(
    private val state: IptvUiState,
    private val onChannel: (Channel) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // index must lie within state.channels, or the lookup throws.
        val channel = state.channels[index]
        val isActive = channel == state.currentChannel
        val isSelected = index == state.focusedChannelIndex
        // The row number is one-based; the click lambda is remembered per callback and channel, so
        // recomposition reuses it.
        PremiumChannelRow(
            channel = channel,
            isActive = isActive,
            isSelected = isSelected,
            index = index + 1,
            onClick = remember(onChannel, channel) { { onChannel(channel) } }
        )
    }
}
