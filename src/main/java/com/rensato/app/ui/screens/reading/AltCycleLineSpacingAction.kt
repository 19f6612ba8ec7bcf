/*
 * Holds only the view model, so each invocation triggers exactly one cycleLineSpacing call.
 */
package com.rensato.app.ui.screens.reading

/** Referencia de función (segunda rama del contenido): llama viewModel.cycleLineSpacing. */
private class AltCycleLineSpacingAction(
    private val viewModel: ReadingViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.cycleLineSpacing()
}
