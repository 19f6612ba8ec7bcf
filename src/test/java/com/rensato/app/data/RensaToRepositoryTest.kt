/*
 * Tests the repository directly against an in-memory Room database. It covers student lookup by a
 * normalised name, library seeding and deleting texts, repeat badge awards, and session queries by
 * day and by text. Each test writes through the repository and reads back through its own query
 * methods, so both sides of the data layer are checked together.
 */
package com.rensato.app.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rensato.app.data.local.RensaToDatabase
import com.rensato.app.data.local.entity.ReadingSessionEntity
import com.rensato.app.data.repository.RensaToRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RensaToRepositoryTest {
    private val database = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext(), RensaToDatabase::class.java
    ).build()
    private val repository = RensaToRepository(database)

    @After
    fun close() = database.close()

    /**
     * completedAt is set explicitly so that the newest-first ordering can be checked independently
     * of the insert order.
     */
    private fun session(studentId: Long, textId: Long?, dayKey: String, completedAt: Long) = ReadingSessionEntity(
        studentId = studentId, textId = textId, textTitle = "t", completedAt = completedAt, dayKey = dayKey,
        durationSeconds = 30, wordsTotal = 10, wordsCorrect = 5, accuracyPercent = 50, wordsPerMinute = 10,
        practiceWordsSerialized = "", audioFilePath = null
    )

    @Test
    fun selectingAStudentNormalisesTheNameAndReusesItInAnyAsciiCase() = runBlocking {
        // Trims the name and collapses inner runs of spaces.
        val created = repository.selectOrCreateStudent("  Ana   María ")
        assertEquals("Ana María", created.name)
        // The avatar colour is taken from a fixed palette of six ARGB values.
        assertTrue(created.avatarColor in listOf(0xFF2E6F65, 0xFFC67D24, 0xFF4E8D68, 0xFF3E6B89, 0xFFB55D4C, 0xFF7B5E8B))

        // Only the ASCII letters differ in case here; "í" stays the same, matching the test's
        // name.
        val again = repository.selectOrCreateStudent("ANA maría")
        assertEquals(created.id, again.id)
        assertEquals(1, repository.observeStudents().first().size)
    }

    @Test
    fun theLibraryIsSeededOnceAndOnlyCustomTextsAreDeleted() = runBlocking {
        repository.ensureLibrarySeeded()
        // A second seeding adds nothing: there are still six texts, two at each level from 1 to 3.
        repository.ensureLibrarySeeded()
        val seeded = repository.observeAllTexts().first()
        assertEquals(listOf(1, 1, 2, 2, 3, 3), seeded.map { it.level })

        // Title and content are trimmed. Level 0 becomes 1 and level 5 becomes 3, so levels stay
        // within 1–3.
        val low = repository.addCustomText("  Mi cuento ", "  Había una vez  ", level = 0)
        val high = repository.addCustomText("Otro", "uno dos tres", level = 5)
        val custom = repository.getTextById(low)!!
        assertEquals("Mi cuento" to "Había una vez", custom.title to custom.content)
        assertEquals(1 to 3, custom.level to repository.getTextById(high)!!.level)
        assertTrue(custom.isCustom)

        // Deleting a seeded text is ignored, while the custom one is removed: 6 seeded plus 2
        // custom minus 1 leaves 7.
        repository.deleteCustomText(seeded.first().id)
        repository.deleteCustomText(low)
        assertEquals(7, repository.observeAllTexts().first().size)
        assertNull(repository.getTextById(low))
    }

    @Test
    fun aRepeatAwardRaisesTheCountOfTheStoredBadge() = runBlocking {
        val id = repository.selectOrCreateStudent("Ana").id
        // The first award returns true and a repeat returns false, but the repeat still raises
        // timesEarned.
        assertTrue(repository.awardBadge(id, "VALIENTE"))
        assertFalse(repository.awardBadge(id, "VALIENTE"))
        val badges = repository.observeBadgesForStudent(id).first()
        assertEquals(1, badges.size)
        assertEquals(2, badges.single().timesEarned)
    }

    @Test
    fun sessionsComeNewestFirstAndAreCountedPerDayAndPerText() = runBlocking {
        val id = repository.selectOrCreateStudent("Ana").id
        repository.saveSession(session(id, 1, "2026-12-15", completedAt = 100))
        val newest = repository.saveSession(session(id, 1, "2026-12-16", completedAt = 300))
        // Saved out of order, completedAt 100, 300 and 200 are read back as 300, 200, 100.
        repository.saveSession(session(id, 2, "2026-12-16", completedAt = 200))

        assertEquals(listOf(300L, 200L, 100L), repository.getSessionsForStudent(id).map { it.completedAt })
        assertEquals(2, repository.countSessionsOnDay(id, "2026-12-16"))
        assertEquals(2, repository.countSessionsForText(id, 1))
        // Distinct days also come newest first.
        assertEquals(listOf("2026-12-16", "2026-12-15"), repository.getDistinctDayKeys(id))

        // Answering one self-assessment question leaves the other unanswered.
        repository.updateSelfAssessment(newest, "Bien", null)
        val answered = repository.getSessionById(newest)!!
        assertEquals("Bien", answered.paceFeeling)
        assertNull(answered.pausesFeeling)
        // Incrementing returns the updated session, so the count goes from 0 to 1.
        assertEquals(1, repository.incrementSessionTtsPractice(newest)!!.ttsPracticeCount)
    }
}
