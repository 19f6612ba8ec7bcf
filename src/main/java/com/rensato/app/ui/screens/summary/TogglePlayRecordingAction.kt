/*
 * Draws the play/stop control for the session recording, which is enabled only when the review is
 * in Script mode. The button icon and its caption both read vm.isPlaying, so they switch between
 * play and stop together after togglePlayRecording changes that flag. In any other mode the button
 * is disabled with dark colours and muted content, and a hint asks the user to switch views.
 */
package com.rensato.app.ui.screens.summary

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rensato.app.ui.theme.TextMuted
import com.rensato.app.ui.theme.amberPracticeText

@Composable
internal fun RecordingPlaybackControls(
    vm: SummaryViewModel,
    viewMode: ReviewViewMode,
) {
    // This is computed once per composition and drives three things: the button's enabled state,
    // the animated caption and the fallback hint. That keeps all three consistent.
    val isScript = viewMode == ReviewViewMode.Script
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        FilledIconButton(
            onClick = vm::togglePlayRecording,
            enabled = isScript,
            modifier = Modifier.size(52.dp),
            colors = IconButtonDefaults.filledIconButtonColors(
                containerColor = amberPracticeText,
                contentColor = Color.Black,
                disabledContainerColor = Color(0xFF131926),
                disabledContentColor = TextMuted,
            ),
        ) {
            Icon(
                imageVector = if (vm.isPlaying) Icons.Filled.Stop else Icons.Filled.PlayArrow,
                contentDescription = if (vm.isPlaying) "Detener grabación" else "Reproducir grabación",
            )
        }
        // The caption animates in and out with the mode. AnimatedVisibility keeps its content
        // during the exit animation, so when leaving Script the outgoing caption can briefly sit
        // beside the hint below.
        AnimatedVisibility(visible = isScript) {
            Text(
                text = if (vm.isPlaying) "Detener" else "Reproducir grabación",
                color = TextMuted,
                fontSize = 14.sp,
                modifier = Modifier.padding(start = 12.dp),
            )
        }
        // The hint shows only outside Script mode and appears without animation.
        if (!isScript) {
            Text(
                text = "Cambia a Corrección de frases",
                color = TextMuted,
                fontSize = 14.sp,
                modifier = Modifier.padding(start = 12.dp),
            )
        }
    }
}
