/*
 * Lays out the view model's practice words as wrapping chips with 12 dp gaps both across and
 * between lines. A tap on a chip passes that word to vm.practiceWordWithTts.
 */
package com.rensato.app.ui.screens.summary

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun PracticeWordChipsRow(vm: SummaryViewModel) {
    FlowRow(
        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // PracticeWordChips is a FlowRowScope extension, so it can only be called inside this
        // block.
        PracticeWordChips(
            words = vm.practiceWords,
            onWordClick = vm::practiceWordWithTts,
        )
    }
}
