/*
 * Default item-key selector: it ignores its argument and always returns null.
 */
package com.rensato.app.ui.screens.history

object DefaultKeyLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
