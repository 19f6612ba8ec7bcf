/*
 * Draws the speech toggle of a compact reading bar as row children, with the icon and the label
 * both switching on whether speech is playing.
 */
package com.rensato.app.ui.screens.reading

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayCircleOutline
import androidx.compose.material.icons.rounded.StopCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.rensato.app.ui.theme.forestPrimary

@Composable
internal fun RowScope.CompactBarTtsContent(isTtsSpeaking: Boolean) {
    // The icon has no content description because the Text beside it carries the spoken label.
    Icon(
        imageVector = if (isTtsSpeaking) Icons.Rounded.StopCircle else Icons.Rounded.PlayCircleOutline,
        contentDescription = null,
        tint = forestPrimary,
    )
    // Unlike the timer content, the spacer and the label are always present.
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        text = if (isTtsSpeaking) "Detener modelo" else "Escuchar modelo",
        color = forestPrimary,
    )
}
