/*
 * A badge a student has earned. Student and badge key form the primary key, so a repeat award
 * replaces the row with its updated copy.
 */
package com.rensato.app.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey

@Entity(
    tableName = "student_badges",
    primaryKeys = ["studentId", "badgeKey"],
    foreignKeys = [
        ForeignKey(
            entity = StudentEntity::class,
            parentColumns = ["id"],
            childColumns = ["studentId"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class StudentBadgeEntity(
    val studentId: Long,
    val badgeKey: String,
    val earnedAt: Long,
    val timesEarned: Int
)
