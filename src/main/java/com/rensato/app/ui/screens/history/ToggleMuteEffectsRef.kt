/*
 * Each call forwards to the view model's mute toggle, usable wherever a no-argument callback is
 * expected.
 */
package com.rensato.app.ui.screens.history

/** Toggles the muted effects setting on the view model. */
private class ToggleMuteEffectsRef(private val viewModel: HistoryAndBadgesViewModel) : () -> Unit {
    override fun invoke() = viewModel.toggleMuteEffects()
}
