/*
 * Wraps a single, lazily built ExoPlayer and publishes its state through two StateFlows that
 * observers collect. play(url) chooses an HLS or progressive source from the URL text and starts
 * playback. Both source types fetch through the shared HTTP factory. A listener attached when the
 * player is built turns ExoPlayer callbacks into PlayerState values. stop() clears media but keeps
 * the instance; release() frees it, and the next read of player builds a new one from the same
 * load control and track selector. An Error value stays until play, stop or release overwrites it.
 */
package com.landeto.tv.core.player

import android.content.Context
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.BaseMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Singleton
class ExoPlayerManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val tag = "LandetoPlayer"

    /**
     * Starts as Idle; the player listener writes it, and so do play, stop and release.
     */
    private val _playerState = MutableStateFlow<PlayerState>(PlayerState.Idle)
    val playerState: StateFlow<PlayerState> = _playerState

    /**
     * True while ExoPlayer reports STATE_BUFFERING; play() also sets it true up front, before the
     * player reaches that state.
     */
    private val _isBuffering = MutableStateFlow(false)
    val isBuffering: StateFlow<Boolean> = _isBuffering

    // HTTP factory shared by HLS and progressive sources
    private val httpDataSourceFactory = DefaultHttpDataSource.Factory()
        .setUserAgent("LANDETO/1.0 (Android TV; ExoPlayer)")
        .setConnectTimeoutMs(8_000)
        .setReadTimeoutMs(10_000)
        .setAllowCrossProtocolRedirects(true)
        .setKeepPostFor302Redirects(true)

    // Buffer config — fast start
    private val loadControl = DefaultLoadControl.Builder()
        .setBufferDurationsMs(
            1_000,   // minBuffer
            30_000,  // maxBuffer
            500,     // bufferForPlayback — start fast
            1_000    // rebuffer
        )
        .setPrioritizeTimeOverSizeThresholds(true)
        .build()

    /**
     * Mixed-MIME adaptiveness lets adaptive selection switch between video (or audio) renditions
     * that use different MIME types.
     */
    private val trackSelector = DefaultTrackSelector(context).apply {
        setParameters(
            buildUponParameters()
                .setMaxVideoSizeSd()                  // cap at SD
                .setAllowVideoMixedMimeTypeAdaptiveness(true)
                .setAllowAudioMixedMimeTypeAdaptiveness(true)
        )
    }

    /**
     * Null before the first read of player and again after release().
     */
    private var _player: ExoPlayer? = null

    /**
     * Any read builds the player if none exists, including togglePlayPause. play, stop and release
     * reach _player directly, so stopping or releasing never builds an instance just to tear it
     * down.
     */
    val player: ExoPlayer get() {
        if (_player == null) _player = buildPlayer()
        return _player!!
    }

    /**
     * The listener closes over this exact instance, so its playerError checks read the error of
     * the player that raised the callback.
     */
    private fun buildPlayer(): ExoPlayer {
        return ExoPlayer.Builder(context)
            .setLoadControl(loadControl)
            .setTrackSelector(trackSelector)
            .setHandleAudioBecomingNoisy(true)
            .build()
            .also { exo ->
                exo.addListener(object : Player.Listener {
                    // Example: READY with playWhenReady false gives Paused, BUFFERING gives
                    // Buffering, and ENDED or plain IDLE gives Idle.
                    override fun onPlaybackStateChanged(state: Int) {
                        _isBuffering.value = (state == Player.STATE_BUFFERING)
                        // A failed player turns idle right after onPlayerError: keep its Error.
                        if (state == Player.STATE_IDLE && exo.playerError != null) return
                        _playerState.value = when (state) {
                            Player.STATE_READY     -> if (exo.playWhenReady) PlayerState.Playing else PlayerState.Paused
                            Player.STATE_BUFFERING -> PlayerState.Buffering
                            Player.STATE_ENDED     -> PlayerState.Idle
                            else                   -> PlayerState.Idle
                        }
                        Log.d(tag, "State changed: $state")
                    }

                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        // While buffering, isPlaying changes are ignored; the next READY in
                        // onPlaybackStateChanged sets Playing or Paused. A failed player that stops
                        // playing keeps its Error.
                        if (_playerState.value !is PlayerState.Buffering && exo.playerError == null)
                            _playerState.value = if (isPlaying) PlayerState.Playing else PlayerState.Paused
                    }

                    // Only this callback produces Error; the guards in the other two callbacks
                    // keep it from being replaced until a new action.
                    override fun onPlayerError(error: PlaybackException) {
                        // Falls back to a fixed text when the exception has no localized message.
                        val msg = error.localizedMessage ?: "Playback error"
                        Log.e(tag, "Player error: $msg", error)
                        _playerState.value = PlayerState.Error(msg)
                    }
                })
            }
    }

    /**
     * Publishes Buffering at once so observers show loading before the player has done anything.
     */
    fun play(url: String) {
        Log.d(tag, "play() called: $url")
        _playerState.value = PlayerState.Buffering
        _isBuffering.value = true

        // Uses _player so that no player is built only to be stopped; the getter at setMediaSource
        // builds it when needed.
        _player?.stop()
        _player?.clearMediaItems()

        val mediaItem = MediaItem.fromUri(url)

        // The checks match substrings anywhere in the URL, query included. For example,
        // ".../live/hls/ch1" and "...?fmt=m3u8" both go to HLS, while ".../movie.mp4" goes to
        // progressive.
        val mediaSource: BaseMediaSource = when {
            url.contains(".m3u8", ignoreCase = true)  -> {
                Log.d(tag, "Using HLS source")
                // Chunkless preparation lets HLS prepare from playlist information without first
                // loading media chunks, where the playlist allows it.
                HlsMediaSource.Factory(httpDataSourceFactory)
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(mediaItem)
            }
            url.contains("/hls/", ignoreCase = true) ||
            url.contains("m3u8", ignoreCase = true)    -> {
                Log.d(tag, "Using HLS source")
                HlsMediaSource.Factory(httpDataSourceFactory)
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(mediaItem)
            }
            else -> {
                Log.d(tag, "Using Progressive source")
                ProgressiveMediaSource.Factory(httpDataSourceFactory)
                    .createMediaSource(mediaItem)
            }
        }

        player.setMediaSource(mediaSource)
        // Set before prepare so playback begins as soon as READY, which the listener then reports
        // as Playing.
        player.playWhenReady = true
        player.prepare()
    }

    /**
     * Builds the player if none exists; on an empty player, play() only sets playWhenReady.
     */
    fun togglePlayPause() {
        if (player.isPlaying) player.pause() else player.play()
    }

    /**
     * Keeps the instance for reuse. It sets Idle directly rather than waiting for a callback,
     * which does not come if the player is already idle.
     */
    fun stop() {
        _player?.stop()
        _player?.clearMediaItems()
        _playerState.value = PlayerState.Idle
    }

    fun release() {
        Log.d(tag, "Releasing ExoPlayer")
        _player?.stop()
        _player?.clearMediaItems()
        _player?.release()
        // Dropping the reference makes the next read of player build a fresh instance with a new
        // listener.
        _player = null
        _playerState.value = PlayerState.Idle
    }
}
