/*
 * Defines the Room database over the student, session, text and badge tables and hands out one
 * shared instance per process, built lazily from the application context. Callers reach each table
 * only through its DAO accessor.
 */
package com.rensato.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.rensato.app.data.local.dao.ReadingSessionDao
import com.rensato.app.data.local.dao.ReadingTextDao
import com.rensato.app.data.local.dao.StudentBadgeDao
import com.rensato.app.data.local.dao.StudentDao
import com.rensato.app.data.local.entity.ReadingSessionEntity
import com.rensato.app.data.local.entity.ReadingTextEntity
import com.rensato.app.data.local.entity.StudentBadgeEntity
import com.rensato.app.data.local.entity.StudentEntity

/**
 * The builder below registers no migrations, so raising this version after a schema change also
 * needs a migration added there.
 * Without one, a database of another version is rebuilt empty rather than failing to open.
 */
@Database(
    entities = [
        StudentEntity::class,
        ReadingSessionEntity::class,
        ReadingTextEntity::class,
        StudentBadgeEntity::class
    ],
    version = 5,
    exportSchema = true
)
abstract class RensaToDatabase : RoomDatabase() {
    abstract fun studentDao(): StudentDao
    abstract fun readingSessionDao(): ReadingSessionDao
    abstract fun readingTextDao(): ReadingTextDao
    abstract fun studentBadgeDao(): StudentBadgeDao

    companion object {
        @Volatile
        private var INSTANCE: RensaToDatabase? = null

        /**
         * Double-checked locking: the outer check skips the lock once the database exists, and the
         * inner check stops two threads that both saw null from building two databases.
         */
        fun getInstance(context: Context): RensaToDatabase = INSTANCE ?: synchronized(this) {
            INSTANCE ?: Room.databaseBuilder(
                context.applicationContext,
                RensaToDatabase::class.java,
                "rensato.db"
            ).fallbackToDestructiveMigration(dropAllTables = true)
                .build().also { INSTANCE = it }
        }
    }
}
