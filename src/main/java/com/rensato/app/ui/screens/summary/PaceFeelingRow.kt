/*
 * Places the pace buttons in a full-width row with 12 dp gaps and sends each choice to
 * vm.selectPaceFeeling. Each button's weight(1f) splits the row's width equally among the three.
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
internal fun PaceFeelingRow(vm: SummaryViewModel) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        PaceFeelingButtons(vm, onSelect = vm::selectPaceFeeling)
    }
}
