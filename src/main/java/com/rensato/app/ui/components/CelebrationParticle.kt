/*
 * Immutable values describing one celebration particle; equality and copy come from the data
 * class.
 */
package com.rensato.app.ui.components

import androidx.compose.ui.graphics.Color

internal data class CelebrationParticle(
    val startXFraction: Float,
    val startYOffset: Float,
    val fallSpeed: Float,
    val swayAmplitude: Float,
    val swayFreq: Float,
    val sizePx: Float,
    val isStar: Boolean,
    val color: Color,
)
