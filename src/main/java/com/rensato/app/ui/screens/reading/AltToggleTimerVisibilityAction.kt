/*
 * Holds only the view model, so each invocation triggers exactly one toggleTimerVisibility call.
 */
package com.rensato.app.ui.screens.reading

/** Referencia de función (segunda rama del contenido): llama viewModel.toggleTimerVisibility. */
private class AltToggleTimerVisibilityAction(
    private val viewModel: ReadingViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.toggleTimerVisibility()
}
