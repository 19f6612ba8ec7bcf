/*
 * Wraps deleting one custom text as a no-argument callback that forwards the text's id to the view
 * model.
 */
package com.rensato.app.ui.screens.library

import com.rensato.app.data.local.entity.ReadingTextEntity

private class DeleteCustomTextAction(
    private val viewModel: LibraryViewModel,
    private val textItem: ReadingTextEntity
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteCustomText(textItem.id)
    }
}
