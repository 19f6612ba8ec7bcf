/*
 * Drives the reading-session summary screen: it loads the student's name and watches the stored
 * session, then exposes both with any badges earned through one state flow. Badge keys passed in
 * at creation seed the badge list, and practising a word with text-to-speech can add one more
 * badge. The view model's scope runs the repository calls and preference reads, while the
 * recording, speech and effect players come from the shared container. Applause plays once when
 * the screen opens, and all audio stops when the view model is cleared.
 */
package com.rensato.app.ui.screens.summary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.rensato.app.AppContainer
import com.rensato.app.data.local.entity.ReadingSessionEntity
import com.rensato.app.domain.model.BadgeType
import com.rensato.app.speech.RecordingPlaybackState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SummaryViewModel(
    private val container: AppContainer,
    private val studentId: Long,
    private val sessionId: Long,
    initialEarnedBadgeKeys: List<String>
) : ViewModel() {

    /**
     * Keys that BadgeType.fromKey maps to null are dropped, and a key passed twice yields a single
     * badge.
     */
    private val _uiState = MutableStateFlow(
        SummaryUiState(
            earnedBadges = initialEarnedBadgeKeys
                .mapNotNull(BadgeType::fromKey)
                .distinct()
        )
    )
    val uiState: StateFlow<SummaryUiState> = _uiState.asStateFlow()

    /**
     * Reads false until the preferences emit, and stops collecting five seconds after the last
     * subscriber leaves.
     */
    val muteEffects: StateFlow<Boolean> = container.preferencesManager.preferences
        .map { it.muteEffects }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    val playbackState: StateFlow<RecordingPlaybackState> = container.audioPlaybackManager.playbackState

    /** The stored session's answers and practice words, as the summary pieces read them. */
    val paceFeeling: String? get() = _uiState.value.session?.paceFeeling
    val pausesFeeling: String? get() = _uiState.value.session?.pausesFeeling
    val practiceWords: List<String> get() = _uiState.value.session?.let(::practiceWordsOf).orEmpty()

    /**
     * Set inside init before the applause call, so applause plays at most once for each instance.
     */
    private var applauseTriggered = false

    init {
        viewModelScope.launch {
            // A missing student leaves the name as an empty string.
            val student = container.repository.getStudent(studentId)
            _uiState.update { it.copy(studentName = student?.name.orEmpty()) }
        }

        viewModelScope.launch {
            // The session stays null until the first emission, then follows every stored change,
            // including self-assessment updates.
            container.repository.observeSessionById(sessionId)
                .collect { session ->
                    _uiState.update { it.copy(session = session) }
                }
        }

        viewModelScope.launch {
            if (!applauseTriggered) {
                applauseTriggered = true
                // Reads the mute setting once at this moment instead of observing it.
                container.audioPlaybackManager.playSoftApplause(container.preferencesManager.preferences.first().muteEffects)
            }
        }
    }

    fun toggleMuteEffects() {
        viewModelScope.launch {
            container.preferencesManager.toggleMuteEffects()
            // The preference is read again after toggling, so effects stop only when the new value
            // is muted.
            if (container.preferencesManager.preferences.first().muteEffects) {
                container.audioPlaybackManager.stopEffects()
            }
        }
    }

    fun togglePlayRecording() {
        // Does nothing until a session with a recording path is loaded, and stops speech first so
        // both players never overlap.
        val recordingPath = _uiState.value.session?.audioFilePath ?: return
        container.ttsManager.stop()
        container.audioPlaybackManager.toggleRecordingPlayback(recordingPath)
    }

    fun practiceWordWithTts(word: String) {
        container.audioPlaybackManager.stopRecordingPlayback()
        container.ttsManager.speakWord(word, rate = 0.8f)
        viewModelScope.launch {
            // A null result from the repository skips badge evaluation entirely.
            val updatedSession = container.repository.incrementSessionTtsPractice(sessionId) ?: return@launch
            val earnedEvent = container.gamificationEngine.evaluateValienteFromSummary(
                studentId = studentId,
                updatedTtsPracticeCount = updatedSession.ttsPracticeCount
            )
            // A non-null event adds VALIENTE and sets newlyUnlockedValiente; distinct keeps the badge listed
            // once when it was already earned.
            if (earnedEvent != null) {
                _uiState.update { state ->
                    state.copy(
                        earnedBadges = (state.earnedBadges + BadgeType.VALIENTE).distinct(),
                        newlyUnlockedValiente = true
                    )
                }
            }
        }
    }

    fun selectPaceFeeling(feeling: String) {
        // updateSelfAssessment writes both answers, so the stored pauses answer is passed back
        // unchanged, or null if the session has not loaded.
        val currentPauses = _uiState.value.session?.pausesFeeling
        viewModelScope.launch {
            container.repository.updateSelfAssessment(
                sessionId = sessionId,
                paceFeeling = feeling,
                pausesFeeling = currentPauses
            )
        }
    }

    fun selectPausesFeeling(feeling: String) {
        // Same as for pace: the current pace answer is passed back so only the pauses answer
        // changes.
        val currentPace = _uiState.value.session?.paceFeeling
        viewModelScope.launch {
            container.repository.updateSelfAssessment(
                sessionId = sessionId,
                paceFeeling = currentPace,
                pausesFeeling = feeling
            )
        }
    }

    /**
     * Stops speech, recording playback and effects so no audio keeps playing after the screen is
     * gone.
     */
    override fun onCleared() {
        super.onCleared()
        container.ttsManager.stop()
        container.audioPlaybackManager.stopRecordingPlayback()
        container.audioPlaybackManager.stopEffects()
    }

    companion object {
        fun factory(
            container: AppContainer,
            studentId: Long,
            sessionId: Long,
            earnedBadgeKeys: List<String>
        ): ViewModelProvider.Factory {
            // Ignores modelClass and always builds a SummaryViewModel, so the unchecked cast holds
            // only when that class is requested.
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return SummaryViewModel(container, studentId, sessionId, earnedBadgeKeys) as T
                }
            }
        }
    }
}

/** The words ReadingViewModel stored with the session, joined by "|". */
internal fun practiceWordsOf(session: ReadingSessionEntity): List<String> =
    session.practiceWordsSerialized.split("|").filter { it.isNotBlank() }
