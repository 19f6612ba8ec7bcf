/*
 * Emits three pause buttons into the caller's row, following the same pattern as the pace group. A
 * button counts as selected on an exact string match against vm.pausesFeeling, and the clicked
 * label goes to onSelect. The pause group reuses PaceFeelingButton, so both groups look the same.
 */
package com.rensato.app.ui.screens.summary

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.PausesFeelingButtons(vm: SummaryViewModel, onSelect: (String) -> Unit) {
    PaceFeelingButton("Normal", Icons.Filled.Pause, vm.pausesFeeling == "Normal") { onSelect("Normal") }
    PaceFeelingButton("Muchas pausas", Icons.Filled.ChatBubbleOutline, vm.pausesFeeling == "Muchas pausas") {
        onSelect("Muchas pausas")
    }
    PaceFeelingButton("Cortadas", Icons.Filled.RecordVoiceOver, vm.pausesFeeling == "Cortadas") {
        onSelect("Cortadas")
    }
}
