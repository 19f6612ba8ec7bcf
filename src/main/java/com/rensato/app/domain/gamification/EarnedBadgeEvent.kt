/*
 * Pairs an awarded badge with whether this award was its first unlock.
 */
package com.rensato.app.domain.gamification

import com.rensato.app.domain.model.BadgeType

data class EarnedBadgeEvent(
    val badge: BadgeType,
    val isFirstTimeUnlock: Boolean
)
