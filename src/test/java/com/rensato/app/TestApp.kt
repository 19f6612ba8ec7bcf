/*
 * Test support. The app's state that outlives one Robolectric test (the database singleton and the
 * DataStore delegate) is reset after each test, so every test starts as a fresh install. The
 * helpers drive the real MainActivity the way a pupil would.
 */
package com.rensato.app

import android.Manifest
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.rensato.app.data.local.RensaToDatabase
import com.rensato.app.data.local.dataStore
import com.rensato.app.data.local.entity.ReadingSessionEntity
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

val app: RensaToApp get() = ApplicationProvider.getApplicationContext()

fun ComposeTestRule.resetAppState() {
    // Lets work the test left on the main dispatcher finish first: DataStore runs an edit's
    // transform in the caller's context, so a pending one would block the clear below.
    waitForIdle()
    runBlocking { app.dataStore.edit { it.clear() } }
    val field = RensaToDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as RensaToDatabase?)?.close()
    field.set(null, null)
}

fun ComposeTestRule.count(text: String, substring: Boolean = false): Int =
    onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().size

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { count(text, substring) > 0 }

/**
 * Waits for work that resumes on the main looper, such as a DataStore edit started by a view
 * model, until the condition holds.
 */
fun ComposeTestRule.eventually(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Condition still false after $timeoutMillis ms" }
        waitForIdle()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
}

/** Types a new student's name on the start screen and waits for their library. */
fun ComposeTestRule.enterAsStudent(name: String) {
    onNodeWithText("Nombre").performTextInput(name)
    onNodeWithText("Empezar").performClick()
    waitForText("Cambiar estudiante")
}

/** A microphone that delivers a quiet tone in real time, as a device's would. */
fun fakeMicrophone() {
    ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        override fun readInShortArray(audioData: ShortArray, offset: Int, size: Int, isBlocking: Boolean): Int {
            Thread.sleep(size * 1000L / 16_000)
            for (i in 0 until size) audioData[offset + i] = (4000 * Math.sin(i / 5.0)).toInt().toShort()
            return size
        }
    })
}

/**
 * Starts reading "El mate de la abuela" with the microphone allowed, opening it from the library
 * first unless it is already open.
 */
fun ComposeTestRule.startReading(openFromLibrary: Boolean = true) {
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    fakeMicrophone()
    if (openFromLibrary) {
        waitForText("El mate de la abuela")
        onNodeWithText("El mate de la abuela").performClick()
    }
    // Start is taken only once the text has loaded.
    waitForText("Todas")
    onNodeWithText("Leer").performClick()
    waitForText("Terminar")
}

/** Starts reading as above, reads for three seconds and finishes. */
fun ComposeTestRule.readAndFinish(openFromLibrary: Boolean = true) {
    startReading(openFromLibrary)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    onNodeWithText("Terminar").performClick()
    waitForText("Resumen de la lectura")
    waitForText("Tu lectura")
}

fun sessions(studentId: Long): List<ReadingSessionEntity> =
    runBlocking { app.container.repository.getSessionsForStudent(studentId) }

fun studentId(name: String): Long =
    runBlocking { app.container.repository.observeStudents().first() }.first { it.name == name }.id
