/*
 * Shows the reader's pace feeling for a session as "Ritmo: " followed by the stored paceFeeling
 * text, drawn in high-contrast ink.
 */
package com.rensato.app.ui.screens.history

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rensato.app.data.local.entity.ReadingSessionEntity
import com.rensato.app.ui.theme.inkHighContrast

@Composable
internal fun SessionPaceLabel(session: ReadingSessionEntity) {
    // paceFeeling is inserted as it stands, with no formatting. The style is bodyMedium rather
    // than the labelLarge used by the numeric labels.
    Text(
        "Ritmo: ${session.paceFeeling}",
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
        color = inkHighContrast,
        style = MaterialTheme.typography.bodyMedium,
    )
}
