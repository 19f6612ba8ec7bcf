/*
 * Holds only the view model, so each invocation triggers exactly one increaseFontSize call.
 */
package com.rensato.app.ui.screens.reading

/** Referencia de función (segunda rama del contenido): llama viewModel.increaseFontSize. */
private class AltIncreaseFontSizeAction(
    private val viewModel: ReadingViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.increaseFontSize()
}
