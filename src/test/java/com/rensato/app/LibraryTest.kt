/*
 * Enters as a student and checks the library screen in trial mode. It covers the six seeded texts,
 * which of them open, the level filter and the refusal of custom texts. It also covers the voice
 * picker and the voice installer, under Robolectric's text-to-speech and activity shadows.
 */
package com.rensato.app

import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(AndroidJUnit4::class)
class LibraryTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = rule.resetAppState()

    /**
     * These are the seeded titles. The first test only checks that each one can be reached in the
     * list.
     */
    private val titles = listOf(
        "El mate de la abuela", "Toto, el perro curioso", "La huerta de la escuela",
        "Una tarde de lluvia en el patio", "El viaje del hornero", "Un observatorio en la terraza"
    )

    /**
     * Scrolls the one list with a scroll-to-index action until a node with that text is composed.
     * It fails when none is found, so it doubles as an existence check.
     */
    private fun scrollTo(text: String) =
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))

    @Test
    fun trialLibraryListsTheSixTextsAndOpensOnlyTheFirstOfLevelsOneAndTwo() {
        rule.enterAsStudent("Ana")
        rule.waitForText(titles[0])
        titles.forEach { scrollTo(it) }

        scrollTo("El viaje del hornero")
        // This text is refused with a message about the schools version, and Más tarde closes the
        // message before the next step.
        rule.onNodeWithText("El viaje del hornero").performClick()
        rule.waitForText("forma parte de la versión para colegios", substring = true)
        rule.onNodeWithText("Más tarde").performClick()

        scrollTo("La huerta de la escuela")
        rule.onNodeWithText("La huerta de la escuela").performClick()
        // Leer showing means this text did open.
        rule.waitForText("Leer")
        // Its words show once the text has loaded, so the test ends with no query still running.
        rule.waitForText("fondo")
    }

    @Test
    fun levelFilterNarrowsTheList() {
        rule.enterAsStudent("Ana")
        rule.onNodeWithText("Nivel 3 (6-7)").performClick()
        rule.waitForText("El viaje del hornero")
        // The filter's result may arrive later, so this waits up to 5000 ms for a title outside
        // the chosen level to disappear.
        rule.waitUntil(5_000) { rule.count("El mate de la abuela") == 0 }
        assertEquals(1, rule.count("Un observatorio en la terraza"))
    }

    @Test
    fun addingACustomTextInTrialIsRefusedWithAMessage() {
        rule.enterAsStudent("Ana")
        rule.onNodeWithText("Crear lectura propia").performClick()
        rule.onNodeWithText("Título").performTextInput("Mi cuento")
        rule.onNodeWithText("Texto").performTextInput("Había una vez un gato")
        rule.onNodeWithText("Guardar").performClick()
        rule.waitForText("Los textos propios están disponibles", substring = true)
        // Reading the repository directly confirms nothing was saved: the count is still the six
        // seeded texts.
        assertEquals(6, runBlocking { app.container.repository.observeAllTexts().first() }.size)
    }

    @Test
    fun choosingAVoiceStoresItInThePreferences() {
        // Registers an Argentine Spanish voice, then fires a successful init on the most recently
        // created TextToSpeech instance, so the app can list that voice when the picker opens.
        ShadowTextToSpeech.addLanguageAvailability(Locale("es", "AR"))
        ShadowTextToSpeech.addVoice(Voice("es-ar-voz", Locale("es", "AR"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, emptySet()))
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        rule.enterAsStudent("Ana")

        rule.onNodeWithText("Voz").performClick()
        rule.onNodeWithText("Español (Argentina)").performClick()
        // The preference is written asynchronously, so this polls it on the IO dispatcher until
        // the chosen voice name is stored.
        rule.eventually {
            runBlocking(Dispatchers.IO) { app.container.preferencesManager.preferences.first() }.selectedVoiceName == "es-ar-voz"
        }
        rule.onNodeWithText("Listo").performClick()
        // Once a local Spanish voice is chosen, the warning about a missing one must not appear.
        assertEquals(0, rule.count("Voz en español local no detectada"))
    }

    @Test
    fun installingAVoiceWhereNoAppOffersItKeepsTheLibraryOpen() {
        // checkActivities(true) makes startActivity throw when no activity resolves the intent.
        // The Instalar voz tap therefore hits that failure, and the library must still be showing.
        shadowOf(app).checkActivities(true)
        rule.enterAsStudent("Ana")
        rule.onNodeWithText("Instalar voz").performClick()
        rule.waitForText("Crear lectura propia")
    }
}
