/*
 * Keeps the user's reading settings, license code and chosen voice in a Preferences DataStore.
 * Reads go through flows that turn stored entries into values with defaults, and writes are
 * suspend functions that each run one atomic edit. Font size is clamped to 18–36 and line spacing
 * to 1.3–2.2 both when written and when read, so callers never see values outside those ranges.
 */
package com.rensato.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PreferencesManager(private val context: Context) {

    private object Keys {
        val MUTE_EFFECTS = booleanPreferencesKey("mute_effects")
        val FONT_SIZE_SP = intPreferencesKey("font_size_sp")
        val LINE_SPACING = floatPreferencesKey("line_spacing")
        val SHOW_TIMER = booleanPreferencesKey("show_timer")
        val LICENSE_CODE = stringPreferencesKey("license_code")
        val SELECTED_VOICE_NAME = stringPreferencesKey("selected_voice_name")
    }
    
    /**
     * Missing keys fall back to defaults: an empty store yields font 24, spacing 1.6f, effects and
     * timer off, and a null voice. A stored 40 reads back as 36.
     */
    val preferences: Flow<UserPreferences> = context.dataStore.data.map { prefs ->
        UserPreferences(
            muteEffects = prefs[Keys.MUTE_EFFECTS] ?: false,
            fontSizeSp = (prefs[Keys.FONT_SIZE_SP] ?: 24).coerceIn(18, 36),
            lineSpacingMultiplier = (prefs[Keys.LINE_SPACING] ?: 1.6f).coerceIn(1.3f, 2.2f),
            showTimer = prefs[Keys.SHOW_TIMER] ?: false,
            selectedVoiceName = prefs[Keys.SELECTED_VOICE_NAME]
        )
    }

    suspend fun toggleMuteEffects() {
        context.dataStore.edit { prefs ->
            val current = prefs[Keys.MUTE_EFFECTS] ?: false
            prefs[Keys.MUTE_EFFECTS] = !current
        }
    }

    /**
     * An input of 12 is stored as 18, and 50 is stored as 36.
     */
    suspend fun setFontSizeSp(sizeSp: Int) {
        context.dataStore.edit { prefs ->
            prefs[Keys.FONT_SIZE_SP] = sizeSp.coerceIn(18, 36)
        }
    }

    suspend fun setLineSpacingMultiplier(multiplier: Float) {
        context.dataStore.edit { prefs ->
            prefs[Keys.LINE_SPACING] = multiplier.coerceIn(1.3f, 2.2f)
        }
    }

    suspend fun setShowTimer(show: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[Keys.SHOW_TIMER] = show
        }
    }

    /**
     * Emits null until a code is saved, and again after clearLicenseCode removes it.
     */
    val licenseCode: Flow<String?> = context.dataStore.data.map { prefs ->
        prefs[Keys.LICENSE_CODE]
    }

    suspend fun saveLicenseCode(code: String) {
        context.dataStore.edit { prefs ->
            prefs[Keys.LICENSE_CODE] = code.trim()
        }
    }

    suspend fun clearLicenseCode() {
        context.dataStore.edit { prefs ->
            prefs.remove(Keys.LICENSE_CODE)
        }
    }

    suspend fun setSelectedVoiceName(voiceName: String?) {
        context.dataStore.edit { prefs ->
            val value = voiceName?.trim().orEmpty()
            // Null or whitespace-only input removes the key rather than storing an empty string,
            // so the preferences flow then reports a null voice name.
            if (value.isEmpty()) {
                prefs.remove(Keys.SELECTED_VOICE_NAME)
            } else {
                prefs[Keys.SELECTED_VOICE_NAME] = value
            }
        }
    }
}
