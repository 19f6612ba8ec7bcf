/*
 * Draws a 24-bar scrolling level meter from a stream of amplitude values. A remembered list keeps
 * recent samples, and each change of amplitude or isActive drops the oldest and appends the
 * newest, so older bars move left. The rightmost bar is drawn from a short animation toward the
 * live value, not from the list.
 */
package com.rensato.app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp

import com.rensato.app.ui.theme.ForestPrimary
import com.rensato.app.ui.theme.RecordingCoral
import com.rensato.app.ui.theme.SoftBorder

@Composable
fun AudioWaveformBar(
    amplitude: Float,
    isActive: Boolean,
    modifier: Modifier = Modifier,
) {
    // Holds exactly 24 samples that start at the 0.08 floor; remove-then-add keeps the size fixed,
    // and remember keeps it across recompositions.
    val history = remember {
        mutableStateListOf<Float>().apply { repeat(24) { add(0.08f) } }
    }
    // When active, input is clamped to 0.08..1 so silence still shows a thin bar; when inactive
    // the bar eases back to 0.08.
    val targetAmp = if (isActive) amplitude.coerceIn(0.08f, 1f) else 0.08f
    val animatedLatest by animateFloatAsState(
        targetValue = targetAmp,
        animationSpec = tween(durationMillis = 80),
        label = "waveform_amp",
    )

    // Shift the history left by one sample whenever a new amplitude arrives.
    LaunchedEffect(amplitude, isActive) {
        if (history.isEmpty()) return@LaunchedEffect
        history.removeAt(0)
        // Stored active samples use a floor of 0.1, and inactive ones store 0.08.
        history.add(if (isActive) amplitude.coerceIn(0.1f, 1f) else 0.08f)
    }

    val barCount = 24
    Canvas(modifier = modifier.fillMaxWidth().height(44.dp)) {
        val gap = 6.dp.toPx()
        // Splits the width into 24 bars with 23 gaps; for example, 300 px with 6 px gaps gives
        // (300 − 138) / 24 = 6.75 px per bar, never under 4 px.
        val barWidth = ((size.width - (barCount - 1) * gap) / barCount).coerceAtLeast(4f)
        val centerY = size.height / 2f

        for (i in 0 until barCount) {
            // The last bar follows the animated live amplitude.
            val amp = if (i == barCount - 1) animatedLatest else history[i]
            // Bar height scales with the canvas height but never drops below 6 dp, so quiet
            // samples stay visible.
            val barHeight = (size.height * amp).coerceAtLeast(6.dp.toPx())
            val left = i * (barWidth + gap)
            val color = when {
                !isActive -> SoftBorder
                amp > 0.55f -> RecordingCoral
                else -> ForestPrimary
            }
            drawRoundRect(
                color = color,
                topLeft = Offset(left, centerY - barHeight / 2),
                size = Size(barWidth, barHeight),
                cornerRadius = CornerRadius(barWidth / 2, barWidth / 2),
            )
        }
    }
}
