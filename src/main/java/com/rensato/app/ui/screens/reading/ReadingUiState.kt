package com.rensato.app.ui.screens.reading

import com.rensato.app.data.local.entity.ReadingTextEntity
import com.rensato.app.domain.model.WordToken

/** Estado de UI de la sesión de lectura. */
data class ReadingUiState(
    val text: ReadingTextEntity? = null,
    val studentName: String = "",
    val tokens: List<WordToken> = emptyList(),
    val isListening: Boolean = false,
    val isFinishing: Boolean = false,
    val elapsedSeconds: Int = 0,
    val modelRate: Float = 1.0f,
    val lastSpokenWordIndex: Int? = null,
    val ttsPracticeCount: Int = 0,
    /** Mensaje de aviso; null = sin banner. */
    val bannerMessage: String? = null,
)
