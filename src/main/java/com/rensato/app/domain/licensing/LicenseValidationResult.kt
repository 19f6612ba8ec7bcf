/*
 * Outcome of checking a code: Valid and Expired carry decoded license info, while Invalid carries
 * only a reason.
 */
package com.rensato.app.domain.licensing

sealed class LicenseValidationResult {
    data class Valid(val info: LicenseInfo) : LicenseValidationResult()
    data class Expired(val info: LicenseInfo) : LicenseValidationResult()
    data class Invalid(val reason: String) : LicenseValidationResult()
}
