/*
 * Reads and writes reading-session rows. A session is inserted once, then patched in place with
 * self-assessment answers and a practice counter. The Flow queries let screens follow a student's
 * list or a single session as those updates land.
 */
package com.rensato.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.rensato.app.data.local.entity.ReadingSessionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ReadingSessionDao {
    @Insert
    suspend fun insertSession(session: ReadingSessionEntity): Long

    @Query("SELECT * FROM reading_sessions WHERE id = :sessionId LIMIT 1")
    suspend fun getSessionById(sessionId: Long): ReadingSessionEntity?

    @Query("UPDATE reading_sessions SET paceFeeling = :paceFeeling, pausesFeeling = :pausesFeeling WHERE id = :sessionId")
    suspend fun updateSelfAssessment(sessionId: Long, paceFeeling: String?, pausesFeeling: String?)

    /**
     * Adds one inside SQL, so the read and the write happen in one statement; an unknown id
     * updates no row.
     */
    @Query("UPDATE reading_sessions SET ttsPracticeCount = ttsPracticeCount + 1 WHERE id = :sessionId")
    suspend fun incrementTtsPracticeCount(sessionId: Long)

    /**
     * Newest first; the suspend twin below gives the same rows once instead of as a stream.
     */
    @Query("SELECT * FROM reading_sessions WHERE studentId = :studentId ORDER BY completedAt DESC")
    fun observeSessionsForStudent(studentId: Long): Flow<List<ReadingSessionEntity>>

    @Query("SELECT * FROM reading_sessions WHERE studentId = :studentId ORDER BY completedAt DESC")
    suspend fun getSessionsForStudent(studentId: Long): List<ReadingSessionEntity>

    @Query("SELECT * FROM reading_sessions WHERE id = :sessionId")
    fun observeSessionById(sessionId: Long): Flow<ReadingSessionEntity?>

    /**
     * Each day key appears once, sorted as text, so their string format decides whether this is
     * also date order.
     */
    @Query("SELECT DISTINCT dayKey FROM reading_sessions WHERE studentId = :studentId ORDER BY dayKey DESC")
    suspend fun getDistinctDayKeys(studentId: Long): List<String>

    /**
     * Zero when the student has no session with that day key.
     */
    @Query("SELECT COUNT(*) FROM reading_sessions WHERE studentId = :studentId AND dayKey = :dayKey")
    suspend fun countSessionsOnDay(studentId: Long, dayKey: String): Int

    /**
     * Rows whose textId is null never match, because SQL equality with null is never true.
     */
    @Query("SELECT COUNT(*) FROM reading_sessions WHERE studentId = :studentId AND textId = :textId")
    suspend fun countSessionsForText(studentId: Long, textId: Long): Int
}
