/*
 * Holds the decoded fields of a license code; an expiry of PERM in any case marks it perpetual.
 */
package com.rensato.app.domain.licensing

data class LicenseInfo(
    val institutionName: String,
    val expiryDate: String,      // "PERM" for a perpetual license
    val planLabel: String,
    val rawCode: String
) {
    val isPerpetual: Boolean get() = expiryDate.equals("PERM", ignoreCase = true)
}
