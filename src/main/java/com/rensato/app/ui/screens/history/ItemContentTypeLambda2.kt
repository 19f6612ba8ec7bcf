/*
 * Index-to-content-type adapter: it fetches items[index] and returns contentType applied to it.
 */
package com.rensato.app.ui.screens.history

class ItemContentTypeLambda2(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
