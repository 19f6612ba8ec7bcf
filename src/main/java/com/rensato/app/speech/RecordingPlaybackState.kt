/*
 * The defaults mean idle; playingPath holds the file currently playing.
 */
package com.rensato.app.speech

data class RecordingPlaybackState(
    val isPlaying: Boolean = false,
    val playingPath: String? = null,
)
