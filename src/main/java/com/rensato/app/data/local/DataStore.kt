/*
 * The app's single Preferences DataStore, shared by every PreferencesManager built on a context.
 */
package com.rensato.app.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "rensato_preferences")
