/*
 * Holds only the view model, and each invocation passes its rate argument through unchanged.
 */
package com.rensato.app.ui.screens.reading

/** Referencia de función (segunda rama del contenido): llama viewModel.setModelRate. */
private class AltSetModelRateAction(
    private val viewModel: ReadingViewModel,
) : (Float) -> Unit {
    override fun invoke(rate: Float) = viewModel.setModelRate(rate)
}
