/*
 * Adapts the view model's single-word speech to a function that takes the clicked word token.
 */
package com.rensato.app.ui.screens.reading

import com.rensato.app.domain.model.WordToken

private class SpeakSingleWordAction(
    private val viewModel: ReadingViewModel,
) : (WordToken) -> Unit {

    override fun invoke(token: WordToken) {
        viewModel.speakSingleWord(token)
    }
}
