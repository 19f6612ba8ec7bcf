/*
 * Shows a session's reading speed as a label in the primary colour, built from wordsPerMinute. A
 * value of 92 renders as "92 PPM".
 */
package com.rensato.app.ui.screens.history

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rensato.app.data.local.entity.ReadingSessionEntity
import com.rensato.app.ui.theme.forestPrimary

@Composable
internal fun SessionWpmLabel(session: ReadingSessionEntity) {
    // The padding and labelLarge style are the same as in the accuracy label.
    Text(
        "${session.wordsPerMinute} PPM",
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
        color = forestPrimary,
        style = MaterialTheme.typography.labelLarge,
    )
}
