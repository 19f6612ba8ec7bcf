/*
 * Checks that LicenseValidator refuses every kind of bad code with the matching message. The cases
 * run from an empty code, to a wrong shape, to undecodable parts and finally to a signature that
 * decodes but does not verify. No valid code can be built here, so every code must fail.
 */
package com.rensato.app.domain

import com.rensato.app.domain.licensing.LicenseValidationResult
import com.rensato.app.domain.licensing.LicenseValidator
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test

/** No key pair is made here: every code below must be refused. */
class LicenseValidatorTest {
    private val encoder = Base64.getUrlEncoder().withoutPadding()
    private fun b64(bytes: ByteArray) = encoder.encodeToString(bytes)
    /**
     * The cast throws if a code were ever accepted, so an accepted code also fails the test.
     */
    private fun reason(code: String) = (LicenseValidator.validate(code) as LicenseValidationResult.Invalid).reason

    @Test
    fun everyMalformedOrUnsignedCodeIsRefusedWithItsReason() {
        assertEquals("Ingresá o cargá un código de licencia.", reason(" \n\t "))

        val format = "El formato del código no corresponde a una licencia de RensaTo."
        // A wrong version prefix, too few parts and too many parts all give the format message.
        assertEquals(format, reason("VL2.abc.def"))
        assertEquals(format, reason("VL1.abc"))
        assertEquals(format, reason("VL1.a.b.c"))

        val payload = b64("VL1|Escuela|PERM|".toByteArray())
        // "+" is not in the URL-safe alphabet, so the payload cannot be decoded.
        assertEquals("No se pudo leer el contenido de la licencia.", reason("VL1.a+b.$payload"))
        // "/" likewise makes the signature part undecodable.
        assertEquals("La firma de la licencia está dañada.", reason("VL1.$payload.a/b"))

        val forged = "La clave de licencia no es válida o fue modificada."
        // The signature decodes but does not verify against the payload.
        assertEquals(forged, reason("VL1.$payload.${b64(ByteArray(70) { 7 })}"))
        // Spaces and line breaks inside a pasted code are ignored before checking.
        assertEquals(forged, reason("VL1.${payload.substring(0, 5)} \n${payload.substring(5)}.${b64(ByteArray(8))}"))
    }
}
