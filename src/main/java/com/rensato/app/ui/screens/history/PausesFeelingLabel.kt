/*
 * Renders one line of text showing a reading session's pauses value after a Spanish label, using
 * the body typography style and a fixed high-contrast ink color.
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

/**
 * Internal, so the session card in HistoryAndBadgesScreen.kt can call it.
 */
@Composable
internal fun PausesFeelingLabel(session: ReadingSessionEntity) {
    // Padding is fixed at 10 dp horizontally and 5 dp vertically, because no modifier parameter is
    // accepted from callers.
    Text(
        text = "Pausas: ${session.pausesFeeling}",
        modifier =
            Modifier
                .padding(horizontal = 10.dp, vertical = 5.dp),
        color = inkHighContrast,
        style = MaterialTheme.typography.bodyMedium,
    )
}
