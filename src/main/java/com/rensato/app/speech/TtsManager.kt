/*
 * Reads Spanish text aloud through Android's TextToSpeech engine, preferring installed Latin
 * American voices that work offline. Construction calls initialize, whose asynchronous engine
 * callback picks a Spanish locale, filters and ranks the installed Spanish voices, publishes them
 * as labeled options, and then applies the user's chosen voice or the top-ranked one. Callers see
 * state only through StateFlows for engine status, the speaking flag, the voice list, the selected
 * name and the active label. Calling release shuts the engine down, and initialize can be called
 * again to rebuild it.
 */
package com.rensato.app.speech

import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TtsManager(private val context: Context) {

    private var tts: TextToSpeech? = null
    /**
     * Set true only in a successful init callback and false by release. Voice changes wait for it,
     * but speakWord and speakFullText check only that tts is non-null.
     */
    private var isEngineReady = false
    /**
     * Trimmed, non-blank name, or null for "use the top-ranked voice". It is not cleared by
     * initialize, so it is applied again after a rebuild.
     */
    private var preferredVoiceName: String? = null
    /**
     * Options carry only a voice name, so this map turns a selected option into the Voice object
     * the engine accepts.
     */
    private var installedVoiceMap: Map<String, Voice> = emptyMap()

    private val _status = MutableStateFlow<TtsStatus>(TtsStatus.Initializing)
    val status: StateFlow<TtsStatus> = _status.asStateFlow()

    private val _isSpeaking = MutableStateFlow(false)
    val isSpeaking: StateFlow<Boolean> = _isSpeaking.asStateFlow()

    private val _availableVoices = MutableStateFlow<List<SpanishVoiceOption>>(emptyList())
    val availableVoices: StateFlow<List<SpanishVoiceOption>> = _availableVoices.asStateFlow()

    private val _selectedVoiceName = MutableStateFlow<String?>(null)
    val selectedVoiceName: StateFlow<String?> = _selectedVoiceName.asStateFlow()

    private val _activeVoiceLabel = MutableStateFlow("Español Latino")
    val activeVoiceLabel: StateFlow<String> = _activeVoiceLabel.asStateFlow()

    init { initialize() }

    fun initialize() {
        // Shuts down any existing engine first, so a repeated call does not leave an old instance
        // running.
        release()
        _status.value = TtsStatus.Initializing
        // The callback fires later, so status stays Initializing until the engine answers.
        tts = TextToSpeech(context.applicationContext) { initStatus ->
            if (initStatus != TextToSpeech.SUCCESS) {
                isEngineReady = false
                _status.value = TtsStatus.Unavailable
                return@TextToSpeech
            }
            isEngineReady = true
            configureSpanishOfflineVoice()
        }
    }

    fun setPreferredVoiceName(voiceName: String?) {
        // Whitespace-only input such as "  " becomes null, which means no preference rather than a
        // name that never matches.
        val clean = voiceName?.trim()?.takeIf { it.isNotEmpty() }
        preferredVoiceName = clean
        _selectedVoiceName.value = clean
        // Before the engine is ready the name is only stored. configureSpanishOfflineVoice applies
        // it once init succeeds.
        if (isEngineReady) applyBestOrSelectedVoice()
    }

    fun previewVoice(voiceName: String? = null) {
        val engine = tts ?: return
        if (!isEngineReady) return
        if (voiceName != null) {
            // An unknown name leaves the current voice unchanged, and setVoice failures are
            // swallowed. The previewed voice stays on the engine until another voice is applied,
            // but it is not saved as the preference.
            installedVoiceMap[voiceName]?.let { v -> runCatching { engine.setVoice(v) } }
        } else {
            applyBestOrSelectedVoice()
        }
        engine.setSpeechRate(0.95f)
        engine.speak("Hola, vamos a leer juntos en RensaTo.", TextToSpeech.QUEUE_FLUSH, null, "preview_${UUID.randomUUID()}")
    }

    private fun configureSpanishOfflineVoice() {
        val engine = tts ?: return
        // These callbacks only toggle isSpeaking. Every error overload resets it, so a failed
        // utterance does not leave it stuck at true.
        engine.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(id: String?) { _isSpeaking.value = true }
            override fun onDone(id: String?) { _isSpeaking.value = false }
            @Deprecated("Deprecated in Java")
            override fun onError(id: String?) { _isSpeaking.value = false }
            override fun onError(id: String?, code: Int) { _isSpeaking.value = false }
        })

        // Primer locale español disponible en el motor, en orden de preferencia.
        val preferred = listOf(
            Locale("es", "AR"),
            Locale("es", "US"),
            Locale("es", "MX"),
            Locale("es", "419"),
            Locale("es", "UY"),
            Locale("es", "CO"),
            Locale("es", "CL"),
            Locale("es", "PE"),
            Locale("es"),
            Locale("es", "ES")
        ).firstNotNullOfOrNull { locale ->
            locale.takeIf { engine.isLanguageAvailable(it) >= TextToSpeech.LANG_AVAILABLE }
        }

        // This is null when no listed locale reaches LANG_AVAILABLE or better. In that case the
        // engine language is left as it was.
        if (preferred != null) {
            engine.language = preferred
        }

        // An exception or a null result from the engine both become an empty set.
        val allVoices = runCatching { engine.voices.orEmpty() }.getOrDefault(emptySet())
        // Offline voices sort first (false before true), then by region rank, higher quality,
        // lower latency and name. For example, an offline es-ES voice precedes a network es-AR
        // voice.
        val installedSpanishVoices = allVoices
            .filter { it.locale.language.equals("es", ignoreCase = true) }
            .filter { voice ->
                val features = voice.features.orEmpty()
                // Voices flagged "notInstalled" would need a download, so they are dropped.
                !features.contains("notInstalled")
            }
            .sortedWith(
                compareBy<Voice> { it.isNetworkConnectionRequired }
                    .thenBy { latinPriorityRank(it.locale) }
                    .thenByDescending { it.quality }
                    .thenBy { it.latency }
                    .thenBy { it.name }
            )

        // Missing is reported only when both the locale and the voices are absent. With a locale
        // but no voices, the code continues with empty options and applies the fallback locale.
        if (preferred == null && installedSpanishVoices.isEmpty()) {
            _availableVoices.value = emptyList()
            installedVoiceMap = emptyMap()
            _status.value = TtsStatus.MissingSpanishVoice
            return
        }

        val labelIndex = mutableMapOf<String, Int>()
        // Labels are counted so that numbering appears only where they collide. For example, two
        // es-MX voices become "Español (México) · Voz 1" and "· Voz 2" in sorted order, while a
        // lone es-AR voice stays unnumbered.
        val labelCounts = installedSpanishVoices.groupingBy { regionDisplayName(it.locale) }.eachCount()
        val voiceOptions = installedSpanishVoices.map { voice ->
            val region = regionDisplayName(voice.locale)
            val indexInRegion = labelIndex.getOrDefault(region, 0) + 1
            labelIndex[region] = indexInRegion
            val suffix = if ((labelCounts[region] ?: 0) > 1) " · Voz $indexInRegion" else ""
            val networkSuffix = if (voice.isNetworkConnectionRequired) " (con red)" else ""
            // isLatin is false only when the country is ES, so a country-less voice counts as
            // Latin.
            SpanishVoiceOption(
                name = voice.name,
                label = "$region$suffix$networkSuffix",
                localeTag = voice.locale.toLanguageTag(),
                isOffline = !voice.isNetworkConnectionRequired,
                isLatin = !voice.locale.country.equals("ES", ignoreCase = true),
                quality = voice.quality
            )
        }
        // If two voices share a name, associateBy keeps the later one.
        installedVoiceMap = installedSpanishVoices.associateBy { it.name }
        _availableVoices.value = voiceOptions

        applyBestOrSelectedVoice(preferred)
    }

    private fun applyBestOrSelectedVoice(fallbackLocale: Locale? = null) {
        val engine = tts ?: return
        val options = _availableVoices.value
        // If the saved name is not among the current options, the top-ranked option is used and
        // preferredVoiceName is kept.
        val selected = if (preferredVoiceName != null) {
            options.firstOrNull { it.name == preferredVoiceName } ?: options.firstOrNull()
        } else {
            options.firstOrNull()
        }

        val voice = selected?.let { installedVoiceMap[it.name] }
        if (voice != null && selected != null) {
            runCatching { engine.voice = voice }
            _activeVoiceLabel.value = selected.label
            _status.value = TtsStatus.Ready(selected.localeTag, selected.isOffline, selected.label, !selected.isLatin)
            return
        }

        // Only configureSpanishOfflineVoice passes a fallback. Calls from setPreferredVoiceName or
        // previewVoice with no voices leave status unchanged, and the fallback status is always
        // marked not offline.
        if (fallbackLocale != null) {
            runCatching { engine.language = fallbackLocale }
            val label = regionDisplayName(fallbackLocale)
            _activeVoiceLabel.value = label
            _status.value = TtsStatus.Ready(fallbackLocale.toLanguageTag(), false, label, fallbackLocale.country.equals("ES", true))
        }
    }

    /**
     * A lower rank sorts earlier. Unlisted countries rank 8, a country-less locale ranks 10, and
     * Spain ranks 99, last.
     */
    private fun latinPriorityRank(locale: Locale): Int = when (locale.country.uppercase()) {
        "AR" -> 0
        "US" -> 1
        "MX" -> 2
        "419" -> 3
        "UY" -> 4
        "CO" -> 5
        "CL" -> 6
        "PE" -> 7
        "ES" -> 99
        "" -> 10
        else -> 8
    }

    /**
     * Unlisted countries use displayCountry in the device's default locale, or the raw code when
     * that name is blank.
     */
    private fun regionDisplayName(locale: Locale): String = when (locale.country.uppercase()) {
        "AR" -> "Español (Argentina)"
        "US" -> "Español Latino Neutro"
        "MX" -> "Español (México)"
        "419" -> "Español (Latinoamérica)"
        "UY" -> "Español (Uruguay)"
        "CO" -> "Español (Colombia)"
        "CL" -> "Español (Chile)"
        "PE" -> "Español (Perú)"
        "ES" -> "Español (España)"
        "" -> "Español Neutro"
        else -> "Español (${locale.displayCountry.ifBlank { locale.country }})"
    }

    fun speakWord(word: String, rate: Float = 0.85f) {
        val text = word.trim()
        if (text.isEmpty()) return
        val engine = tts ?: return
        // The rate is clamped, so 2.0 becomes 1.2 and 0.3 becomes 0.6. QUEUE_FLUSH cuts off any
        // utterance already playing.
        engine.setSpeechRate(rate.coerceIn(0.6f, 1.2f))
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "word_${UUID.randomUUID()}")
    }

    fun speakFullText(text: String, rate: Float = 1.0f) {
        val content = text.trim()
        if (content.isEmpty()) return
        val engine = tts ?: return
        // The range tops out at the default of 1.0, so a request of 1.1 plays at 1.0.
        engine.setSpeechRate(rate.coerceIn(0.75f, 1.0f))
        engine.speak(content, TextToSpeech.QUEUE_FLUSH, null, "full_${UUID.randomUUID()}")
    }

    fun stop() {
        runCatching { tts?.stop() }
        // The flag is cleared here rather than waiting for a listener callback.
        _isSpeaking.value = false
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context.
     */
    fun buildInstallVoiceIntent(): Intent =
        Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }

    fun release() {
        isEngineReady = false
        // Errors are swallowed so the fields below are still cleared. Afterward, the speak methods
        // return early until initialize runs again.
        runCatching { tts?.stop(); tts?.shutdown() }
        tts = null
        _isSpeaking.value = false
    }
}
