/*
 * License states; only Active sets full unlock, so Expired gets the same gating as Trial.
 */
package com.rensato.app.domain.licensing

sealed class LicenseState {
    data object Trial : LicenseState()
    data class Active(val info: LicenseInfo) : LicenseState()
    data class Expired(val info: LicenseInfo) : LicenseState()

    val isFullUnlocked: Boolean get() = this is Active
}
