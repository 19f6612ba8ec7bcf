/*
 * Callable wrapper that forwards each call to the view model's mute-effects toggle.
 */
package com.rensato.app.ui.screens.student

internal class MuteEffectsReference(
    private val receiver: StudentSelectorViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.toggleMuteEffects()
    }
}
