/*
 * Fills a button's row with a refresh icon tinted ForestPrimary, a 6 dp gap and the label
 * "Reiniciar colores" in InkHighContrast. As a RowScope extension, it can only be called from
 * row-scoped content.
 */
package com.rensato.app.ui.screens.reading

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rensato.app.ui.theme.ForestPrimary
import com.rensato.app.ui.theme.InkHighContrast

@Composable
internal fun RowScope.ResetColorsButtonContent() {
    // The icon is decorative: the text that follows supplies the accessible label.
    Icon(Icons.Rounded.Refresh, contentDescription = null, tint = ForestPrimary)
    Spacer(Modifier.width(6.dp))
    Text("Reiniciar colores", color = InkHighContrast)
}
