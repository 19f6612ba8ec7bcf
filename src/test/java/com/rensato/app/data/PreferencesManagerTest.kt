/*
 * Checks that PreferencesManager clamps reading settings into range and tidies the voice name
 * before storing it. Every write is read back through the preferences flow. The DataStore is
 * cleared after the test because the context's dataStore is shared across the process.
 */
package com.rensato.app.data

import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rensato.app.data.local.PreferencesManager
import com.rensato.app.data.local.UserPreferences
import com.rensato.app.data.local.dataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PreferencesManagerTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val manager = PreferencesManager(context)

    @After
    fun clear() = runBlocking<Unit> { context.dataStore.edit { it.clear() } }

    @Test
    fun readingSettingsAreClampedAndABlankVoiceNameClearsTheChoice() = runBlocking {
        // A fresh store emits the default UserPreferences.
        assertEquals(UserPreferences(), manager.preferences.first())

        // Below range: font size 12 is raised to 18. Above range: line spacing 3 is lowered to
        // 2.2.
        manager.setFontSizeSp(12)
        manager.setLineSpacingMultiplier(3f)
        assertEquals(18 to 2.2f, manager.preferences.first().let { it.fontSizeSp to it.lineSpacingMultiplier })
        // Font size 50 is lowered to 36 and line spacing 1 is raised to 1.3, so the ranges are
        // 18–36 and 1.3–2.2.
        manager.setFontSizeSp(50)
        manager.setLineSpacingMultiplier(1f)
        assertEquals(36 to 1.3f, manager.preferences.first().let { it.fontSizeSp to it.lineSpacingMultiplier })

        // The voice name is trimmed before it is stored.
        manager.setSelectedVoiceName("  es-ar-voz ")
        assertEquals("es-ar-voz", manager.preferences.first().selectedVoiceName)
        // A name that is blank after trimming clears the choice, which reads back as null.
        manager.setSelectedVoiceName("   ")
        assertNull(manager.preferences.first().selectedVoiceName)
    }
}
