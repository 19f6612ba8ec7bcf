/*
 * Wraps the view model's finishReading call as a no-argument function.
 */
package com.rensato.app.ui.screens.reading

private class FinishReadingAction(
    private val viewModel: ReadingViewModel,
) : () -> Unit {

    override fun invoke() = viewModel.finishReading()
}
