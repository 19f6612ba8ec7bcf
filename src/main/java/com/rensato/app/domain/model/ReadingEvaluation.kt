/*
 * Holds the outcome of a finished reading: counts, accuracy, duration, speed, pace texts and the
 * words to reinforce. friendlyPaceReference turns words per minute into a friendly label and an
 * encouraging message.
 */
package com.rensato.app.domain.model

/**
 * Resultado de evaluar una lectura completa.
 */
data class ReadingEvaluation(
    val wordsTotal: Int,
    val wordsCorrect: Int,
    val accuracyPercent: Int,
    val durationSeconds: Int,
    val wordsPerMinute: Int,
    /** Etiqueta amigable de ritmo. */
    val paceLabel: String,
    /** Mensaje de acompañamiento sobre el ritmo. */
    val paceHint: String,
    /** Palabras que convendría reforzar. */
    val practiceWords: List<String>,
) {
    companion object {
        /**
         * Referencias amigables de ritmo: devuelve una etiqueta y un mensaje
         * positivo según las palabras por minuto.
         */
        fun friendlyPaceReference(wpm: Int): Pair<String, String> = when {
            // Branches are tried from top to bottom, so each upper bound is exclusive. For
            // example, 45 wpm gets "Ritmo constante" and 110 gets "Ritmo muy ágil"; zero or a
            // negative speed gets a neutral message.
            wpm <= 0 -> "Lectura registrada" to "Buen comienzo: cada lectura suma práctica."
            wpm < 45 -> "Ritmo pausado y atento" to "Tomarte tu tiempo ayuda a pronunciar con claridad."
            wpm < 75 -> "Ritmo constante" to "Vas encontrando un paso cómodo y seguro."
            wpm < 110 -> "Ritmo fluido" to "¡Muy buena fluidez! Seguí cuidando las pausas en puntos y comas."
            else -> "Ritmo muy ágil" to "¡Leés con mucha soltura! Recordá respirar en las comas y puntos."
        }
    }
}
