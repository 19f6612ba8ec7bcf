/*
 * Draws a one-shot overlay of falling confetti circles and five-pointed stars whenever trigger
 * turns true. A seeded particle list is built once, and an effect keyed on trigger runs a progress
 * value from 0 to 1 over 3200 ms. The Canvas reads that progress on every frame to place, sway and
 * fade each particle.
 */
package com.rensato.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.rensato.app.ui.theme.amberAccent
import com.rensato.app.ui.theme.forestPrimary
import com.rensato.app.ui.theme.goldStar
import com.rensato.app.ui.theme.recordingCoral
import com.rensato.app.ui.theme.sageCorrectText
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

@Composable
fun ConfettiCelebration(trigger: Boolean, modifier: Modifier = Modifier) {
    val progress = remember { Animatable(0f) }
    // Fixed seed so the particle layout is the same on every celebration
    val particles = remember {
        val rnd = Random(2026)
        val palette = listOf(goldStar, amberAccent, forestPrimary, sageCorrectText, recordingCoral)
        // Colours cycle through the five palette entries by index, so 42 particles give two
        // colours 9 particles and three colours 8.
        List(42) { index ->
            CelebrationParticle(
                startXFraction = rnd.nextFloat(),
                startYOffset = -rnd.nextFloat() * 0.35f,
                fallSpeed = 0.75f + rnd.nextFloat() * 0.65f,
                swayAmplitude = 18f + rnd.nextFloat() * 34f,
                swayFreq = 2f + rnd.nextFloat() * 3f,
                sizePx = 9f + rnd.nextFloat() * 11f,
                isStar = rnd.nextBoolean(),
                color = palette[index % palette.size],
            )
        }
    }

    // The effect restarts only when trigger changes, so setting it to true again while it is
    // already true replays nothing.
    LaunchedEffect(trigger) {
        if (!trigger) return@LaunchedEffect
        // Resetting to 0 first lets a later celebration start from the top instead of staying at
        // the finished value of 1.
        progress.snapTo(0f)
        progress.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 3200, easing = LinearEasing),
        )
    }

    // The Canvas leaves composition once progress reaches 1, and nothing shows again until trigger
    // goes false and then true.
    if (!trigger || progress.value >= 1f) return

    Canvas(modifier = modifier.fillMaxSize()) {
        val t = progress.value
        // Fade out over the last quarter of the animation
        val fade = if (t > 0.75f) (1f - ((t - 0.75f) / 0.25f)).coerceIn(0f, 1f) else 0.92f
        particles.forEach { p ->
            val y = (p.startYOffset + t * p.fallSpeed * 1.35f) * size.height
            // The 30 px margin skips particles that are still above the top or have already fallen
            // past the bottom.
            if (y < -30f || y > size.height + 30f) return@forEach
            // A swayFreq of 2 completes two full side-to-side cycles over the whole animation.
            val x = p.startXFraction * size.width + sin(t * p.swayFreq * 2.0 * PI).toFloat() * p.swayAmplitude
            val color = p.color.copy(alpha = fade)
            if (p.isStar) {
                drawStar(Offset(x, y), p.sizePx, color)
            } else {
                drawCircle(color = color, radius = p.sizePx * 0.52f, center = Offset(x, y))
            }
        }
    }
}

// Five-pointed star: ten vertices alternating between outer and inner radius, starting at the top
private fun DrawScope.drawStar(center: Offset, outerRadius: Float, color: Color) {
    val innerRadius = outerRadius * 0.45f
    val path = Path()
    for (step in 0 until 10) {
        // Each step turns 36 degrees, and the start at −90 degrees is straight up because the
        // canvas y axis points down.
        val angleRad = Math.toRadians(-90.0 + step * 36.0)
        val radius = if (step % 2 == 0) outerRadius else innerRadius
        val x = center.x + (cos(angleRad) * radius).toFloat()
        val y = center.y + (sin(angleRad) * radius).toFloat()
        if (step == 0) path.moveTo(x, y) else path.lineTo(x, y)
    }
    path.close()
    drawPath(path = path, color = color)
}
