package com.rensato.app.ui.screens.license

/** Resultado de la última acción sobre la licencia. */
data class LicenseFeedback(
    val isSuccess: Boolean,
    val message: String,
)
