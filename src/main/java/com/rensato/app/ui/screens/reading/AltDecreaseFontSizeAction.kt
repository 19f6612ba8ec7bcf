/*
 * Holds only the view model, so each invocation triggers exactly one decreaseFontSize call.
 */
package com.rensato.app.ui.screens.reading

/** Referencia de función (segunda rama del contenido): llama viewModel.decreaseFontSize. */
private class AltDecreaseFontSizeAction(
    private val viewModel: ReadingViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.decreaseFontSize()
}
