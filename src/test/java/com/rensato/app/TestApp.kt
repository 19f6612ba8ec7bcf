/*
 * Test support: the app's state that outlives one Robolectric test (the database singleton and
 * the DataStore delegate) is reset after each test, so every test starts as a fresh install.
 */
package com.rensato.app

import androidx.test.core.app.ApplicationProvider
import com.rensato.app.data.local.RensaToDatabase
import com.rensato.app.data.local.dataStore
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking

val app: RensaToApp get() = ApplicationProvider.getApplicationContext()

fun resetAppState() {
    runBlocking { app.dataStore.edit { it.clear() } }
    val field = RensaToDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as RensaToDatabase?)?.close()
    field.set(null, null)
}
