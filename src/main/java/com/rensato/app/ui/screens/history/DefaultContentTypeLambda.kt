/*
 * Default content-type selector: it ignores the item and always returns null.
 */
package com.rensato.app.ui.screens.history

object DefaultContentTypeLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
