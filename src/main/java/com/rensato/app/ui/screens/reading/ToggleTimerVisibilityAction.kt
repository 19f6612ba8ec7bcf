/*
 * Wraps the view model's timer-visibility toggle as a no-argument function.
 */
package com.rensato.app.ui.screens.reading

private class ToggleTimerVisibilityAction(
    private val viewModel: ReadingViewModel,
) : () -> Unit {

    override fun invoke() = viewModel.toggleTimerVisibility()
}
