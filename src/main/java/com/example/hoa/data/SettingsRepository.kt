/*
 * Stores NotificationSettings in a Preferences DataStore, one key per field. settingsFlow maps
 * each stored snapshot to a settings object and fills any missing key with a default. saveSettings
 * writes all six fields in one edit, after which the flow emits the new values. The private Keys
 * object supplies the key names for both reading and writing, so renaming a key there hides
 * previously stored values.
 */
package com.example.hoa.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * A top-level delegate, so every Context reaches the same DataStore for the "settings" file.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

class SettingsRepository(private val context: Context) {

    val settingsFlow: Flow<NotificationSettings> = context.dataStore.data.map { preferences ->
        val enabled = preferences[Keys.ENABLED] ?: true
        val frequencyTypeName = preferences[Keys.FREQUENCY_TYPE]
        // Unknown stored names fall back to DAILY
        val frequencyType = frequencyTypeName?.let { runCatching { FrequencyType.valueOf(it) }.getOrNull() }
            ?: FrequencyType.DAILY
        // These fallbacks repeat the NotificationSettings defaults; change both together.
        val hour = preferences[Keys.HOUR] ?: 9
        val minute = preferences[Keys.MINUTE] ?: 0
        val dayOfWeek = preferences[Keys.DAY_OF_WEEK] ?: 1
        val intervalHours = preferences[Keys.INTERVAL_HOURS] ?: 4

        NotificationSettings(enabled, frequencyType, hour, minute, dayOfWeek, intervalHours)
    }

    suspend fun saveSettings(settings: NotificationSettings) {
        context.dataStore.edit { preferences ->
            preferences[Keys.ENABLED] = settings.enabled
            // The enum is stored by name, so renaming a constant makes old stored values read back
            // as DAILY.
            preferences[Keys.FREQUENCY_TYPE] = settings.frequencyType.name
            preferences[Keys.HOUR] = settings.hour
            preferences[Keys.MINUTE] = settings.minute
            preferences[Keys.DAY_OF_WEEK] = settings.dayOfWeek
            preferences[Keys.INTERVAL_HOURS] = settings.intervalHours
        }
    }

    private object Keys {
        val ENABLED = booleanPreferencesKey("enabled")
        val FREQUENCY_TYPE = stringPreferencesKey("frequency_type")
        val HOUR = intPreferencesKey("hour")
        val MINUTE = intPreferencesKey("minute")
        val DAY_OF_WEEK = intPreferencesKey("day_of_week")
        val INTERVAL_HOURS = intPreferencesKey("interval_hours")
    }
}
