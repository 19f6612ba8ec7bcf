/*
 * Wraps the view model's line-spacing cycle as a no-argument function.
 */
package com.rensato.app.ui.screens.reading

private class CycleLineSpacingAction(
    private val viewModel: ReadingViewModel,
) : () -> Unit {

    override fun invoke() = viewModel.cycleLineSpacing()
}
