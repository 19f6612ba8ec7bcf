/*
 * Draws one pill-shaped selectable button, used by both the pace and pause groups. Selection
 * changes only the colours: amber with black content when selected, and cardColor with white
 * content otherwise.
 */
package com.rensato.app.ui.screens.summary

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.rensato.app.ui.theme.amberPracticeText
import com.rensato.app.ui.theme.cardColor

@Composable
internal fun RowScope.PaceFeelingButton(
    text: String,
    imageVector: ImageVector,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val bg = if (selected) amberPracticeText else cardColor
    val fg = if (selected) Color.Black else Color.White
    // weight(1f) gives each sibling an equal share of the row. A long label such as "Demasiado
    // rápido" is therefore cut to one line with an ellipsis instead of widening its button.
    Button(
        onClick = onClick,
        modifier = Modifier.weight(1f).height(48.dp),
        shape = RoundedCornerShape(26.dp),
        colors = ButtonDefaults.buttonColors(containerColor = bg, contentColor = fg),
    ) {
        // The icon has no content description, so the label text alone names the choice for
        // accessibility.
        Icon(imageVector, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text(text, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
