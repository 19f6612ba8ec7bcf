/*
 * Renders RowScope content, such as a button's, made of one "Quitar" text label tinted with the
 * accent color passed to the constructor.
 */
package com.rensato.app.ui.screens.license

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class LicenseStatusCardButtonContent(
    private val accentColor: Color
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(
            text = "Quitar",
            color = accentColor
        )
    }
}
