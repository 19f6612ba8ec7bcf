/*
 * Describes one stored reading session: what was read, when, and the measured results, plus
 * answers and counters filled in after insert.
 */
package com.rensato.app.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a student cascades to their sessions, and the studentId index serves the per-student
 * queries.
 */
@Entity(
    tableName = "reading_sessions",
    foreignKeys = [
        ForeignKey(
            entity = StudentEntity::class,
            parentColumns = ["id"],
            childColumns = ["studentId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("studentId")]
)
/**
 * completedAt is taken when the object is built, not when it is inserted; id 0 lets Room assign
 * the key.
 */
data class ReadingSessionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val studentId: Long,
    val textId: Long?,
    val textTitle: String,
    val completedAt: Long = System.currentTimeMillis(),
    val dayKey: String,
    val durationSeconds: Int,
    val wordsTotal: Int,
    val wordsCorrect: Int,
    val accuracyPercent: Int,
    val wordsPerMinute: Int,
    // Serialized list of the words to practise from this session.
    val practiceWordsSerialized: String,
    // Path of this session's saved recording, or null if there is none.
    val audioFilePath: String?,
    // Self-assessment answers; null until the student answers them.
    val paceFeeling: String? = null,
    val pausesFeeling: String? = null,
    // Number of text-to-speech practice plays during this session.
    val ttsPracticeCount: Int = 0
)
