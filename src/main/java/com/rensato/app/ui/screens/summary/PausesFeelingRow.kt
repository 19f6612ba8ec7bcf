/*
 * Places the pause buttons in a full-width row 6 dp below the content above it, with 12 dp gaps.
 * Each choice is sent to vm.selectPausesFeeling.
 */
package com.rensato.app.ui.screens.summary

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun PausesFeelingRow(vm: SummaryViewModel) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        PausesFeelingButtons(vm, onSelect = vm::selectPausesFeeling)
    }
}
