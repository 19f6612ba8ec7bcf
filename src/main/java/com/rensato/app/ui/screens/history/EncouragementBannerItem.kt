/*
 * Renders the encouragement banner as the body of a lazy-list item. Counts come from collection
 * sizes: the sessions list gives total assessments and the number of badge map entries gives
 * badges earned.
 */
package com.rensato.app.ui.screens.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.rensato.app.ui.components.EncouragementBanner

internal class EncouragementBannerItem(private val uiState: State<HistoryAndBadgesUiState>) :
    @Composable (
        (LazyItemScope) ->
        Unit
    ) {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Reading uiState.value during composition ties this item to the state, so it recomposes
        // when the state changes.
        EncouragementBanner(
            message = uiState.value.encouragementMessage,
            totalAssessments = uiState.value.sessions.size,
            streakDays = uiState.value.streakDays,
            badgesEarned = uiState.value.badgesByKey.size,
        )
    }
}
