/*
 * Turns an item key selector into an index lookup: it applies key to items[index].
 */
package com.rensato.app.ui.screens.history

class ItemKeyLambda(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
