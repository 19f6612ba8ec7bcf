/*
 * Adapts an item-based content-type function to an index-based one by looking up the voice at that
 * position, returning whatever the function gives, null included.
 */
package com.rensato.app.ui.screens.library

import com.rensato.app.speech.SpanishVoiceOption

private class ItemContentTypeFunction(
    private val contentType: (SpanishVoiceOption) -> Any?,
    private val items: List<SpanishVoiceOption>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
