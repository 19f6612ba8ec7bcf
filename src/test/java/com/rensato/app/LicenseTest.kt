/*
 * Drives the license screen through the real MainActivity and checks that three bad codes are each
 * refused with their own message: an empty one, one of the wrong shape and a well-formed but
 * wrongly signed one loaded from a file. The app must stay in trial afterwards. The rule launches
 * the activity, and resetAppState clears stored preferences and the database after each test.
 */
package com.rensato.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rensato.app.domain.licensing.LicenseState
import java.io.File
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class LicenseTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = rule.resetAppState()

    @Test
    fun emptyMalformedAndForgedCodesAreRefusedAndTheAppStaysInTrial() {
        rule.onNodeWithText("Activar licencia").performClick()
        rule.waitForText("Licencia institucional")

        // Pressing activate with nothing typed covers the empty case.
        rule.onNodeWithText("Activar con código").performClick()
        rule.waitForText("Ingresá o cargá un código de licencia.")

        // A code without the dot-separated parts is refused on its shape, with the format message
        // rather than the signature one.
        rule.onNodeWithText("Ingresar código").performTextInput("ABC-123")
        rule.onNodeWithText("Activar con código").performClick()
        rule.waitForText("El formato del código no corresponde a una licencia de RensaTo.")

        // A well-formed code whose signature was not made with the license key.
        val encoder = Base64.getUrlEncoder().withoutPadding()
        // Both parts use URL-safe Base64 without padding, as a real code does, so this code gets
        // past the format and decoding checks and only its signature refuses it.
        val forged = "VL1." + encoder.encodeToString("VL1|Escuela Falsa|PERM|Yo".toByteArray()) +
            "." + encoder.encodeToString(ByteArray(70) { 1 })
        // The code is written into the app's cache directory so it can be handed back to the
        // activity as a file Uri.
        val file = File(app.cacheDir, "escuela.lic").apply { writeText(forged) }
        rule.onNodeWithText("Cargar archivo .lic").performClick()
        // Robolectric shows no document picker, so the started intent is captured here and its
        // result is fed back by hand.
        val picker = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        shadowOf(rule.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        rule.waitForText("La clave de licencia no es válida o fue modificada.")

        rule.onNodeWithText("Modo prueba gratuito").assertExists()
        // The stored state is checked too, not only the banner: the license manager's flow still
        // holds Trial.
        assertEquals(LicenseState.Trial, app.container.licenseManager.licenseState.value)
    }
}
