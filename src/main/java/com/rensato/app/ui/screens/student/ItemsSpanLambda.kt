/*
 * Adapts a per-student span function to the index-based form a lazy grid asks for, passing the
 * span scope through unchanged.
 */
package com.rensato.app.ui.screens.student

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.rensato.app.data.local.entity.StudentEntity

class ItemsSpanLambda(
    private val span: (LazyGridItemSpanScope, StudentEntity) -> GridItemSpan,
    private val items: List<StudentEntity>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // Index must lie within items, or the list lookup throws.
        return span(scope, items[index])
    }
}
