/*
 * One Spanish voice choice, with its display label, locale tag, offline flag and quality score.
 */
package com.rensato.app.speech

data class SpanishVoiceOption(
    val name: String,
    val label: String,
    val localeTag: String,
    val isOffline: Boolean,
    val isLatin: Boolean,
    val quality: Int,
)
