/*
 * Records the badges each student has earned and lets screens follow them newest first. On an
 * insert conflict the new row replaces the stored one, so a repeat award keeps its new count.
 */
package com.rensato.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.rensato.app.data.local.entity.StudentBadgeEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface StudentBadgeDao {
    @Query("SELECT * FROM student_badges WHERE studentId = :studentId ORDER BY earnedAt DESC")
    fun observeBadgesForStudent(studentId: Long): Flow<List<StudentBadgeEntity>>

    /**
     * Returns null when the student has no row with that badge key.
     */
    @Query("SELECT * FROM student_badges WHERE studentId = :studentId AND badgeKey = :badgeKey LIMIT 1")
    suspend fun getBadge(studentId: Long, badgeKey: String): StudentBadgeEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertBadge(badge: StudentBadgeEntity)
}
