/*
 * Holds only the view model, so each invocation triggers exactly one toggleListenModel call.
 */
package com.rensato.app.ui.screens.reading

/** Referencia de función (segunda rama del contenido): llama viewModel.toggleListenModel. */
private class AltToggleListenModelAction(
    private val viewModel: ReadingViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.toggleListenModel()
}
