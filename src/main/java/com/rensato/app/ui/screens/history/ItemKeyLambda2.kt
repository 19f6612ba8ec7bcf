/*
 * Index-to-key adapter: it fetches items[index] and returns key applied to that item.
 */
package com.rensato.app.ui.screens.history

class ItemKeyLambda2(private val key: (Any?) -> Any, private val items: List<Any?>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
