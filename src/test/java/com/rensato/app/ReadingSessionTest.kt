/*
 * Runs whole readings as a pupil would, through the real MainActivity with a granted or refused
 * microphone, then checks what ends up in the database and in the recordings folder. The shared
 * helpers open the text, start recording with a fake microphone, let three seconds pass and
 * finish. Each test starts from a fresh install because resetAppState runs after it.
 */
package com.rensato.app

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.rensato.app.ui.theme.ForestPrimaryContainer
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReadingSessionTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = rule.resetAppState()

    @Test
    fun aReadingIsRecordedSavedAndOpensTheSummary() {
        rule.enterAsStudent("Ana")
        rule.waitForText("El mate de la abuela")
        rule.onNodeWithText("El mate de la abuela").performClick()
        rule.waitForText("Todas")

        // Samples the pixel one step in from the chip's left edge, halfway down, which shows the
        // chip's background rather than its text.
        fun chipColour(word: String) =
            rule.onNodeWithText(word).captureToImage().asAndroidBitmap().let { it.getPixel(1, it.height / 2) }
        // Before any tap the word is not highlighted.
        assertNotEquals(ForestPrimaryContainer.toArgb(), chipColour("tardes,"))
        rule.onNodeWithText("tardes,").performClick()
        // The spoken text drops the comma that is shown on the chip: "tardes," is read as
        // "tardes".
        assertEquals("tardes", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
        assertEquals(ForestPrimaryContainer.toArgb(), chipColour("tardes,"))

        // The text is already open, so the helper must not look for it in the library again.
        rule.readAndFinish(openFromLibrary = false)
        rule.waitForText("Primera lectura del día")

        val session = sessions(studentId("Ana")).single()
        assertEquals("El mate de la abuela", session.textTitle)
        // 52 is the word count of this text, which is also the number of words the session
        // records.
        assertEquals(52, session.wordsTotal)
        assertEquals(0, session.wordsCorrect)
        assertEquals(1, session.ttsPracticeCount)
        // readAndFinish advances the main looper by three seconds before finishing, hence the
        // lower bound.
        assertTrue(session.durationSeconds >= 3)
        // Manual mode: every word is left to practise, the first twelve listed.
        assertEquals(12, session.practiceWordsSerialized.split("|").size)
        val recording = File(session.audioFilePath!!)
        // 44 bytes is the size of a bare WAV header, so a longer file holds samples, and the RIFF
        // tag confirms the WAV container.
        assertTrue(recording.length() > 44)
        assertEquals("RIFF", String(recording.readBytes().copyOf(4)))
    }

    @Test
    fun aReadingLeftWhileRecordingLetsTheNextOneRecordANewFile() {
        rule.enterAsStudent("Ana")
        rule.startReading()
        val recordings = File(app.filesDir, "recordings")
        // Waits until a recording has grown past its header, so that the back press below really
        // interrupts a recording in progress.
        rule.waitUntil(10_000) { recordings.listFiles().orEmpty().any { it.length() > 44 } }
        // The back press runs on the UI thread because it drives the activity's dispatcher.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("Cambiar estudiante")
        // Snapshot of the files from the abandoned reading, used to prove that the next reading
        // writes a different file.
        val earlier = recordings.listFiles()!!.toSet()

        rule.readAndFinish()
        val recording = File(sessions(studentId("Ana")).single().audioFilePath!!)
        assertTrue(recording !in earlier)
        assertTrue(recording.length() > 44)
    }

    @Test
    fun withoutMicrophonePermissionStartShowsTheNoticeAndRecordsNothing() {
        rule.enterAsStudent("Ana")
        rule.waitForText("El mate de la abuela")
        rule.onNodeWithText("El mate de la abuela").performClick()
        rule.waitForText("Todas")
        rule.onNodeWithText("Leer").performClick()

        // No permission was granted here, unlike in startReading, so pressing "Leer" must request
        // exactly RECORD_AUDIO.
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        // The denial is delivered by hand, as the dialog a user would answer is not shown.
        rule.activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        rule.waitForText("Necesitamos permiso para usar el micrófono.")
        // "Terminar" never appears, so the reading never started and nothing was saved.
        assertEquals(0, rule.count("Terminar"))
        assertTrue(sessions(studentId("Ana")).isEmpty())
    }
}
