/*
 * Draws each grid index as a student profile card that reports the matching student when tapped.
 */
package com.rensato.app.ui.screens.student

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.rensato.app.data.local.entity.StudentEntity

class ItemsContent(
    private val items: List<StudentEntity>,
    private val onSelectStudent: (StudentEntity) -> Unit
) {
    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        val student = items[index]
        // The click lambda captures this cell's student, so selection passes the entity rather
        // than the index.
        StudentProfileCard(
            student = student,
            onClick = { onSelectStudent(student) }
        )
    }
}
