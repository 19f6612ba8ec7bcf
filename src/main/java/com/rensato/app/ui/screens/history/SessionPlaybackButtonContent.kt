/*
 * Fills a playback button's row with an icon and a label that switch together on isPlaying. While
 * playing, the row shows the stop icon and "Detener". Otherwise it shows headphones and
 * "Escucharme". Both the icon and the text use the forest primary colour.
 */
package com.rensato.app.ui.screens.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Headphones
import androidx.compose.material.icons.rounded.StopCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rensato.app.ui.theme.forestPrimary

@Composable
internal fun RowScope.SessionPlaybackButtonContent(isPlaying: Boolean) {
    // The null content description marks the icon as decorative, so only the text label that
    // follows names the action.
    Icon(
        if (isPlaying) Icons.Rounded.StopCircle else Icons.Rounded.Headphones,
        null,
        Modifier.size(18.dp),
        forestPrimary,
    )
    Spacer(Modifier.width(6.dp))
    Text(
        if (isPlaying) "Detener" else "Escucharme",
        color = forestPrimary,
    )
}
