/*
 * Turns the stored license code into a live license state, and stores new codes only after they
 * validate. The state flow re-validates every code the preferences emit, so saving or clearing a
 * code updates the state with no further calls.
 */
package com.rensato.app.domain.licensing

import com.rensato.app.data.local.PreferencesManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class LicenseManager(private val preferencesManager: PreferencesManager) {
    
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val licenseState: StateFlow<LicenseState> = preferencesManager.licenseCode
        .map { rawCode ->
            if (!rawCode.isNullOrBlank()) {
                val res = LicenseValidator.validate(rawCode)
                when (res) {
                    is LicenseValidationResult.Valid -> LicenseState.Active(res.info)
                    is LicenseValidationResult.Expired -> LicenseState.Expired(res.info)
                    is LicenseValidationResult.Invalid -> LicenseState.Trial
                }
            } else {
                LicenseState.Trial
            }
        }
        .stateIn(scope, SharingStarted.Eagerly, LicenseState.Trial)

    suspend fun activateCode(rawCode: String): LicenseValidationResult {
        val res = LicenseValidator.validate(rawCode)
        if (res is LicenseValidationResult.Valid) {
            // Only valid codes are stored, so an expired or invalid entry leaves the current code
            // and state unchanged.
            preferencesManager.saveLicenseCode(res.info.rawCode)
        }
        return res
    }

    suspend fun clearLicense() {
        preferencesManager.clearLicenseCode()
    }
}
