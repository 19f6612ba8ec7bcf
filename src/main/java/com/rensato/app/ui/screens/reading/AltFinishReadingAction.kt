/*
 * Holds only the view model, so each invocation triggers one finishReading call.
 */
package com.rensato.app.ui.screens.reading

/** Referencia de función (segunda rama del contenido): llama viewModel.finishReading. */
private class AltFinishReadingAction(
    private val viewModel: ReadingViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.finishReading()
}
