/*
 * Gives the app one place for its data by wrapping the four DAOs from the one database. Flow
 * methods pass straight through to observing queries, and suspend methods run single reads or
 * writes. Two methods do more than pass through. Student selection cleans up the typed name and
 * then reuses a matching row or creates one with a palette color. Badge awarding reads the current
 * badge row before it upserts. Seeding uses a mutex so the library texts are inserted once per
 * repository instance.
 */
package com.rensato.app.data.repository

import com.rensato.app.data.local.RensaToDatabase
import com.rensato.app.data.local.dao.ReadingSessionDao
import com.rensato.app.data.local.dao.ReadingTextDao
import com.rensato.app.data.local.dao.StudentBadgeDao
import com.rensato.app.data.local.dao.StudentDao
import com.rensato.app.data.local.entity.ReadingSessionEntity
import com.rensato.app.data.local.entity.ReadingTextEntity
import com.rensato.app.data.local.entity.StudentBadgeEntity
import com.rensato.app.data.local.entity.StudentEntity
import com.rensato.app.data.seed.DefaultLibraryTexts
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class RensaToRepository(private val database: RensaToDatabase) {

    private val studentDao = database.studentDao()
    private val textDao = database.readingTextDao()
    private val sessionDao = database.readingSessionDao()
    private val badgeDao = database.studentBadgeDao()
    private val seedMutex = Mutex()
    /**
     * Avatar colors chosen by the name's hash, so the same normalized name always maps to the same
     * entry.
     */
    private val avatarPalette = listOf(
        0xFF2E6F65, 0xFFC67D24, 0xFF4E8D68, 0xFF3E6B89, 0xFFB55D4C, 0xFF7B5E8B
    )

    // Inserts the built-in texts only when no preloaded text exists yet.
    suspend fun ensureLibrarySeeded() {
        // The lock makes the count check and the insert one step, so two concurrent callers cannot
        // both see zero and insert the seed texts twice.
        seedMutex.withLock {
            if (textDao.countPreloadedTexts() == 0) {
                textDao.insertAll(DefaultLibraryTexts.createSeedTexts())
            }
        }
    }

    fun observeStudents(): Flow<List<StudentEntity>> = studentDao.observeAllStudents()

    fun observeStudent(studentId: Long): Flow<StudentEntity?> = studentDao.observeStudentById(studentId)

    suspend fun getStudent(studentId: Long): StudentEntity? = studentDao.getStudentById(studentId)

    suspend fun selectOrCreateStudent(rawName: String): StudentEntity {
        // Trims the name and collapses each run of whitespace to one space, so "  Ana   María "
        // becomes "Ana María" before the lookup and the insert.
        val normalizedName = rawName.trim().replace(Regex("\\s+"), " ")
        val existing = studentDao.findByNameIgnoreCase(normalizedName)
        if (existing != null) {
            studentDao.updateLastActive(existing.id)
            // Returns a copy stamped with the local clock instead of reloading the row, so the
            // caller sees a recent lastActiveAt without a second query.
            return existing.copy(lastActiveAt = System.currentTimeMillis())
        }

        // Example: a hashCode of -7 gives abs 7, and 7 % 6 = 1, so the second palette color is
        // used.
        val avatarColor = avatarPalette[kotlin.math.abs(normalizedName.hashCode()) % avatarPalette.size]
        val student = StudentEntity(name = normalizedName, avatarColor = avatarColor)
        val id = studentDao.insertStudent(student)
        // The insert returns the new row id, which the returned copy carries so callers can use it
        // right away.
        return student.copy(id = id)
    }

    suspend fun markStudentActive(studentId: Long) {
        studentDao.updateLastActive(studentId)
    }

    suspend fun deleteStudent(studentId: Long) {
        studentDao.deleteStudent(studentId)
    }

    fun observeAllTexts(): Flow<List<ReadingTextEntity>> = textDao.observeAllTexts()

    suspend fun getTextById(textId: Long): ReadingTextEntity? = textDao.getTextById(textId)

    /**
     * Title and content are trimmed, and the level is clamped to 1..3, so 0 is stored as 1 and 5
     * as 3. The text is always flagged as custom.
     */
    suspend fun addCustomText(title: String, content: String, level: Int = 2): Long {
        return textDao.insertText(
            ReadingTextEntity(
                title = title.trim(),
                content = content.trim(),
                level = level.coerceIn(1, 3),
                isCustom = true
            )
        )
    }

    suspend fun deleteCustomText(textId: Long) {
        textDao.deleteCustomText(textId)
    }

    fun observeSessionsForStudent(studentId: Long): Flow<List<ReadingSessionEntity>> {
        return sessionDao.observeSessionsForStudent(studentId)
    }

    suspend fun getSessionsForStudent(studentId: Long): List<ReadingSessionEntity> {
        return sessionDao.getSessionsForStudent(studentId)
    }

    fun observeSessionById(sessionId: Long): Flow<ReadingSessionEntity?> = sessionDao.observeSessionById(sessionId)

    suspend fun getSessionById(sessionId: Long): ReadingSessionEntity? = sessionDao.getSessionById(sessionId)

    suspend fun saveSession(session: ReadingSessionEntity): Long {
        return sessionDao.insertSession(session)
    }

    suspend fun updateSelfAssessment(sessionId: Long, paceFeeling: String?, pausesFeeling: String?) {
        sessionDao.updateSelfAssessment(sessionId, paceFeeling, pausesFeeling)
    }

    /**
     * Increments and then re-reads, so the result shows the new count, or null when no session has
     * that id.
     */
    suspend fun incrementSessionTtsPractice(sessionId: Long): ReadingSessionEntity? {
        sessionDao.incrementTtsPracticeCount(sessionId)
        return sessionDao.getSessionById(sessionId)
    }

    suspend fun countSessionsOnDay(studentId: Long, dayKey: String): Int {
        return sessionDao.countSessionsOnDay(studentId, dayKey)
    }

    suspend fun countSessionsForText(studentId: Long, textId: Long): Int {
        return sessionDao.countSessionsForText(studentId, textId)
    }

    suspend fun getDistinctDayKeys(studentId: Long): List<String> {
        return sessionDao.getDistinctDayKeys(studentId)
    }

    fun observeBadgesForStudent(studentId: Long): Flow<List<StudentBadgeEntity>> {
        return badgeDao.observeBadgesForStudent(studentId)
    }

    // Returns true only when the badge is earned for the first time.
    suspend fun awardBadge(studentId: Long, badgeKey: String): Boolean {
        // The result depends on whether a row already exists for this student and badge key pair.
        val existing = badgeDao.getBadge(studentId, badgeKey)
        return if (existing == null) {
            badgeDao.upsertBadge(
                StudentBadgeEntity(
                    studentId = studentId,
                    badgeKey = badgeKey,
                    earnedAt = System.currentTimeMillis(),
                    timesEarned = 1
                )
            )
            true
        } else {
            // A repeat award raises timesEarned, for example from 2 to 3, and moves earnedAt to
            // now. earnedAt therefore holds the latest award, not the first.
            badgeDao.upsertBadge(
                existing.copy(
                    earnedAt = System.currentTimeMillis(),
                    timesEarned = existing.timesEarned + 1
                )
            )
            false
        }
    }
}
