/*
 * Checks a pasted license code offline. It normalizes the text, splits it into three dot-separated
 * parts and Base64url-decodes the payload and the signature. It verifies the signature with the
 * embedded EC public key, then parses the pipe-separated payload and compares its expiry with the
 * given date. Every failure returns Invalid with a user-facing message instead of throwing.
 * Payload fields are only read after the signature has passed.
 */
package com.rensato.app.domain.licensing

import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Base64

/**
 * Valida licencias firmadas con ECDSA (SHA256withECDSA).
 *
 * Esta clase solo tiene la clave pública embebida y verifica la firma de
 * forma offline.
 *
 * Formato de la clave de licencia:
 *   VL1.<payload_base64url>.<signature_base64url>
 *
 * payload = "VL1|INSTITUCION|VENCIMIENTO|FIRMADA_POR"
 *   - INSTITUCION: texto libre (nombre de institución / titular)
 *   - VENCIMIENTO: YYYY-MM-DD o "PERM" para licencia permanente
 *   - FIRMADA_POR: texto libre; si está vacío se usa "INSTITUCIONAL"
 */
object LicenseValidator {

    // Clave pública EC, en formato X.509 DER codificado en Base64.
    private const val PUBLIC_KEY_B64 =
        "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEhyGRQwlPBzYRe4kOWKhjkOtDtEmnrQrJYCXtcPSa+PvCSKWUJ9021fhNwdhp7ewKVS/5e61FKaZu74J8dLylWA=="

    private val isoDateFormatter: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE

    /**
     * The check uses whatever date the caller passes in; if none is passed, it uses the device's
     * current date.
     */
    fun validate(rawInput: String, today: LocalDate = LocalDate.now()): LicenseValidationResult {
        // Normaliza: quita espacios en blanco, saltos de línea y tabs.
        val key = rawInput.trim().replace(Regex("\\s+"), "")
        if (key.isEmpty()) {
            return LicenseValidationResult.Invalid("Ingresá o cargá un código de licencia.")
        }

        val parts = key.split(".")
        // There must be exactly three parts; a code with an extra dot, such as "VL1.a.b.c", splits
        // into four and is rejected.
        if (parts.size != 3 || parts[0] != "VL1") {
            return LicenseValidationResult.Invalid("El formato del código no corresponde a una licencia de RensaTo.")
        }

        // The URL-safe decoder throws on characters outside its alphabet, such as '+' or '/'.
        // runCatching turns that exception into null, which leads to the Invalid return.
        val payloadBytes = runCatching { Base64.getUrlDecoder().decode(parts[1]) }.getOrNull()
            ?: return LicenseValidationResult.Invalid("No se pudo leer el contenido de la licencia.")
        val signatureBytes = runCatching { Base64.getUrlDecoder().decode(parts[2]) }.getOrNull()
            ?: return LicenseValidationResult.Invalid("La firma de la licencia está dañada.")

        // Any exception counts as a failed check through getOrDefault(false), including a bad key
        // or a malformed signature encoding. The public key is rebuilt on every call.
        val signatureOk = runCatching {
            val publicKey = loadPublicKey()
            val verifier = Signature.getInstance("SHA256withECDSA")
            verifier.initVerify(publicKey)
            verifier.update(payloadBytes)
            verifier.verify(signatureBytes)
        }.getOrDefault(false)

        if (!signatureOk) {
            return LicenseValidationResult.Invalid("La clave de licencia no es válida o fue modificada.")
        }

        val payloadParts = String(payloadBytes, Charsets.UTF_8).split("|")
        // Fields after the fourth are ignored; "VL1|Escuela|PERM|" still splits into four parts,
        // with an empty signer.
        if (payloadParts.size < 4 || payloadParts[0] != "VL1") {
            return LicenseValidationResult.Invalid("Los datos internos de la licencia están incompletos.")
        }

        val institution = payloadParts[1].trim()
        val expires = payloadParts[2].trim()
        val signedBy = payloadParts[3].trim()

        if (institution.isEmpty()) {
            return LicenseValidationResult.Invalid("La licencia no tiene nombre de institución o titular.")
        }

        val info = LicenseInfo(
            institutionName = institution,
            expiryDate = expires,
            planLabel = if (signedBy.isEmpty()) "INSTITUCIONAL" else signedBy,
            rawCode = key,
        )

        // A "PERM" expiry, in any letter case, returns Valid without trying to parse a date.
        if (expires.equals("PERM", ignoreCase = true)) {
            return LicenseValidationResult.Valid(info)
        }

        val expiryDate = runCatching { LocalDate.parse(expires, isoDateFormatter) }.getOrNull()
            ?: return LicenseValidationResult.Invalid("La fecha de vencimiento de la licencia no es válida.")

        // isAfter is strict, so the license is still Valid on its expiry day and becomes Expired
        // on the following day. Expired still carries the parsed info.
        return if (today.isAfter(expiryDate)) {
            LicenseValidationResult.Expired(info)
        } else {
            LicenseValidationResult.Valid(info)
        }
    }

    private fun loadPublicKey(): PublicKey {
        val keyBytes = Base64.getDecoder().decode(PUBLIC_KEY_B64)
        val spec = X509EncodedKeySpec(keyBytes)
        return KeyFactory.getInstance("EC").generatePublic(spec)
    }
}
