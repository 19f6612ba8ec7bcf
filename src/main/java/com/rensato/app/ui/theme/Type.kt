/*
 * Builds the Typography passed to RensaToTheme, with every style on the platform sans-serif
 * family. Sizes step down from 30 sp headlines to 15 sp body and label text. Any Material style
 * not listed here keeps its library default.
 */
package com.rensato.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Every style below shares this family, so changing it swaps the font for all themed text at once.
 */
val ReadingFontFamily: FontFamily = FontFamily.SansSerif

/**
 * Most styles bake in an ink color, which applies wherever the style is used without its own
 * color. labelLarge sets none, so its text takes the surrounding content color, for example inside
 * a button. Line heights give roughly 1.3 to 1.5 times the font size, such as 26 sp for 17 sp body
 * text.
 */
val RensaToTypography = Typography(
    headlineLarge = TextStyle(
        fontFamily = ReadingFontFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 30.sp,
        lineHeight = 38.sp,
        letterSpacing = 0.sp,
        color = InkHighContrast
    ),
    headlineMedium = TextStyle(
        fontFamily = ReadingFontFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 24.sp,
        lineHeight = 32.sp,
        color = InkHighContrast
    ),
    titleLarge = TextStyle(
        fontFamily = ReadingFontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 20.sp,
        lineHeight = 28.sp,
        color = InkHighContrast
    ),
    titleMedium = TextStyle(
        fontFamily = ReadingFontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 17.sp,
        lineHeight = 24.sp,
        color = InkHighContrast
    ),
    // bodyLarge is the default text style under MaterialTheme, so it sets no colour: text then
    // takes the content colour, ink on surfaces and white on filled buttons.
    bodyLarge = TextStyle(
        fontFamily = ReadingFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 17.sp,
        lineHeight = 26.sp,
    ),
    bodyMedium = TextStyle(
        fontFamily = ReadingFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 15.sp,
        lineHeight = 22.sp,
        color = InkSecondary
    ),
    labelLarge = TextStyle(
        fontFamily = ReadingFontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 15.sp,
        lineHeight = 20.sp
    )
)
