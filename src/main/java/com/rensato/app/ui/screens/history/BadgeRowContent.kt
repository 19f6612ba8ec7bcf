/*
 * Draws one row of badge cards for a lazy list, where each element of items is the list of badge
 * types making up that row. Each card looks up its badge key in the UI state's earned map. The
 * lookup decides whether the card is unlocked and what earn count it shows.
 */
package com.rensato.app.ui.screens.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rensato.app.domain.model.BadgeType
import com.rensato.app.ui.components.BadgeCard

class BadgeRowContent(private val items: List<List<BadgeType>>, private val twoColumns: Boolean, private val uiState: State<HistoryAndBadgesUiState>) :
    @Composable (
        (LazyItemScope,
        Int,
    ) ->
        Unit
    ) {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val rowItems = items[index]
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top,
        ) {
            rowItems.forEach { type ->
                val earnedRecord = uiState.value.badgesByKey[type.key]
                BadgeCard(
                    type = type,
                    unlocked = earnedRecord != null,
                    timesEarned = earnedRecord?.timesEarned ?: 0,
                    modifier = Modifier.weight(1f),
                )
            }
            // Keeps a lone badge at half width in two-column layout
            if (twoColumns && rowItems.size == 1) Spacer(Modifier.weight(1f))
        }
    }
}
