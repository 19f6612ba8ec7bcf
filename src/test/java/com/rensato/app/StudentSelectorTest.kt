/*
 * Checks the start screen's profile handling through the UI and reads the results back from the
 * repository. Names are tidied and matched regardless of case, so the same pupil is never stored
 * twice. A blank name keeps the start button disabled. Trial mode stops a third profile from being
 * created.
 */
package com.rensato.app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StudentSelectorTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = rule.resetAppState()

    /**
     * Reads the first emission of the students flow synchronously, which is the current list.
     */
    private fun students() = runBlocking { app.container.repository.observeStudents().first() }

    private fun backToSelector() {
        rule.onNodeWithText("Cambiar estudiante").performClick()
        rule.waitForText("Perfiles guardados")
    }

    @Test
    fun createsOrReusesAStudentAndOpensTheirLibrary() {
        // Leading, trailing and repeated inner spaces are removed, which gives "Ana María".
        rule.enterAsStudent("  Ana   María ")
        rule.waitForText("Ana María")
        assertEquals(listOf("Ana María"), students().map { it.name })

        backToSelector()
        // Tapping a saved profile opens that pupil's library without creating anything.
        rule.onNodeWithText("Ana María").performClick()
        rule.waitForText("Cambiar estudiante")

        backToSelector()
        // A differently cased name reuses the existing profile, so the count stays at one.
        rule.enterAsStudent("ana maría")
        assertEquals(1, students().size)
    }

    @Test
    fun trialRefusesAThirdProfileAndABlankNameCreatesNothing() {
        rule.enterAsStudent("Luz")
        backToSelector()
        rule.enterAsStudent("Teo")
        backToSelector()

        rule.onNodeWithText("Nombre").performTextInput("   ")
        rule.onNodeWithText("Empezar").assertIsNotEnabled()
        // The text is appended after the spaces typed before. The name is valid, but the trial
        // limit refuses it.
        rule.onNodeWithText("Nombre").performTextInput("Sol")
        rule.onNodeWithText("Empezar").performClick()
        rule.waitForText("El modo prueba permite hasta 2 perfiles", substring = true)
        // The refusal leaves the two existing profiles untouched.
        assertEquals(setOf("Luz", "Teo"), students().map { it.name }.toSet())
    }
}
