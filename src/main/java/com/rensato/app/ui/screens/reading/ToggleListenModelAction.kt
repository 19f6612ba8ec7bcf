/*
 * Wraps the view model's toggleListenModel call as a no-argument function.
 */
package com.rensato.app.ui.screens.reading

private class ToggleListenModelAction(
    private val viewModel: ReadingViewModel,
) : () -> Unit {

    override fun invoke() = viewModel.toggleListenModel()
}
