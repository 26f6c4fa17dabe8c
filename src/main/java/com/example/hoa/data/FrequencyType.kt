/*
 * Lists the three repeat modes a notification schedule can use.
 */
package com.example.hoa.data

enum class FrequencyType {
    DAILY,
    WEEKLY,
    HOURLY
}
