/*
 * Draws the timer part of a compact reading bar as row children: an icon showing whether the timer
 * is on, plus the elapsed time only while it is shown.
 */
package com.rensato.app.ui.screens.reading

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.material.icons.rounded.TimerOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.rensato.app.ui.theme.forestPrimary
import com.rensato.app.ui.theme.inkHighContrast

@Composable
internal fun RowScope.CompactBarTimerContent(showTimer: Boolean, elapsedSeconds: Int) {
    // The content description is the same for both icons, so only the image shows the on or off
    // state.
    Icon(
        imageVector = if (showTimer) Icons.Rounded.Timer else Icons.Rounded.TimerOff,
        contentDescription = "Cronómetro",
        tint = forestPrimary,
    )
    // When the timer is hidden, elapsedSeconds is ignored and no spacer is added.
    if (showTimer) {
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = formatSeconds(elapsedSeconds),
            color = inkHighContrast,
        )
    }
}
