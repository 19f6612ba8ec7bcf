/*
 * The encouragement card at the top of the history: the message and three counters (readings,
 * streak days, badges).
 */
package com.rensato.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rensato.app.ui.theme.forestPrimary
import com.rensato.app.ui.theme.forestPrimaryContainer

/**
 * The three counts are shown exactly as passed in, with no formatting or clamping, so a zero
 * appears as "0".
 */
@Composable
fun EncouragementBanner(
    message: String,
    totalAssessments: Int,
    streakDays: Int,
    badgesEarned: Int,
    modifier: Modifier = Modifier,
) {
    // fillMaxWidth is chained after the caller's modifier, so the banner spans the full width
    // whatever modifier it is given.
    Surface(modifier = modifier.fillMaxWidth(), shape = RoundedCornerShape(22.dp), color = forestPrimaryContainer) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(message, style = MaterialTheme.typography.titleMedium)
            Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                // The pairs are laid out in list order, left to right, each as a number above its
                // label; for example, totalAssessments 12 shows "12" over "Lecturas". A new
                // counter needs only another pair here.
                listOf(
                    "Lecturas" to totalAssessments,
                    "Días seguidos" to streakDays,
                    "Insignias" to badgesEarned
                ).forEach { (label, value) ->
                    Column {
                        // The string template turns the Int into text; the number is drawn larger
                        // and in the primary colour so it stands out from its label.
                        Text("$value", style = MaterialTheme.typography.headlineMedium, color = forestPrimary)
                        Text(label, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
    }
}
