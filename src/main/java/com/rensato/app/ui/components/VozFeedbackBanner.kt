/*
 * A message card with one action button: coral for an error, sage for a success.
 */
package com.rensato.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rensato.app.ui.theme.RecordingCoralBg
import com.rensato.app.ui.theme.recordingCoral
import com.rensato.app.ui.theme.sageCorrectBg
import com.rensato.app.ui.theme.sageCorrectText

/**
 * isError switches every colour at once. The banner never hides itself: dismissing it is up to
 * onActionClick, as the student screen does by passing its dismissMessage.
 */
@Composable
fun VozFeedbackBanner(
    message: String,
    isError: Boolean,
    actionLabel: String,
    onActionClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // textColor is worked out once because three places use it: the message, the button label and
    // the border.
    val textColor = if (isError) recordingCoral else sageCorrectText
    // The border is textColor at 35% alpha, so it follows the error or success tint without a
    // colour of its own.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = if (isError) RecordingCoralBg else sageCorrectBg,
        border = BorderStroke(1.dp, textColor.copy(alpha = 0.35f))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // weight(1f) gives the message all the width the button leaves, so a long message
            // wraps while the button keeps its natural size at the end of the row.
            Text(message, color = textColor, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
            TextButton(onClick = onActionClick) { Text(actionLabel, color = textColor) }
        }
    }
}
