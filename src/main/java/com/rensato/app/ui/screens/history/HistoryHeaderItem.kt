/*
 * Renders the history section heading as a lazy-list item, with the current session count taken
 * from the shared UI state.
 */
package com.rensato.app.ui.screens.history

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class HistoryHeaderItem(private val uiState: State<HistoryAndBadgesUiState>) :
    @Composable (
        (LazyItemScope) ->
        Unit
    ) {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The count is the size of the sessions list, so three sessions give "Historial de
        // lecturas (3)". State is read during composition, so the heading updates when sessions
        // change.
        Text(
            "Historial de lecturas (${uiState.value.sessions.size})",
            modifier = Modifier.padding(top = 8.dp),
            style = MaterialTheme.typography.headlineMedium,
        )
    }
}
