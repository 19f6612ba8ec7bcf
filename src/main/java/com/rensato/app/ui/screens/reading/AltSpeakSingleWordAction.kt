/*
 * Passes each word token it receives straight to the view model, holding no state and adding no
 * checks.
 */
package com.rensato.app.ui.screens.reading

import com.rensato.app.domain.model.WordToken

/** Referencia de función (segunda rama del contenido): llama viewModel.speakSingleWord. */
private class AltSpeakSingleWordAction(
    private val viewModel: ReadingViewModel,
) : (WordToken) -> Unit {
    override fun invoke(word: WordToken) = viewModel.speakSingleWord(word)
}
