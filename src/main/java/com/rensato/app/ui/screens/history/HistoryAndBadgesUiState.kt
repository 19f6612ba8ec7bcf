/*
 * Holds an immutable snapshot of what a history and badges screen shows: the student, their
 * reading sessions, badges keyed by string, a streak count and an encouragement message.
 */
package com.rensato.app.ui.screens.history

import com.rensato.app.data.local.entity.ReadingSessionEntity
import com.rensato.app.data.local.entity.StudentBadgeEntity
import com.rensato.app.data.local.entity.StudentEntity

/**
 * Every field defaults to null, empty or zero, so a bare instance stands for the state before any
 * data arrives.
 */
data class HistoryAndBadgesUiState(
    val student: StudentEntity? = null,
    val sessions: List<ReadingSessionEntity> = emptyList(),
    val badgesByKey: Map<String, StudentBadgeEntity> = emptyMap(),
    val streakDays: Int = 0,
    val encouragementMessage: String = "",
)
