/*
 * The app's main call-to-action button: full width, forest green, with an optional leading icon.
 */
package com.rensato.app.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.rensato.app.ui.theme.forestPrimary

/**
 * fillMaxWidth and the 56dp height are chained after the caller's modifier, so every use of the
 * button is full width at that fixed height.
 */
@Composable
fun VozPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    enabled: Boolean = true,
) {
    // Only the container colour is overridden. With enabled false, onClick is not called, and the
    // look for the disabled state comes from ButtonDefaults.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier.fillMaxWidth().height(56.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = forestPrimary)
    ) {
        // When there is no icon, the spacer is left out too, so the text is not pushed off centre.
        if (icon != null) {
            // The icon has a null contentDescription because the label text beside it already
            // names the action.
            Icon(icon, contentDescription = null)
            Spacer(Modifier.width(8.dp))
        }
        Text(text, fontWeight = FontWeight.Bold)
    }
}
