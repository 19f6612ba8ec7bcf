/*
 * Creates, looks up, observes and deletes students, and stamps their last activity time.
 */
package com.rensato.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.rensato.app.data.local.entity.StudentEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface StudentDao {
    /**
     * NOCASE ordering keeps names that differ only in ASCII letter case next to each other.
     */
    @Query("SELECT * FROM students ORDER BY displayName COLLATE NOCASE ASC")
    fun observeAllStudents(): Flow<List<StudentEntity>>

    @Query("SELECT * FROM students WHERE id = :studentId")
    fun observeStudentById(studentId: Long): Flow<StudentEntity?>

    @Query("SELECT * FROM students WHERE id = :studentId")
    suspend fun getStudentById(studentId: Long): StudentEntity?

    @Query("SELECT * FROM students WHERE displayName = :name COLLATE NOCASE LIMIT 1")
    suspend fun findByNameIgnoreCase(name: String): StudentEntity?

    @Insert
    suspend fun insertStudent(student: StudentEntity): Long

    /**
     * The timestamp default is evaluated at each call, so callers usually pass only the id.
     */
    @Query("UPDATE students SET lastActiveAt = :timestamp WHERE id = :studentId")
    suspend fun updateLastActive(studentId: Long, timestamp: Long = System.currentTimeMillis())

    /**
     * This also removes the student's reading sessions through the cascading foreign key on
     * reading_sessions.
     */
    @Query("DELETE FROM students WHERE id = :studentId")
    suspend fun deleteStudent(studentId: Long)
}
