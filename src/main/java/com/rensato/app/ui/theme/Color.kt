/*
 * Defines the app's fixed palette as fully opaque ARGB constants, mostly paired as a text shade
 * and a background shade per reading state. Theme.kt maps most of them into the Material scheme,
 * but the current-word and star colors are not part of it.
 */
package com.rensato.app.ui.theme

import androidx.compose.ui.graphics.Color

val IvoryBackground = Color(0xFFFAF7F0)
val WarmParchmentSurface = Color(0xFFF3EEE2)
val CardWhite = Color(0xFFFFFFFF)
val SoftBorder = Color(0xFFE3DAC9)

val InkHighContrast = Color(0xFF1F2933)
val InkSecondary = Color(0xFF52606D)

val ForestPrimary = Color(0xFF2E6F65)
val ForestPrimaryContainer = Color(0xFFD8EBE7)
val OnForestPrimary = Color(0xFFFFFFFF)

val SageCorrectText = Color(0xFF265C3E)
val SageCorrectBg = Color(0xFFDCEEE2)

val AmberPracticeText = Color(0xFF8C520C)
val AmberPracticeBg = Color(0xFFFBF0D9)
val AmberAccent = Color(0xFFD98A2B)

val CurrentWordBg = Color(0xFFE0EFEF)
/**
 * This has the same value as ForestPrimary, so the two must be changed together to keep the
 * underline matching the primary color.
 */
val CurrentWordUnderline = Color(0xFF2E6F65)

val RecordingCoral = Color(0xFFC85A4A)
val RecordingCoralBg = Color(0xFFFCE9E6)

val GoldStar = Color(0xFFE5A93B)
