/*
 * Closed set of playback states; only Error carries data, its message.
 */
package com.landeto.tv.core.player

sealed class PlayerState {
    object Idle      : PlayerState()
    object Buffering : PlayerState()
    object Playing   : PlayerState()
    object Paused    : PlayerState()
    data class Error(val message: String) : PlayerState()
}
