/*
 * Holds one notification schedule; its defaults match the fallbacks SettingsRepository uses for
 * missing keys.
 */
package com.example.hoa.data

data class NotificationSettings(
    val enabled: Boolean = true,
    val frequencyType: FrequencyType = FrequencyType.DAILY,
    val hour: Int = 9,
    val minute: Int = 0,
    val dayOfWeek: Int = 1,
    val intervalHours: Int = 4
)
