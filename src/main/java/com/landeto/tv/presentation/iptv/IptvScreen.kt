package com.landeto.tv.presentation.iptv

import androidx.compose.runtime.Composable
import com.landeto.tv.domain.models.Channel

@Composable
fun IptvScreen(onBack: () -> Unit) {}

@Composable
fun PremiumChannelRow(channel: Channel, isActive: Boolean, isSelected: Boolean, index: Int, onClick: () -> Unit) {}
