/*
 * Backs the license screen: the live license state, the effects mute flag and the feedback of the
 * last attempt. A code is typed or read from a picked .lic file, and either way it goes to
 * LicenseManager, which verifies it offline and stores it only when it is valid.
 */
package com.rensato.app.ui.screens.license

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.rensato.app.AppContainer
import com.rensato.app.domain.licensing.LicenseState
import com.rensato.app.domain.licensing.LicenseValidationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * No license data is stored here; the state and all checks come from the container's
 * licenseManager.
 */
class LicenseActivationViewModel(private val container: AppContainer) : ViewModel() {

    val licenseState: StateFlow<LicenseState> = container.licenseManager.licenseState

    val muteEffects: StateFlow<Boolean> = container.preferencesManager.preferences
        .map { it.muteEffects }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /**
     * Feedback stays null until the first attempt; each later attempt or clear overwrites it, and
     * nothing in this class sets it back to null.
     */
    private val _feedback = MutableStateFlow<LicenseFeedback?>(null)
    val feedback: StateFlow<LicenseFeedback?> = _feedback.asStateFlow()

    fun activateManual(rawCode: String) {
        viewModelScope.launch {
            // The when covers three results: Valid reports success with the institution's name;
            // Expired reports failure with the expiry date; Invalid shows LicenseManager's own
            // reason as is.
            _feedback.value = when (val result = container.licenseManager.activateCode(rawCode)) {
                is LicenseValidationResult.Valid ->
                    LicenseFeedback(true, "Licencia activada para ${result.info.institutionName}. ¡Ya está disponible toda la biblioteca!")
                is LicenseValidationResult.Expired ->
                    LicenseFeedback(false, "Esta licencia venció el ${result.info.expiryDate}. Pedí un código renovado.")
                is LicenseValidationResult.Invalid -> LicenseFeedback(false, result.reason)
            }
        }
    }

    /** Reads the picked file's text and activates it as if it had been typed. */
    fun activateFromDocument(context: Context, uri: Uri) {
        viewModelScope.launch {
            // The file is read on the IO dispatcher. runCatching turns any exception from opening
            // or reading into null, and a null stream from openInputStream also gives null.
            val text = withContext(Dispatchers.IO) {
                runCatching {
                    context.contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() }
                }.getOrNull()
            }
            // Only a failed read lands here; an empty file yields "" rather than null, so it goes
            // on to activateManual and LicenseManager judges it.
            if (text == null) {
                _feedback.value = LicenseFeedback(false, "No se pudo leer el archivo de licencia.")
            } else {
                // activateManual launches its own coroutine, so feedback for a file appears only
                // once that second coroutine has finished verifying.
                activateManual(text)
            }
        }
    }

    fun clearLicense() {
        viewModelScope.launch {
            // The success message is set only after clearLicense returns, and the new licenseState
            // arrives through the licenseManager flow, not from here.
            container.licenseManager.clearLicense()
            _feedback.value = LicenseFeedback(true, "Se quitó la licencia de esta tablet.")
        }
    }

    /**
     * The toggle is written to the preferences store; the new value comes back to the screen
     * through muteEffects.
     */
    fun toggleMuteEffects() {
        viewModelScope.launch { container.preferencesManager.toggleMuteEffects() }
    }

    companion object {
        /**
         * The factory takes only the container, because this screen is not tied to a student.
         */
        fun factory(container: AppContainer): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return LicenseActivationViewModel(container) as T
                }
            }
        }
    }
}
