/*
 * Wraps composable content in MaterialTheme with one fixed light color scheme and the app
 * typography, so descendants get colors and text styles through MaterialTheme. No dark variant or
 * dynamic color is chosen here.
 */
package com.rensato.app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles not set here keep the lightColorScheme defaults. Some constants fill two roles, such as
 * RecordingCoral for both error and onErrorContainer, so editing one constant changes every role
 * it backs.
 */
private val RensaToColorScheme: ColorScheme = lightColorScheme(
    primary = ForestPrimary,
    onPrimary = OnForestPrimary,
    primaryContainer = ForestPrimaryContainer,
    onPrimaryContainer = InkHighContrast,
    secondary = AmberAccent,
    onSecondary = CardWhite,
    secondaryContainer = AmberPracticeBg,
    onSecondaryContainer = AmberPracticeText,
    tertiary = SageCorrectText,
    tertiaryContainer = SageCorrectBg,
    onTertiaryContainer = SageCorrectText,
    background = IvoryBackground,
    onBackground = InkHighContrast,
    surface = CardWhite,
    onSurface = InkHighContrast,
    surfaceVariant = WarmParchmentSurface,
    onSurfaceVariant = InkSecondary,
    error = RecordingCoral,
    errorContainer = RecordingCoralBg,
    onErrorContainer = RecordingCoral,
    outline = SoftBorder,
)

@Composable
fun RensaToTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = RensaToColorScheme,
        typography = RensaToTypography,
        content = content
    )
}
