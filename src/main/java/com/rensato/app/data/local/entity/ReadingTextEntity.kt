/*
 * One text of the library: a preloaded seed text or a custom one the user added. Texts are listed
 * by sortOrder, then id.
 */
package com.rensato.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "reading_texts")
data class ReadingTextEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val content: String,
    // Difficulty from 1 to 3.
    val level: Int,
    val isCustom: Boolean = false,
    val sortOrder: Int = 0
)
