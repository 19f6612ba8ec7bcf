/*
 * Shows an icon button that flips the view model's effect-sound mute flag. The icon and its
 * Spanish accessibility label are both read from vm.muteEffects at composition, so they reflect
 * the current state and name the action a tap will take.
 */
package com.rensato.app.ui.screens.summary

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.rensato.app.ui.theme.amberPracticeText

@Composable
internal fun RowScope.MuteEffectsButton(vm: SummaryViewModel) {
    // Because this is a RowScope extension, weight(0.5f) takes a share of the row's width in
    // proportion to the weights of its siblings.
    FilledIconButton(
        onClick = vm::toggleMuteEffects,
        colors = IconButtonDefaults.filledIconButtonColors(
            containerColor = amberPracticeText,
            contentColor = Color.Black,
        ),
        modifier = Modifier.weight(0.5f).height(44.dp),
    ) {
        Icon(
            imageVector = if (vm.muteEffects.value) Icons.Filled.VolumeOff else Icons.Filled.VolumeUp,
            contentDescription = if (vm.muteEffects.value) "Activar sonidos" else "Silenciar sonidos",
        )
    }
}
