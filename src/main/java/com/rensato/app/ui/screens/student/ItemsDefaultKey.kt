/*
 * Maps any value to null and ignores its argument.
 */
package com.rensato.app.ui.screens.student

object ItemsDefaultKey : (Any) -> Nothing? {
    // Tipo de contenido por defecto de items(): null para cualquier elemento.
    override fun invoke(value: Any): Nothing? = null
}
