/*
 * Builds the click handler for a library text: when unlocked it passes the text's id to
 * onOpenText, otherwise it writes a locked message naming the title into lockedFeatureMessage.
 */
package com.rensato.app.ui.screens.library

import androidx.compose.runtime.MutableState

import com.rensato.app.data.local.entity.ReadingTextEntity

private class LibraryTextClick(
    private val unlocked: Boolean,
    private val onOpenText: (Long) -> Unit,
    private val textItem: ReadingTextEntity,
    private val lockedFeatureMessage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        if (unlocked) {
            onOpenText(textItem.id)
        } else {
            lockedFeatureMessage.value = "«${textItem.title}» forma parte de la biblioteca completa. Activá la licencia para desbloquear todos los niveles y lecturas."
        }
    }
}
