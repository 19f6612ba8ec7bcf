/*
 * Emits three pace buttons into the caller's row. Each button counts as selected when
 * vm.paceFeeling equals its exact label string, and a click passes that same string to onSelect,
 * so the label text and the stored value must stay identical.
 */
package com.rensato.app.ui.screens.summary

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.filled.Timer
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.PaceFeelingButtons(vm: SummaryViewModel, onSelect: (String) -> Unit) {
    PaceFeelingButton("Bien", Icons.Filled.ThumbUp, vm.paceFeeling == "Bien") { onSelect("Bien") }
    PaceFeelingButton("Demasiado rápido", Icons.Filled.FlashOn, vm.paceFeeling == "Demasiado rápido") {
        onSelect("Demasiado rápido")
    }
    PaceFeelingButton("Demasiado lento", Icons.Filled.Timer, vm.paceFeeling == "Demasiado lento") {
        onSelect("Demasiado lento")
    }
}
