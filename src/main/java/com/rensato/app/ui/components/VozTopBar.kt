/*
 * The top bar every screen draws: an optional back arrow, the title with a subtitle or the
 * student's name under it, the screen's own actions, and the toggle that mutes the sound effects.
 */
package com.rensato.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.VolumeOff
import androidx.compose.material.icons.automirrored.rounded.VolumeUp
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import com.rensato.app.ui.theme.forestPrimary
import com.rensato.app.ui.theme.inkSecondary
import com.rensato.app.ui.theme.ivoryBackground

/**
 * A null onBack hides the back arrow. The subtitle wins over the student's name when both are
 * given.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VozTopBar(
    title: String,
    muteEffects: Boolean,
    onToggleMute: () -> Unit,
    subtitle: String? = null,
    studentName: String? = null,
    onBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    TopAppBar(
        title = {
            Column {
                Text(title, style = MaterialTheme.typography.titleLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
                (subtitle ?: studentName)?.let {
                    Text(it, style = MaterialTheme.typography.bodyMedium, color = inkSecondary, maxLines = 1)
                }
            }
        },
        navigationIcon = {
            if (onBack != null) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "Volver", tint = forestPrimary)
                }
            }
        },
        actions = {
            actions()
            IconButton(onClick = onToggleMute) {
                Icon(
                    if (muteEffects) Icons.AutoMirrored.Rounded.VolumeOff else Icons.AutoMirrored.Rounded.VolumeUp,
                    contentDescription = if (muteEffects) "Activar sonidos" else "Silenciar sonidos",
                    tint = forestPrimary
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = ivoryBackground)
    )
}
