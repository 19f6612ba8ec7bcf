/*
 * Plays one recording file at a time, and one sound effect on a separate MediaPlayer, and exposes
 * which recording is playing through a StateFlow. Every start first stops and releases the
 * previous player of its kind. Completion and error callbacks route back to the stop methods,
 * which always null the player and reset the state.
 */
package com.rensato.app.speech

import android.content.Context
import android.media.MediaPlayer
import com.rensato.app.R
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AudioPlaybackManager(private val context: Context) {
    private val _playbackState = MutableStateFlow(RecordingPlaybackState())
    val playbackState: StateFlow<RecordingPlaybackState> = _playbackState.asStateFlow()

    private var recordingPlayer: MediaPlayer? = null
    private var effectPlayer: MediaPlayer? = null

    fun toggleRecordingPlayback(filePath: String) {
        val currentState = _playbackState.value
        // Tapping the file that is already playing stops it; any other path switches playback.
        if (currentState.isPlaying && currentState.playingPath == filePath) {
            stopRecordingPlayback()
            return
        }

        stopRecordingPlayback()

        val file = File(filePath)
        if (!file.exists()) return

        runCatching {
            // Held at once, so a failing prepare or start still leaves it to be released.
            MediaPlayer().apply {
                recordingPlayer = this
                setDataSource(file.absolutePath)
                setOnCompletionListener {
                    stopRecordingPlayback()
                }
                // Returning true marks the error as handled, so completion is not also reported.
                setOnErrorListener { _, _, _ ->
                    stopRecordingPlayback()
                    true
                }
                prepare()
                start()
            }
            // The state is published only after prepare and start succeed; a failure falls back to
            // idle.
            _playbackState.value = RecordingPlaybackState(isPlaying = true, playingPath = filePath)
        }.onFailure {
            stopRecordingPlayback()
        }
    }

    fun stopRecordingPlayback() {
        runCatching {
            // stop throws in the error or idle state; release must run all the same.
            runCatching { recordingPlayer?.stop() }
            recordingPlayer?.release()
        }
        recordingPlayer = null
        _playbackState.value = RecordingPlaybackState()
    }

    fun playSoftApplause(isMuted: Boolean) {
        if (isMuted) return
        stopEffects()

        runCatching {
            val player = MediaPlayer.create(context, R.raw.aplausos_suaves)
            // create returns null when the resource cannot be prepared, and then nothing plays.
            if (player != null) {
                player.setVolume(0.75f, 0.75f)
                player.setOnCompletionListener {
                    stopEffects()
                }
                effectPlayer = player
                player.start()
            }
        }
    }

    fun stopEffects() {
        runCatching {
            effectPlayer?.stop()
            effectPlayer?.release()
        }
        effectPlayer = null
    }

    /**
     * Stops both players; call this when the owner is torn down.
     */
    fun releaseAll() {
        stopRecordingPlayback()
        stopEffects()
    }
}
