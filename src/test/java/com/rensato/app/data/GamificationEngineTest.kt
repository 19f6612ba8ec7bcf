/*
 * Exercises the badge, streak and encouragement rules against a real Room database kept in memory.
 * The read helper saves a session and then asks the engine to evaluate it, as the app does after a
 * reading, so the rules see the reading being judged. The badge results are checked in call order
 * because each call depends on the sessions saved before it.
 */
package com.rensato.app.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rensato.app.data.local.RensaToDatabase
import com.rensato.app.data.local.entity.ReadingSessionEntity
import com.rensato.app.data.repository.RensaToRepository
import com.rensato.app.domain.gamification.EarnedBadgeEvent
import com.rensato.app.domain.gamification.GamificationEngine
import com.rensato.app.domain.model.BadgeType
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class GamificationEngineTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own empty in-memory
     * database.
     */
    private val database = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext(), RensaToDatabase::class.java
    ).build()
    private val repository = RensaToRepository(database)
    private val engine = GamificationEngine(repository)

    @After
    fun close() = database.close()

    /**
     * Saves a session with fixed scores for the given day and text, then evaluates. The session's
     * practice count and the value passed to the engine are the same.
     */
    private suspend fun read(studentId: Long, textId: Long, dayKey: String, practice: Int = 0): List<EarnedBadgeEvent> {
        repository.saveSession(
            ReadingSessionEntity(
                studentId = studentId, textId = textId, textTitle = "t", dayKey = dayKey, durationSeconds = 30,
                wordsTotal = 10, wordsCorrect = 5, accuracyPercent = 50, wordsPerMinute = 10,
                practiceWordsSerialized = "", audioFilePath = null, ttsPracticeCount = practice
            )
        )
        return engine.evaluateAfterReading(studentId, textId, dayKey, practice)
    }

    @Test
    fun badgesAreAwardedByTheirRules() = runBlocking {
        val id = repository.selectOrCreateStudent("Ana").id
        val today = engine.todayDayKey()

        // The first reading of the day earns only PRIMERA_DEL_DIA, with the event's flag true.
        assertEquals(listOf(EarnedBadgeEvent(BadgeType.PRIMERA_DEL_DIA, true)), read(id, 1, today))
        // A second reading of the same text on the same day earns A_MI_RITMO, and the first-of-day
        // badge is not given again.
        assertEquals(listOf(BadgeType.A_MI_RITMO), read(id, 1, today).map { it.badge })
        // A new text read with two practice taps earns VALIENTE and RACHA_PRACTICA, in that order.
        assertEquals(
            listOf(BadgeType.VALIENTE, BadgeType.RACHA_PRACTICA),
            read(id, 2, today, practice = 2).map { it.badge }
        )

        // Valiente from the summary fires only at a count of exactly 2: a count of 1 or 3 returns
        // null.
        assertNull(engine.evaluateValienteFromSummary(id, 1))
        assertEquals(EarnedBadgeEvent(BadgeType.VALIENTE, false), engine.evaluateValienteFromSummary(id, 2))
        assertNull(engine.evaluateValienteFromSummary(id, 3))
    }

    @Test
    fun theStreakCountsConsecutiveDaysEndingTodayOrYesterday() {
        val today = LocalDate.now()
        fun key(daysAgo: Long) = today.minusDays(daysAgo).toString()
        assertEquals(0, engine.calculateStreakDays(emptyList()))
        // The gap before three days ago ends the run, so only today and yesterday count, giving 2.
        assertEquals(2, engine.calculateStreakDays(listOf(key(0), key(1), key(3))))
        // Order, duplicates and a key that is not a date are ignored. A run ending yesterday still
        // counts: days 1, 2 and 3 give 3.
        assertEquals(3, engine.calculateStreakDays(listOf(key(3), key(1), "no-es-fecha", key(2), key(1))))
        // A run whose latest day is two days ago gives 0.
        assertEquals(0, engine.calculateStreakDays(listOf(key(2), key(3))))
    }

    @Test
    fun encouragementFollowsTheFirstMatchingBranch() {
        // Only the first word of the name is used in the message: "Ana María" becomes "Ana".
        fun message(readings: Int, streak: Int, badges: Int) =
            engine.buildEncouragementMessage("Ana María", readings, streak, badges)
        // With zero readings, the welcome message wins whatever the streak and badge count.
        assertEquals("¡Bienvenido/a, Ana! Elegí un texto tranquilo y empezá a tu propio ritmo.", message(0, 5, 5))
        // A streak of 3 is chosen before the badge count of 4.
        assertEquals(true, message(6, 3, 4).startsWith("¡Excelente constancia, Ana! Llevás 3 días"))
        // With a streak of 1, four badges select the badge message.
        assertEquals(true, message(6, 1, 4).startsWith("¡Qué gran recorrido, Ana! Ya desbloqueaste 4"))
        assertEquals(true, message(5, 1, 0).startsWith("¡Muy bien, Ana! Con 5 lecturas"))
        // Two readings with no streak and no badges give this fixed message.
        assertEquals("¡Excelente constancia! Cada vez te sale más fluido, Ana.", message(2, 1, 0))
        assertEquals(true, message(1, 1, 0).startsWith("¡Gran primer paso, Ana!"))
    }
}
