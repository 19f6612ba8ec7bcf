/*
 * Text-to-speech engine states: initializing, ready with locale and voice details, missing a
 * Spanish voice, or unavailable.
 */
package com.rensato.app.speech

sealed class TtsStatus {
    data object Initializing : TtsStatus()
    data class Ready(
        val localeTag: String,
        val offlineVoiceConfirmed: Boolean,
        val voiceLabel: String = "",
        val isSpainFallback: Boolean = false,
    ) : TtsStatus()
    data object MissingSpanishVoice : TtsStatus()
    data object Unavailable : TtsStatus()
}
