/*
 * Covers the summary screen after a finished reading. It checks that the accuracy is shown, that
 * tapping a word speaks it and counts as practice, and that this unlocks the Valiente badge. It
 * also checks that both self-assessment answers are stored and drawn as selected, that the
 * recording plays and stops, and that "Leer otra vez" goes back to the reading screen. State is
 * read back through the repository after each step.
 */
package com.rensato.app

import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rensato.app.domain.model.BadgeType
import com.rensato.app.ui.theme.AmberPracticeText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SummaryTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = rule.resetAppState()

    @Test
    fun summaryShowsTheReadingAndStoresPracticeSelfAssessmentAndBadges() {
        // Robolectric's MediaPlayer needs media info for any source. Here that is a 600 000 ms
        // duration with no preparation delay, so playback is still running when stop is pressed.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        rule.enterAsStudent("Ana")
        rule.readAndFinish()
        rule.waitForText("Terminaste «El mate de la abuela»")
        // The fake microphone yields no matched words, so the accuracy shown is 0%.
        rule.onNodeWithText("0%").assertExists()
        val studentId = studentId("Ana")
        fun session() = sessions(studentId).single()

        rule.onNodeWithText("tardes").performClick()
        // Two taps bring the session's practice count to 2, which is the count that earns Valiente
        // from the summary.
        rule.onNodeWithText("tardes").performClick()
        assertEquals("tardes", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
        rule.waitForText("¡Desbloqueaste la insignia «Valiente»", substring = true)
        assertEquals(2, session().ttsPracticeCount)
        val badges = runBlocking { app.container.repository.observeBadgesForStudent(studentId).first() }
        // The reading earned "first of the day"; the two practice taps add Valiente.
        assertEquals(setOf(BadgeType.PRIMERA_DEL_DIA.key, BadgeType.VALIENTE.key), badges.map { it.badgeKey }.toSet())

        // The self-assessment options can lie below the visible area, so each is scrolled into
        // view before the click.
        rule.onNodeWithText("Demasiado lento").performScrollTo().performClick()
        rule.eventually { session().paceFeeling == "Demasiado lento" }
        // The chosen answer shows as selected before the next one is picked, as a pupil sees it.
        rule.eventually {
            // The pixel is taken at mid-width, three pixels from the top, on the option's border,
            // which turns amber once it is selected.
            rule.onNodeWithText("Demasiado lento").captureToImage().asAndroidBitmap()
                .let { it.getPixel(it.width / 2, 3) } == AmberPracticeText.toArgb()
        }
        rule.onNodeWithText("Muchas pausas").performScrollTo().performClick()
        // Storing the second answer must not clear the first.
        rule.eventually { session().pausesFeeling == "Muchas pausas" && session().paceFeeling == "Demasiado lento" }

        rule.onNodeWithText("Reproducir grabación").performClick()
        rule.waitForText("Detener grabación")
        rule.onNodeWithText("Detener grabación").performClick()
        rule.waitForText("Reproducir grabación")

        rule.onNodeWithText("Leer otra vez").performScrollTo().performClick()
        rule.waitForText("Todas")
        rule.onNodeWithText("Leer").assertExists()
    }
}
