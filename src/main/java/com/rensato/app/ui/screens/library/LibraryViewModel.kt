/*
 * Backs the library screen for one student: the texts, how often the student finished each one,
 * totals, streak, badges and an encouragement line, the license state and the messages of the last
 * action, plus the text-to-speech state the voice dialog shows. Adding a custom text needs the
 * full license, as opening one does.
 */
package com.rensato.app.ui.screens.library

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.rensato.app.AppContainer
import com.rensato.app.speech.SpanishVoiceOption
import com.rensato.app.speech.TtsStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class LibraryViewModel(
    private val container: AppContainer,
    private val studentId: Long
) : ViewModel() {

    private val repository = container.repository
    private val gamification = container.gamificationEngine

    /** Error and success message of the last action; both null when nothing is to be said. */
    private val messages = MutableStateFlow<Pair<String?, String?>>(null to null)

    val uiState: StateFlow<LibraryUiState> = combine(
        repository.observeStudent(studentId),
        repository.observeAllTexts(),
        repository.observeSessionsForStudent(studentId),
        repository.observeBadgesForStudent(studentId),
        container.licenseManager.licenseState
    ) { student, texts, sessions, badges, licenseState ->
        val streak = gamification.calculateStreakDays(sessions.map { it.dayKey }.distinct())
        LibraryUiState(
            student = student,
            texts = texts,
            completedTextCounts = sessions.mapNotNull { it.textId }.groupingBy { it }.eachCount(),
            totalReadings = sessions.size,
            streakDays = streak,
            unlockedBadgesCount = badges.size,
            encouragementMessage = gamification.buildEncouragementMessage(
                student?.name.orEmpty(), sessions.size, streak, badges.size
            ),
            licenseState = licenseState,
            isLoading = false
        )
    }.combine(messages) { state, (error, success) ->
        state.copy(errorMessage = error, successMessage = success)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), LibraryUiState(isLoading = true))

    val muteEffects: StateFlow<Boolean> = container.preferencesManager.preferences
        .map { it.muteEffects }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    val ttsStatus: StateFlow<TtsStatus> = container.ttsManager.status
    val availableVoices: StateFlow<List<SpanishVoiceOption>> = container.ttsManager.availableVoices
    /** Empty while the automatic choice is in use. */
    val selectedVoiceName: StateFlow<String> = container.ttsManager.selectedVoiceName
        .map { it.orEmpty() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), "")
    val activeVoiceLabel: StateFlow<String> = container.ttsManager.activeVoiceLabel

    fun toggleMuteEffects() {
        viewModelScope.launch { container.preferencesManager.toggleMuteEffects() }
    }

    fun dismissMessage() {
        messages.value = null to null
    }

    fun deleteCustomText(textId: Long) {
        viewModelScope.launch { repository.deleteCustomText(textId) }
    }

    fun addCustomText(title: String, content: String, level: Int, onCreated: (Long) -> Unit) {
        if (!container.licenseManager.licenseState.value.isFullUnlocked) {
            messages.value = "Los textos propios están disponibles en la versión completa. " +
                "Activá una licencia para crearlos." to null
            return
        }
        viewModelScope.launch {
            val id = repository.addCustomText(title, content, level)
            messages.value = null to "Guardamos «${title.trim()}» en tus textos."
            onCreated(id)
        }
    }

    /** A blank name goes back to the automatic choice; the container hands the saved name to TTS. */
    fun selectVoice(voiceName: String) {
        viewModelScope.launch { container.preferencesManager.setSelectedVoiceName(voiceName) }
    }

    fun previewVoice(voiceName: String) {
        container.ttsManager.previewVoice(voiceName.ifBlank { null })
    }

    fun refreshTts() {
        container.ttsManager.initialize()
    }

    fun buildInstallTtsIntent(): Intent = container.ttsManager.buildInstallVoiceIntent()

    companion object {
        fun factory(container: AppContainer, studentId: Long): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return LibraryViewModel(container, studentId) as T
                }
            }
        }
    }
}
