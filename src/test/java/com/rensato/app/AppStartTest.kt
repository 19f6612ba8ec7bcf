/*
 * Starts MainActivity and checks two things: the first screen and the library seeded with six
 * texts, and a second start of the app over a database file marked with an older schema version.
 */
package com.rensato.app

import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = rule.resetAppState()

    /**
     * Polls the stored texts for up to 5000 ms and passes once there are exactly six.
     */
    private fun waitForSeededLibrary() = rule.waitUntil(5_000) {
        runBlocking { app.container.repository.observeAllTexts().first() }.size == 6
    }

    @Test
    fun opensOnStudentSelectorAndSeedsTheLibrary() {
        rule.onNodeWithText("¿Quién va a leer hoy?").assertIsDisplayed()
        rule.onNodeWithText("Activar licencia").assertIsDisplayed()
        waitForSeededLibrary()
    }

    @Test
    fun startsAgainOverTheDatabaseOfAnEarlierVersion() {
        waitForSeededLibrary()
        rule.resetAppState()
        // Writes 4 into the file's user_version and closes it before onCreate runs again, so this
        // startup opens a database that reports that older version.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("rensato.db"), null).use { it.version = 4 }
        app.onCreate()
        waitForSeededLibrary()
    }
}
