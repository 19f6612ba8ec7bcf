/*
 * Decides which badges a student earns after a reading, computes practice streaks and picks an
 * encouragement message. evaluateAfterReading queries the repository for session counts and day
 * keys. It calls awardBadge for each rule that is met and collects one EarnedBadgeEvent per rule,
 * using awardBadge's Boolean result as the first-unlock flag. Day keys are ISO local dates, so
 * stored keys must match the formatter shared by todayDayKey and calculateStreakDays.
 */
package com.rensato.app.domain.gamification

import com.rensato.app.data.repository.RensaToRepository
import com.rensato.app.domain.model.BadgeType
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class GamificationEngine(
    private val repository: RensaToRepository
) {
    /**
     * ISO_LOCAL_DATE is used both to produce keys and to parse them back, so a key survives a
     * round trip unchanged.
     */
    private val dayFormatter = DateTimeFormatter.ISO_LOCAL_DATE

    /**
     * LocalDate.now() reads the system default time zone, so day boundaries follow the device
     * clock.
     */
    fun todayDayKey(): String = LocalDate.now().format(dayFormatter)

    suspend fun evaluateAfterReading(
        studentId: Long,
        textId: Long?,
        dayKey: String,
        ttsPracticeCount: Int
    ): List<EarnedBadgeEvent> {
        val unlocked = mutableListOf<EarnedBadgeEvent>()

        // 🌟 Primera del día
        val countToday = repository.countSessionsOnDay(studentId, dayKey)
        // Only an exact count of 1 awards this badge. A second reading the same day gives 2, so no
        // event is produced. This presumes the current session is already stored when the count is
        // taken.
        if (countToday == 1) {
            val isFirstTime = repository.awardBadge(studentId, BadgeType.PRIMERA_DEL_DIA.key)
            unlocked += EarnedBadgeEvent(BadgeType.PRIMERA_DEL_DIA, isFirstTime)
        }

        // 🤩 Valiente
        if (ttsPracticeCount >= 2) {
            val isFirstTime = repository.awardBadge(studentId, BadgeType.VALIENTE.key)
            unlocked += EarnedBadgeEvent(BadgeType.VALIENTE, isFirstTime)
        }

        // 🎯 A mi ritmo
        if (textId != null) {
            val countSameTextToday = repository.countSessionsForText(studentId, textId)
            // Two or more stored sessions for this text trigger the badge; a null textId skips the
            // rule entirely.
            if (countSameTextToday >= 2) {
                val isFirstTime = repository.awardBadge(studentId, BadgeType.A_MI_RITMO.key)
                unlocked += EarnedBadgeEvent(BadgeType.A_MI_RITMO, isFirstTime)
            }
        }

        // 🔥 Racha de práctica
        val uniqueDays = repository.getDistinctDayKeys(studentId)
        val totalReadings = repository.getSessionsForStudent(studentId).size
        // Either condition is enough. For example, three readings all on one day give 1 distinct
        // day but 3 sessions, so the badge is still awarded.
        if (uniqueDays.size >= 2 || totalReadings >= 3) {
            val isFirstTime = repository.awardBadge(studentId, BadgeType.RACHA_PRACTICA.key)
            unlocked += EarnedBadgeEvent(BadgeType.RACHA_PRACTICA, isFirstTime)
        }

        return unlocked
    }

    suspend fun evaluateValienteFromSummary(
        studentId: Long,
        updatedTtsPracticeCount: Int
    ): EarnedBadgeEvent? {
        // The exact match on 2 means only the update that reaches the second practice returns an
        // event; counts of 3 or more return null.
        if (updatedTtsPracticeCount != 2) return null
        val isFirstTime = repository.awardBadge(studentId, BadgeType.VALIENTE.key)
        return EarnedBadgeEvent(BadgeType.VALIENTE, isFirstTime)
    }

    fun calculateStreakDays(distinctDayKeysDesc: List<String>): Int {
        if (distinctDayKeysDesc.isEmpty()) return 0

        // Unparseable keys are dropped, duplicates are removed and days are sorted newest first,
        // so the caller's ordering is not relied on.
        val days = distinctDayKeysDesc
            .mapNotNull { key -> runCatching { LocalDate.parse(key, dayFormatter) }.getOrNull() }
            .distinct()
            .sortedDescending()

        if (days.isEmpty()) return 0

        var streak = 1
        var expected = days.first().minusDays(1)
        val today = LocalDate.now()
        // The streak survives only if the newest day is today or yesterday; if the newest day is
        // two days ago, the result is 0.
        if (days.first().isBefore(today.minusDays(1))) return 0

        // Walks back one day at a time. For today, yesterday and three days ago the result is 2,
        // because the gap stops the loop.
        for (index in 1 until days.size) {
            if (days[index] != expected) break
            streak++
            expected = expected.minusDays(1)
        }
        return streak
    }

    fun buildEncouragementMessage(
        studentName: String,
        totalReadings: Int,
        streakDays: Int,
        unlockedBadgesCount: Int
    ): String {
        // A name without spaces is used whole.
        val firstName = studentName.substringBefore(" ")
        // Branches are checked in order, so a streak of 3 outranks the badge and reading counts.
        // For example, 6 readings, a 1-day streak and 4 badges yield the badges message.
        return when {
            totalReadings == 0 ->
                "¡Bienvenido/a, $firstName! Elegí un texto tranquilo y empezá a tu propio ritmo."
            streakDays >= 3 ->
                "¡Excelente constancia, $firstName! Llevás $streakDays días practicando y cada vez te sale más fluido."
            unlockedBadgesCount >= 3 ->
                "¡Qué gran recorrido, $firstName! Ya desbloqueaste $unlockedBadgesCount insignias con tu esfuerzo."
            totalReadings >= 5 ->
                "¡Muy bien, $firstName! Con $totalReadings lecturas completadas tu voz suena cada vez más segura."
            totalReadings >= 2 ->
                "¡Excelente constancia! Cada vez te sale más fluido, $firstName."
            else ->
                "¡Gran primer paso, $firstName! Volver a practicar hace que cada palabra sea más fácil."
        }
    }
}
