/*
 * One badge of the badge map: a gold star with its title and description once earned (with how
 * many times), or a grey lock with the hint that tells how to earn it.
 */
package com.rensato.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rensato.app.domain.model.BadgeType
import com.rensato.app.ui.theme.cardWhite
import com.rensato.app.ui.theme.goldStar
import com.rensato.app.ui.theme.inkSecondary
import com.rensato.app.ui.theme.softBorder
import com.rensato.app.ui.theme.WarmParchmentSurface

/**
 * Every visual choice here hangs on unlocked alone; timesEarned is read only when the badge is
 * unlocked and defaults to 0, so callers that never pass it get a plain "Conseguida" label.
 */
@Composable
fun BadgeCard(
    type: BadgeType,
    unlocked: Boolean,
    timesEarned: Int = 0,
    modifier: Modifier = Modifier,
) {
    // Unlocked cards get a white surface with a gold border, and locked ones the parchment surface
    // with the soft border, so the two states differ before any text is read.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = if (unlocked) cardWhite else WarmParchmentSurface,
        border = BorderStroke(1.dp, if (unlocked) goldStar else softBorder)
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The icon has a null contentDescription because the status line below already states
            // in text whether the badge is earned or locked.
            Icon(
                if (unlocked) Icons.Rounded.Star else Icons.Rounded.Lock,
                contentDescription = null,
                tint = if (unlocked) goldStar else inkSecondary,
                modifier = Modifier.size(36.dp)
            )
            Column {
                Text(type.title, style = MaterialTheme.typography.titleMedium)
                // There are three outcomes: a locked badge always reads "Bloqueada", whatever
                // timesEarned holds; unlocked with timesEarned 3 gives "Conseguida ×3"; unlocked
                // with 0 or less gives "Conseguida" with no count.
                Text(
                    if (!unlocked) "Bloqueada" else if (timesEarned > 0) "Conseguida ×$timesEarned" else "Conseguida",
                    style = MaterialTheme.typography.labelLarge,
                    color = if (unlocked) goldStar else inkSecondary
                )
                // A locked card shows unlockHint instead of shortDescription, so the reader sees
                // how to earn the badge, not what it stands for.
                Text(
                    if (unlocked) type.shortDescription else type.unlockHint,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
