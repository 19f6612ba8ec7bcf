/*
 * Builds the app's shared services once per process and starts the background work that links
 * them. Properties are created top to bottom, so each one can take the ones above it: the database
 * feeds the repository, which the gamification engine uses, and preferences feed the license
 * manager. The init block then starts three independent coroutines: seeding the library, loading
 * the speech model, and pushing the chosen voice into TTS. Other code gets these instances through
 * the container's properties.
 */
package com.rensato.app

import android.app.Application
import com.rensato.app.data.local.PreferencesManager
import com.rensato.app.data.local.RensaToDatabase
import com.rensato.app.data.repository.RensaToRepository
import com.rensato.app.domain.gamification.GamificationEngine
import com.rensato.app.domain.licensing.LicenseManager
import com.rensato.app.speech.AudioPlaybackManager
import com.rensato.app.speech.ReadingAudioEngine
import com.rensato.app.speech.TtsManager
import com.rensato.app.speech.VoskModelManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class AppContainer(application: Application) {
    /**
     * Declaration order matters, because moving a property above one it depends on would hand it a
     * value that is not yet set.
     */
    val database: RensaToDatabase = RensaToDatabase.getInstance(application)
    val repository = RensaToRepository(database)
    val preferencesManager = PreferencesManager(application)
    val licenseManager = LicenseManager(preferencesManager)
    val gamificationEngine = GamificationEngine(repository)
    val voskModelManager = VoskModelManager(application)
    val readingAudioEngine = ReadingAudioEngine(application)
    val ttsManager = TtsManager(application)
    val audioPlaybackManager = AudioPlaybackManager(application)

    /**
     * SupervisorJob keeps a failure in one launch from cancelling the others. Nothing here cancels
     * this scope, so the voice collector runs for the life of the process.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        appScope.launch {
            // Seeding and model loading run at the same time and are not awaited, so the
            // constructor can return before either one finishes.
            repository.ensureLibrarySeeded()
        }
        appScope.launch {
            voskModelManager.ensureModelLoaded()
        }
        // Keep the TTS voice in sync with the user's selected voice preference
        appScope.launch {
            // distinctUntilChanged makes sure TTS is only called when the voice name actually
            // changes, not on every preferences update.
            preferencesManager.preferences
                .map { it.selectedVoiceName }
                .distinctUntilChanged()
                .collect { voiceName ->
                    ttsManager.setPreferredVoiceName(voiceName)
                }
        }
    }
}
