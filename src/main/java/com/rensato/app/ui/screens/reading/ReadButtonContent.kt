/*
 * Fills a button's row with a microphone icon, an 8 dp gap and the white label "Leer". The
 * RowScope receiver means it can only be called from row-scoped content such as a Button's lambda.
 */
package com.rensato.app.ui.screens.reading

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.ReadButtonContent() {
    // The null description leaves the icon unannounced, so screen readers rely on the text label
    // beside it.
    Icon(Icons.Rounded.Mic, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text(
        "Leer",
        color = Color.White,
        style = MaterialTheme.typography.titleMedium,
    )
}
