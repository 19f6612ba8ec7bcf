/*
 * Defines the star badges a student can earn. Each badge carries a stable key string plus a title,
 * a description and an unlock hint for display. fromKey maps a stored key back to its constant.
 */
package com.rensato.app.domain.model

/**
 * Tipos de logro (estrellas) que puede obtener el alumno.
 */
enum class BadgeType(
    val key: String,
    val title: String,
    val shortDescription: String,
    val unlockHint: String,
) {
    PRIMERA_DEL_DIA(
        key = "PRIMERA_DEL_DIA",
        title = "Primera lectura del día",
        shortDescription = "Completaste tu primera lectura de hoy.",
        unlockHint = "Completá cualquier texto hoy para encender esta estrella.",
    ),
    /**
     * The thresholds named in these texts, such as 2 words, 2 days or 3 readings, are only wording
     * here. No counting is done in this enum.
     */
    VALIENTE(
        key = "VALIENTE",
        title = "Valiente",
        shortDescription = "Practicaste al menos 2 palabras escuchando su pronunciación.",
        unlockHint = "Tocá 2 palabras del texto o de la lista para practicarlas con voz.",
    ),
    A_MI_RITMO(
        key = "A_MI_RITMO",
        title = "A mi ritmo",
        shortDescription = "Volviste a leer un texto para mejorar tu propia marca.",
        unlockHint = "Elegí un texto que ya hayas leído antes y volvé a intentarlo.",
    ),
    RACHA_PRACTICA(
        key = "RACHA_PRACTICA",
        title = "Racha de práctica",
        shortDescription = "Practicaste con constancia en distintos días o varias sesiones.",
        unlockHint = "Sumá lecturas en 2 días distintos o completá 3 lecturas.",
    );

    companion object {
        /**
         * Keys are compared exactly, so an unknown key or one in a different letter case returns
         * null.
         */
        fun fromKey(key: String): BadgeType? = values().firstOrNull { it.key == key }
    }
}
