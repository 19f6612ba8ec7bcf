/*
 * One student profile. The Kotlin name is `name`, while the stored column keeps the `displayName`
 * that the DAO's SQL orders and matches by.
 */
package com.rensato.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "students")
data class StudentEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "displayName") val name: String,
    // ARGB colour from the repository's avatar palette.
    val avatarColor: Long,
    val lastActiveAt: Long = System.currentTimeMillis()
)
