/*
 * Wraps the view model's resetReading call as a no-argument function.
 */
package com.rensato.app.ui.screens.reading

private class ResetReadingAction(
    private val viewModel: ReadingViewModel,
) : () -> Unit {

    override fun invoke() = viewModel.resetReading()
}
