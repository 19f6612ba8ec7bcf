/*
 * Decides which reading texts are open: everything under a full unlock; otherwise only the
 * lowest-id official text in level 1 and in level 2.
 */
package com.rensato.app.domain.licensing

import com.rensato.app.data.local.entity.ReadingTextEntity

object DemoLimits {
    const val MAX_TRIAL_STUDENTS = 2
    const val MAX_TRIAL_TEXTS = 2

    /**
     * Returns true if the text is accessible in the current license state.
     */
    fun isTextUnlocked(
        text: ReadingTextEntity,
        allTexts: List<ReadingTextEntity>,
        isFullUnlocked: Boolean
    ): Boolean {
        if (isFullUnlocked) return true
        if (text.isCustom) return false // Custom texts are locked in trial mode

        // Trial mode: only the first official text (lowest id) of levels 1 and 2 is unlocked
        val firstA1Id = allTexts
            .filter { !it.isCustom && it.level == 1 }
            .minByOrNull { it.id }
            ?.id
        val firstA2Id = allTexts
            .filter { !it.isCustom && it.level == 2 }
            .minByOrNull { it.id }
            ?.id
        // For example, official level-1 ids 7 and 3 with no level-2 texts leave only text 3 open,
        // since a missing level yields a null id.
        return text.id == firstA1Id || text.id == firstA2Id
    }
}
