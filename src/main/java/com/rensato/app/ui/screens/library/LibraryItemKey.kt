/*
 * Turns a per-item key selector into an index-based one; an out-of-range index throws.
 */
package com.rensato.app.ui.screens.library

// Maps a list index to the key of the item at that index.
private class LibraryItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
