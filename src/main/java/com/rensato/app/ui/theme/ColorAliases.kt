/*
 * Lower-camel-case names under which the screens use the palette of Color.kt: the same colours.
 */
package com.rensato.app.ui.theme

val ivoryBackground = IvoryBackground
val cardWhite = CardWhite
val softBorder = SoftBorder
val inkHighContrast = InkHighContrast
val inkSecondary = InkSecondary
val forestPrimary = ForestPrimary
val forestPrimaryContainer = ForestPrimaryContainer
val sageCorrectText = SageCorrectText
val sageCorrectBg = SageCorrectBg
val amberPracticeText = AmberPracticeText
val amberPracticeBg = AmberPracticeBg
val amberAccent = AmberAccent
val recordingCoral = RecordingCoral
val goldStar = GoldStar
// Background of an unselected self-assessment button, which draws white content on it.
val cardColor = ForestPrimary
