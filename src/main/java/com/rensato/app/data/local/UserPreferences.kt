/*
 * Holds reading-display and sound settings, each with a default, so an instance can be built with
 * no arguments.
 */
package com.rensato.app.data.local

data class UserPreferences(
    val muteEffects: Boolean = false,
    val fontSizeSp: Int = 24,
    val lineSpacingMultiplier: Float = 1.6f,
    val showTimer: Boolean = false,
    val selectedVoiceName: String? = null
)
