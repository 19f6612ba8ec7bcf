/*
 * Wraps the view model's font-size increase as a no-argument function.
 */
package com.rensato.app.ui.screens.reading

private class IncreaseFontSizeAction(
    private val viewModel: ReadingViewModel,
) : () -> Unit {

    override fun invoke() = viewModel.increaseFontSize()
}
