/*
 * Supplies a function that ignores its argument and always returns null, for any input.
 */
package com.rensato.app.ui.screens.library

private object NullItemKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? {
        return null
    }
}
