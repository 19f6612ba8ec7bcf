/*
 * Stores the reading texts, split by isCustom into preloaded rows and user-added ones, and lists
 * them in display order.
 */
package com.rensato.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.rensato.app.data.local.entity.ReadingTextEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ReadingTextDao {
    /**
     * Texts sharing a sortOrder fall back to id, which keeps the order stable.
     */
    @Query("SELECT * FROM reading_texts ORDER BY sortOrder ASC, id ASC")
    fun observeAllTexts(): Flow<List<ReadingTextEntity>>

    @Query("SELECT * FROM reading_texts WHERE id = :textId")
    suspend fun getTextById(textId: Long): ReadingTextEntity?

    @Insert
    suspend fun insertText(text: ReadingTextEntity): Long

    @Insert
    suspend fun insertAll(texts: List<ReadingTextEntity>)

    @Query("SELECT COUNT(*) FROM reading_texts WHERE isCustom = 0")
    suspend fun countPreloadedTexts(): Int

    /**
     * The isCustom = 1 condition means a preloaded text is never deleted here; for one, the call
     * changes nothing.
     */
    @Query("DELETE FROM reading_texts WHERE id = :textId AND isCustom = 1")
    suspend fun deleteCustomText(textId: Long)
}
