/*
 * Backs the history and badges screen for one student: the sessions newest first, the earned
 * badges by key, the streak and an encouragement line, the effects mute flag and which recording
 * is playing.
 */
package com.rensato.app.ui.screens.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.rensato.app.AppContainer
import com.rensato.app.speech.RecordingPlaybackState
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * studentId is fixed for the life of the ViewModel and reaches it only through factory, so a
 * different student needs a new instance.
 */
class HistoryAndBadgesViewModel(
    private val container: AppContainer,
    private val studentId: Long
) : ViewModel() {

    /**
     * combine emits a fresh state whenever the student, the sessions or the badges flow emits, and
     * each time it rebuilds the whole state. stateIn keeps the upstream alive for 5 s after the
     * last collector leaves and starts from an empty HistoryAndBadgesUiState.
     */
    val uiState: StateFlow<HistoryAndBadgesUiState> = combine(
        container.repository.observeStudent(studentId),
        container.repository.observeSessionsForStudent(studentId),
        container.repository.observeBadgesForStudent(studentId)
    ) { student, sessions, badges ->
        val gamification = container.gamificationEngine
        // Day keys are made distinct first, so several sessions on one day count as a single day;
        // for example, keys [d1, d1, d2] reach calculateStreakDays as [d1, d2].
        val streak = gamification.calculateStreakDays(sessions.map { it.dayKey }.distinct())
        // The student may be null before its row is loaded; orEmpty then passes an empty name to
        // the encouragement message.
        HistoryAndBadgesUiState(
            student = student,
            sessions = sessions,
            badgesByKey = badges.associateBy { it.badgeKey },
            streakDays = streak,
            encouragementMessage = gamification.buildEncouragementMessage(
                student?.name.orEmpty(), sessions.size, streak, badges.size
            )
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), HistoryAndBadgesUiState())

    /**
     * The screen sees false until the preferences flow delivers its first value.
     */
    val muteEffects: StateFlow<Boolean> = container.preferencesManager.preferences
        .map { it.muteEffects }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /**
     * playbackState is handed on straight from the shared playback manager, not re-shared in this
     * ViewModel's scope.
     */
    val playbackState: StateFlow<RecordingPlaybackState> = container.audioPlaybackManager.playbackState

    fun toggleMuteEffects() {
        viewModelScope.launch { container.preferencesManager.toggleMuteEffects() }
    }

    /** Plays the recording at this path, or stops it when it is the one playing. */
    fun togglePlayRecording(path: String) {
        // Text-to-speech is stopped before the recording is toggled, so the two never play at the
        // same time.
        container.ttsManager.stop()
        container.audioPlaybackManager.toggleRecordingPlayback(path)
    }

    override fun onCleared() {
        super.onCleared()
        // Leaving the screen stops any recording still playing, since the playback manager
        // outlives this ViewModel.
        container.audioPlaybackManager.stopRecordingPlayback()
    }

    companion object {
        fun factory(container: AppContainer, studentId: Long): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // modelClass is not checked: whatever class is asked for, a
                    // HistoryAndBadgesViewModel is built and cast to T.
                    return HistoryAndBadgesViewModel(container, studentId) as T
                }
            }
        }
    }
}
