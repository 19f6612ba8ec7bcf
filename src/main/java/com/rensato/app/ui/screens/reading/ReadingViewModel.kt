/*
 * Runs one read-aloud session for a student and a text: it loads both, builds a
 * ReadingAlignmentEngine that turns speech-recognition partial and final results into word-token
 * statuses, and shows them through a single UI state flow. startReading must come first, since it
 * sets isListening, starts the seconds timer and opens the microphone. finishReading, called by
 * the user or by an automatic check once every word is resolved, stops audio, evaluates the
 * session, saves it, asks the gamification engine for awards and hands the session id and badge
 * keys to the stored callback. The isListening and isFinishing flags together stop a session from
 * being started or finished twice, and reset and text-to-speech actions are ignored while the
 * microphone is recording.
 */
package com.rensato.app.ui.screens.reading

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.rensato.app.AppContainer
import com.rensato.app.data.local.UserPreferences
import com.rensato.app.data.local.entity.ReadingSessionEntity
import com.rensato.app.domain.alignment.ReadingAlignmentEngine
import com.rensato.app.domain.model.WordStatus
import com.rensato.app.domain.model.WordToken
import com.rensato.app.speech.VoskModelState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ReadingViewModel(
    private val container: AppContainer,
    private val studentId: Long,
    private val textId: Long
) : ViewModel() {

    /**
     * Every change goes through update with copy, so the timer, the recognition callbacks and user
     * actions each modify only their own fields on the latest state.
     */
    private val _uiState = MutableStateFlow(ReadingUiState())
    val uiState: StateFlow<ReadingUiState> = _uiState.asStateFlow()

    /**
     * Until the first emission arrives, value is a default UserPreferences(), so the font, spacing
     * and timer actions below compute from defaults if called that early.
     */
    val preferences = container.preferencesManager.preferences
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), UserPreferences())

    val amplitude = container.readingAudioEngine.amplitude
    val voskState = container.voskModelManager.state
    val ttsStatus = container.ttsManager.status
    val isTtsSpeaking = container.ttsManager.isSpeaking

    /**
     * Stays null until the text loads; init, resetReading and startReading each replace it with a
     * new engine, which discards earlier alignment progress.
     */
    private var alignmentEngine: ReadingAlignmentEngine? = null
    private var timerJob: Job? = null
    /**
     * A non-null value means an automatic finish is scheduled; finishReading and onError set it
     * back to null.
     */
    private var autoFinishJob: Job? = null
    /**
     * Saved by startReading and invoked at the end of finishReading with the saved session id and
     * the awarded badge keys.
     */
    private var onSessionCompletedCallback: ((Long, List<String>) -> Unit)? = null

    companion object {
        fun factory(container: AppContainer, studentId: Long, textId: Long): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return ReadingViewModel(container, studentId, textId) as T
                }
            }
        }
    }

    init {
        // If the text is not found, state.text stays null and startReading, resetReading and the
        // text-to-speech actions do nothing.
        viewModelScope.launch {
            val student = container.repository.getStudent(studentId)
            val text = container.repository.getTextById(textId)
            if (text != null) {
                val engine = ReadingAlignmentEngine(text.content)
                alignmentEngine = engine
                _uiState.update {
                    it.copy(
                        text = text,
                        studentName = student?.name.orEmpty(),
                        tokens = engine.initialTokens()
                    )
                }
            }
        }
        // Loads in parallel with the text; startReading uses whatever model state exists at that
        // moment.
        viewModelScope.launch {
            container.voskModelManager.ensureModelLoaded()
        }
    }

    fun toggleMuteEffects() {
        viewModelScope.launch {
            container.preferencesManager.toggleMuteEffects()
        }
    }

    fun increaseFontSize() {
        viewModelScope.launch {
            // Steps by 2 sp from the current collected value, for example 18 becomes 20.
            container.preferencesManager.setFontSizeSp(preferences.value.fontSizeSp + 2)
        }
    }

    fun decreaseFontSize() {
        viewModelScope.launch {
            container.preferencesManager.setFontSizeSp(preferences.value.fontSizeSp - 2)
        }
    }

    fun cycleLineSpacing() {
        val cur = preferences.value.lineSpacingMultiplier
        // Cycles 1.35, 1.65, 2.0, 1.35: 1.35 is below 1.5 and gives 1.65; 1.65 is below 1.85 and
        // gives 2.0; 2.0 falls to else and gives 1.35.
        val next = when {
            cur < 1.5f -> 1.65f
            cur < 1.85f -> 2.0f
            else -> 1.35f
        }
        viewModelScope.launch {
            container.preferencesManager.setLineSpacingMultiplier(next)
        }
    }

    fun toggleTimerVisibility() {
        viewModelScope.launch {
            container.preferencesManager.setShowTimer(!preferences.value.showTimer)
        }
    }

    fun setModelRate(rate: Float) {
        _uiState.update { it.copy(modelRate = rate) }
        // Si está hablando, reiniciar con la nueva velocidad
        if (isTtsSpeaking.value) {
            // Restarts the full text from the beginning at the new rate, not from the current
            // position.
            _uiState.value.text?.content?.let { container.ttsManager.speakFullText(it, rate) }
        }
    }

    fun toggleListenModel() {
        // Playback is blocked while the microphone is recording, so model speech is never captured
        // in a session.
        if (_uiState.value.isListening) return
        if (isTtsSpeaking.value) {
            container.ttsManager.stop()
        } else {
            _uiState.value.text?.content?.let { content ->
                container.ttsManager.speakFullText(content, _uiState.value.modelRate)
            }
        }
    }

    fun speakSingleWord(token: WordToken) {
        if (_uiState.value.isListening) return
        // Single words always use rate 0.85, whatever modelRate is set to; each tap counts toward
        // ttsPracticeCount, which is saved with the session and passed to gamification.
        container.ttsManager.speakWord(token.cleanWord, 0.85f)
        _uiState.update {
            it.copy(lastSpokenWordIndex = token.index, ttsPracticeCount = it.ttsPracticeCount + 1)
        }
    }

    fun dismissBanner() {
        _uiState.update { it.copy(bannerMessage = null) }
    }

    fun resetReading() {
        // Keeps ttsPracticeCount; only tokens, the timer value and the banner are cleared.
        if (_uiState.value.isListening) return
        _uiState.value.text?.content?.let { content ->
            val engine = ReadingAlignmentEngine(content)
            alignmentEngine = engine
            _uiState.update {
                it.copy(
                    tokens = engine.initialTokens(),
                    elapsedSeconds = 0,
                    bannerMessage = null
                )
            }
        }
    }

    fun startReading(onSessionCompleted: (Long, List<String>) -> Unit) {
        val text = _uiState.value.text ?: return
        // Blocks a second start while recording or while the previous session is still being
        // saved.
        if (_uiState.value.isListening || _uiState.value.isFinishing) return
        onSessionCompletedCallback = onSessionCompleted

        // Stops any model speech before recording begins.
        container.ttsManager.stop()
        val engine = ReadingAlignmentEngine(text.content)
        alignmentEngine = engine

        // A model is used only in the Ready state; any other state gives null, which puts the
        // session in manual mode, recording audio without automatic highlighting.
        val model = (voskState.value as? VoskModelState.Ready)?.model
        val manualMode = model == null

        _uiState.update {
            it.copy(
                tokens = engine.initialTokens(),
                isListening = true,
                elapsedSeconds = 0,
                bannerMessage = if (manualMode) {
                    "Grabando tu lectura localmente. Agregá el modelo Vosk en assets/model-es/ para activar el resaltado automático."
                } else {
                    null
                }
            )
        }

        timerJob?.cancel()
        // The first tick comes after one second, so elapsedSeconds counts whole seconds; the loop
        // ends only when the job is cancelled in finishReading, onError or onCleared.
        timerJob = viewModelScope.launch {
            delay(1000)
            while (true) {
                _uiState.update { it.copy(elapsedSeconds = it.elapsedSeconds + 1) }
                delay(1000)
            }
        }

        container.readingAudioEngine.startListening(
            scope = viewModelScope,
            model = model,
            onPartial = { partialText ->
                val tokens = alignmentEngine?.applyPartial(partialText)
                if (tokens != null) {
                    _uiState.update { it.copy(tokens = tokens) }
                    checkIfCompleted(tokens)
                }
            },
            onFinal = { finalText ->
                val tokens = alignmentEngine?.applyFinal(finalText)
                if (tokens != null) {
                    _uiState.update { it.copy(tokens = tokens) }
                    checkIfCompleted(tokens)
                }
            },
            onError = { msg ->
                timerJob?.cancel()
                autoFinishJob?.cancel()
                autoFinishJob = null
                _uiState.update { it.copy(isListening = false, bannerMessage = msg) }
            }
        )
    }

    private fun checkIfCompleted(tokens: List<WordToken>) {
        // An empty token list never counts as finished, and nothing is scheduled once finishing
        // has begun.
        if (tokens.isEmpty() || _uiState.value.isFinishing) return
        // NEEDS_PRACTICE counts as resolved, so a text with some missed words still finishes
        // automatically.
        val allDone = tokens.all {
            it.status == WordStatus.CORRECT || it.status == WordStatus.NEEDS_PRACTICE
        }
        if (allDone && autoFinishJob == null) {
            autoFinishJob = viewModelScope.launch {
                // After the 900 ms pause the flags are checked again, because a manual finish or a
                // recognition error may have stopped listening in the meantime.
                delay(900)
                if (_uiState.value.isListening && !_uiState.value.isFinishing) {
                    finishReading()
                }
            }
        }
    }

    fun finishReading() {
        // Only a session that is listening and not already finishing can be finished.
        if (!_uiState.value.isListening || _uiState.value.isFinishing) return
        autoFinishJob?.cancel()
        autoFinishJob = null
        timerJob?.cancel()
        timerJob = null

        // Both flags change before the coroutine suspends, so a repeated tap or a late automatic
        // finish returns at the guard above.
        _uiState.update { it.copy(isListening = false, isFinishing = true) }

        viewModelScope.launch {
            // Stops recording and returns the saved audio path, which is stored with the session.
            val audioPath = container.readingAudioEngine.stopListening()
            val state = _uiState.value
            val text = state.text ?: return@launch
            val engine = alignmentEngine ?: ReadingAlignmentEngine(text.content)
            // The duration comes from the timer's elapsedSeconds, for example 120 seconds for two
            // minutes of reading.
            val (tokens, evaluation) = engine.finishAndEvaluate(state.elapsedSeconds)
            _uiState.update { it.copy(tokens = tokens) }

            val dayKey = container.gamificationEngine.todayDayKey()
            val session = ReadingSessionEntity(
                studentId = studentId,
                textId = text.id,
                textTitle = text.title,
                dayKey = dayKey,
                durationSeconds = evaluation.durationSeconds,
                wordsTotal = evaluation.wordsTotal,
                wordsCorrect = evaluation.wordsCorrect,
                accuracyPercent = evaluation.accuracyPercent,
                wordsPerMinute = evaluation.wordsPerMinute,
                practiceWordsSerialized = evaluation.practiceWords.joinToString("|"),
                audioFilePath = audioPath,
                ttsPracticeCount = state.ttsPracticeCount
            )
            val sessionId = container.repository.saveSession(session)

            val award = container.gamificationEngine.evaluateAfterReading(
                studentId = studentId,
                textId = text.id,
                dayKey = dayKey,
                ttsPracticeCount = state.ttsPracticeCount
            )

            // isFinishing is cleared before the callback runs, so the screen leaves the saving
            // state before navigating.
            _uiState.update { it.copy(isFinishing = false) }
            onSessionCompletedCallback?.invoke(sessionId, award.map { it.badge.key })
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the timer, any scheduled automatic finish and any model speech when the ViewModel
        // is cleared.
        timerJob?.cancel()
        autoFinishJob?.cancel()
        container.ttsManager.stop()
        // viewModelScope is cancelled by now, so the recording is ended on a scope of its own.
        if (_uiState.value.isListening) {
            CoroutineScope(Dispatchers.Main).launch { container.readingAudioEngine.stopListening() }
        }
    }
}
