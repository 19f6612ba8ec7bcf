/*
 * Adapts a per-student key function to grid indices by first looking up items[index].
 */
package com.rensato.app.ui.screens.student

import com.rensato.app.data.local.entity.StudentEntity

class ItemsKeyLambda(
    private val key: (StudentEntity) -> Any,
    private val items: List<StudentEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
