package com.rensato.app.domain.model

/**
 * Unidad mínima de evaluación: una palabra del texto.
 *
 * Guardamos el texto a mostrar por separado del texto normalizado.
 */
data class WordToken(
    val index: Int,
    val displayText: String,
    val cleanWord: String,
    val phoneticKey: String,
    val status: WordStatus = WordStatus.PENDING,
    val paragraphIndex: Int = 0,
)
