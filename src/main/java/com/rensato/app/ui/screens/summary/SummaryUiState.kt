/*
 * Immutable summary screen state: an optional session, the student name, earned badges, and a
 * newly unlocked flag.
 */
package com.rensato.app.ui.screens.summary

import com.rensato.app.data.local.entity.ReadingSessionEntity
import com.rensato.app.domain.model.BadgeType

data class SummaryUiState(
    val session: ReadingSessionEntity? = null,
    val studentName: String = "",
    val earnedBadges: List<BadgeType> = emptyList(),
    val newlyUnlockedValiente: Boolean = false
)
