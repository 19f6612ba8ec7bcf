/*
 * Holds only the view model, so each invocation triggers one resetReading call.
 */
package com.rensato.app.ui.screens.reading

/** Referencia de función (segunda rama del contenido): llama viewModel.resetReading. */
private class AltResetReadingAction(
    private val viewModel: ReadingViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.resetReading()
}
