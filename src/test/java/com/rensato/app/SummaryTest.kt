package com.rensato.app

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rensato.app.domain.model.BadgeType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(AndroidJUnit4::class)
class SummaryTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = rule.resetAppState()

    @Test
    fun summaryShowsTheReadingAndStoresPracticeSelfAssessmentAndBadges() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        rule.enterAsStudent("Ana")
        rule.readAndFinish()
        rule.waitForText("Terminaste «El mate de la abuela»")
        rule.onNodeWithText("0%").assertExists()
        val studentId = studentId("Ana")
        fun session() = sessions(studentId).single()

        rule.onNodeWithText("tardes").performClick()
        rule.onNodeWithText("tardes").performClick()
        assertEquals("tardes", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
        rule.waitForText("¡Desbloqueaste la insignia «Valiente»", substring = true)
        assertEquals(2, session().ttsPracticeCount)
        val badges = runBlocking { app.container.repository.observeBadgesForStudent(studentId).first() }
        assertEquals(setOf(BadgeType.PRIMERA_DEL_DIA.key, BadgeType.VALIENTE.key), badges.map { it.badgeKey }.toSet())

        rule.onNodeWithText("Demasiado lento").performClick()
        rule.eventually { session().paceFeeling == "Demasiado lento" }
        rule.onNodeWithText("Muchas pausas").performClick()
        rule.eventually { session().pausesFeeling == "Muchas pausas" && session().paceFeeling == "Demasiado lento" }

        rule.onNodeWithText("Escuchar mi lectura").performClick()
        rule.waitForText("Detener grabación")
        rule.onNodeWithText("Detener grabación").performClick()
        rule.waitForText("Escuchar mi lectura")

        rule.onNodeWithText("Leer otra vez").performScrollTo().performClick()
        rule.waitForText("Leer")
        rule.onNodeWithText("Todas").assertExists()
    }
}
