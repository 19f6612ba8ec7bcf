/*
 * Index-based content type lookup: it passes items[index] to contentType, and an out-of-range
 * index throws.
 */
package com.rensato.app.ui.screens.history

class ItemContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
