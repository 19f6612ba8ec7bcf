/*
 * Saves two readings for one student directly through the app container, then goes from the
 * selector to the history screen. There it checks the order, the metrics, the badge counts, and
 * playing and stopping the one recording under ShadowMediaPlayer.
 */
package com.rensato.app

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rensato.app.data.local.entity.ReadingSessionEntity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(AndroidJUnit4::class)
class HistoryTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = rule.resetAppState()

    /** Stores a finished reading the way ReadingViewModel does, badges included. */
    private fun finishedReading(studentId: Long, title: String, minutesAgo: Int, accuracy: Int, wpm: Int, audio: String?) =
        runBlocking {
            // completedAt lies minutesAgo minutes before now, so 120 gives 7,200,000 ms earlier.
            // The 60_000L literal keeps the product a Long. The word counts are fixed; only
            // accuracy, pace and audio differ between calls.
            val container = app.container
            val dayKey = container.gamificationEngine.todayDayKey()
            container.repository.saveSession(
                ReadingSessionEntity(
                    studentId = studentId, textId = null, textTitle = title,
                    completedAt = System.currentTimeMillis() - minutesAgo * 60_000L, dayKey = dayKey,
                    durationSeconds = 60, wordsTotal = 50, wordsCorrect = 40, accuracyPercent = accuracy,
                    wordsPerMinute = wpm, practiceWordsSerialized = "", audioFilePath = audio
                )
            )
            // This runs after saveSession, so the badge evaluation sees the session just stored.
            container.gamificationEngine.evaluateAfterReading(studentId, null, dayKey, 0)
        }

    @Test
    fun historyListsReadingsNewestFirstWithBadgesAndPlaysARecording() {
        // Every data source is reported with a 600,000 ms duration and no preparation delay, so
        // the shadow player can prepare the written file.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        val student = runBlocking { app.container.repository.selectOrCreateStudent("Ana") }
        val recording = File(app.filesDir, "lectura.wav").apply { writeBytes(ByteArray(64)) }
        // The older reading gets no audio and the newer one gets the file, so exactly one reading
        // can offer playback.
        finishedReading(student.id, "El mate de la abuela", 120, 80, 60, null)
        finishedReading(student.id, "Toto, el perro curioso", 60, 95, 72, recording.path)

        rule.waitForText("Ana")
        rule.onNodeWithText("Ana").performClick()
        rule.waitForText("Historial")
        rule.onNodeWithText("Historial").performClick()
        rule.waitForText("Historial de lecturas (2)")

        // A smaller top means higher on screen, so the reading from 60 minutes ago must be listed
        // above the one from 120.
        val newer = rule.onNodeWithText("Toto, el perro curioso").fetchSemanticsNode().boundsInRoot.top
        val older = rule.onNodeWithText("El mate de la abuela").fetchSemanticsNode().boundsInRoot.top
        assertTrue(newer < older)
        listOf("Precisión ~95%", "72 PPM", "Precisión ~80%", "60 PPM").forEach { rule.onNodeWithText(it).assertExists() }
        assertEquals(1, rule.count("Conseguida ×1"))
        assertEquals(3, rule.count("Bloqueada"))

        // onNodeWithText needs a single match, which holds only because just one reading has a
        // recording.
        rule.onNodeWithText("Escucharme").performClick()
        rule.waitForText("Detener")
        // While playing, the shared playback manager must report the recording's own path.
        assertEquals(recording.path, app.container.audioPlaybackManager.playbackState.value.playingPath)
        rule.onNodeWithText("Detener").performClick()
        rule.waitForText("Escucharme")
    }
}
