/*
 * Shows a session's accuracy as a small sage-coloured label, marked as approximate. For example,
 * an accuracyPercent of 87 renders as "Precisión ~87%".
 */
package com.rensato.app.ui.screens.history

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rensato.app.data.local.entity.ReadingSessionEntity
import com.rensato.app.ui.theme.sageCorrectText

@Composable
internal fun SessionAccuracyLabel(session: ReadingSessionEntity) {
    // The padding and labelLarge style are the same as in the words-per-minute label.
    Text(
        "Precisión ~${session.accuracyPercent}%",
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
        color = sageCorrectText,
        style = MaterialTheme.typography.labelLarge,
    )
}
