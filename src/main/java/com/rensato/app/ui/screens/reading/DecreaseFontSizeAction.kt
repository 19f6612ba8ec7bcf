/*
 * Wraps the view model's font-size decrease as a no-argument function.
 */
package com.rensato.app.ui.screens.reading

private class DecreaseFontSizeAction(
    private val viewModel: ReadingViewModel,
) : () -> Unit {

    override fun invoke() = viewModel.decreaseFontSize()
}
