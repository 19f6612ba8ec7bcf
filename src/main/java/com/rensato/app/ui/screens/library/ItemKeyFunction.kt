/*
 * Maps a list position to the key that the supplied function computes for the item there.
 */
package com.rensato.app.ui.screens.library

import com.rensato.app.speech.SpanishVoiceOption

private class ItemKeyFunction(
    private val key: (SpanishVoiceOption) -> Any,
    private val items: List<SpanishVoiceOption>
) : (Int) -> Any {
    /**
     * Indexes straight into the list, so an index outside its bounds throws rather than producing
     * a key.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
