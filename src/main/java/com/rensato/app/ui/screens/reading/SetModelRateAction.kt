/*
 * Forwards a chosen rate, unchanged, to the view model's setModelRate.
 */
package com.rensato.app.ui.screens.reading

private class SetModelRateAction(
    private val viewModel: ReadingViewModel,
) : (Float) -> Unit {

    override fun invoke(rate: Float) = viewModel.setModelRate(rate)
}
