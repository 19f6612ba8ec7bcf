/*
 * Renders one paragraph's tokens as word chips inside a flow row supplied by the caller. Each
 * chip's highlight and clickability come from the shared reading state.
 */
package com.rensato.app.ui.screens.reading

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import com.rensato.app.domain.model.WordToken

/** Sub-composable: Palabras clicables. */
private class ReadingPaperPaneWords(
    private val uiState: ReadingUiState,
    private val paragraphTokens: List<WordToken>,
    private val fontSizeSp: Int,
    private val onWordClick: (WordToken) -> Unit,
) {
    @Composable
    operator fun invoke(flowScope: FlowRowScope) {
        with(flowScope) {
            paragraphTokens.forEach { token ->
                val isActive = uiState.lastSpokenWordIndex == token.index && !uiState.isListening
                WordChip(
                    word = token,
                    fontSize = fontSizeSp,
                    isActive = isActive,
                    isClickable = !uiState.isListening,
                    onClick = { onWordClick(token) },
                )
            }
        }
    }

    // The chip of ReadingScreen under the parameter names this piece uses.
    @Composable
    private fun WordChip(word: WordToken, fontSize: Int, isActive: Boolean, isClickable: Boolean, onClick: () -> Unit) =
        com.rensato.app.ui.screens.reading.WordChip(
            token = word, fontSizeSp = fontSize, isHighlighted = isActive, enabled = isClickable, onClick = onClick
        )
}
