/*
 * Adapts a per-student content-type function to grid indices, and passes a null result back
 * unchanged.
 */
package com.rensato.app.ui.screens.student

import com.rensato.app.data.local.entity.StudentEntity

class ItemsContentTypeLambda(
    private val contentType: (StudentEntity) -> Any?,
    private val items: List<StudentEntity>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
