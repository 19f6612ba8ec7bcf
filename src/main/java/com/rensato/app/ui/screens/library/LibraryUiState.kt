/*
 * Holds an immutable state for the library screen: the student, the available texts, per-text
 * completion counts, reading and badge totals, the streak, a message and the license status.
 */
package com.rensato.app.ui.screens.library

import com.rensato.app.data.local.entity.ReadingTextEntity
import com.rensato.app.data.local.entity.StudentEntity
import com.rensato.app.domain.licensing.LicenseState

/**
 * A no-argument instance has no student or texts, all counts at zero, and license state Trial.
 */
data class LibraryUiState(
    val student: StudentEntity? = null,
    val texts: List<ReadingTextEntity> = emptyList(),
    /** Lecturas finalizadas por id de texto. */
    val completedTextCounts: Map<Long, Int> = emptyMap(),
    val totalReadings: Int = 0,
    val streakDays: Int = 0,
    val unlockedBadgesCount: Int = 0,
    val encouragementMessage: String = "",
    val licenseState: LicenseState = LicenseState.Trial,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
)
