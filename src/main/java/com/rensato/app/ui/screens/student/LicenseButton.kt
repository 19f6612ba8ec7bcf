/*
 * Draws a pill-shaped outlined button with a badge icon and a label, and calls onOpenLicense when
 * tapped. Both the icon and the label switch on whether the license is fully unlocked.
 */
package com.rensato.app.ui.screens.student

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.VerifiedUser
import androidx.compose.material.icons.rounded.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rensato.app.domain.licensing.LicenseState
import com.rensato.app.ui.theme.forestPrimary
import com.rensato.app.ui.theme.inkHighContrast
import com.rensato.app.ui.theme.softBorder

/**
 * The license is held as a Compose State rather than a plain value, so reading its value inside
 * invoke ties this button to later license changes.
 */
internal class LicenseButton(
    private val onOpenLicense: () -> Unit,
    private val licenseState: State<LicenseState>
) {
    @Composable
    operator fun invoke() {

        // A fully unlocked license shows the verified badge and the label Licencia. Any other
        // state shows the premium badge and Activar licencia. The icon has no content description
        // because the label already names the action.
        OutlinedButton(
            onClick = onOpenLicense,
            shape = RoundedCornerShape(24.dp),
            border = BorderStroke(1.dp, softBorder),
            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp),
            content = {
            Icon(
                imageVector = if (licenseState.value.isFullUnlocked) Icons.Rounded.VerifiedUser else Icons.Rounded.WorkspacePremium,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = forestPrimary
            )
            Spacer(modifier = Modifier.size(6.dp))
            Text(
                text = if (licenseState.value.isFullUnlocked) "Licencia" else "Activar licencia",
                color = inkHighContrast
            )
        },
        )
    }
}
