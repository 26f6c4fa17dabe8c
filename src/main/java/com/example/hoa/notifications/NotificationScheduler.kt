package com.example.hoa.notifications

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.example.hoa.data.FrequencyType
import com.example.hoa.data.NotificationSettings
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

/**
 * Yhteinen logiikka, jolla QuoteWorkerin ajastus asetetaan.
 *
 * Ajatus:
 * - Jos ilmoitukset eivät ole käytössä -> perutaan työ.
 * - Muuten lasketaan millä viiveellä seuraava ilmoitus ajetaan
 *   annettujen asetusten perusteella.
 */
object NotificationScheduler {

    /**
     * Both the cancel and the enqueue calls use this name, so changing it would leave a schedule
     * made under the old name running.
     */
    private const val WORK_NAME = "hoa_quote_notification"

    // Kutsutaan esimerkiksi, kun ViewModel tallentaa uudet asetukset.
    fun schedule(context: Context, settings: NotificationSettings) {
        val workManager = WorkManager.getInstance(context)

        // Disabling cancels the existing unique work, so no earlier schedule keeps firing.
        if (!settings.enabled) {
            // Ei ajeta mitään, jos ei haluta ilmoituksia
            workManager.cancelUniqueWork(WORK_NAME)
            return
        }

        // Lasketaan millä viiveellä seuraava ilmoitus ajetaan (ms siitä kun kutsutaan)
        val now = LocalDateTime.now()
        val (initialDelay, repeatInterval, unit) = when (settings.frequencyType) {
            FrequencyType.DAILY -> {
                val delay = millisUntil(now, settings.hour, settings.minute)
                Triple(delay, 1L, TimeUnit.DAYS)
            }
            FrequencyType.WEEKLY -> {
                val delay = millisUntilWeekly(now, settings.dayOfWeek, settings.hour, settings.minute)
                Triple(delay, 7L, TimeUnit.DAYS)
            }
            FrequencyType.HOURLY -> {
                val delay = millisUntilNextHourlySlot(now, settings.hour, settings.minute, settings.intervalHours)
                Triple(delay, settings.intervalHours.toLong(), TimeUnit.HOURS)
            }
        }

        // WorkManager will not repeat more often than every 15 minutes, so HOURLY with
        // intervalHours of at least 1 is always allowed.
        val workRequest = PeriodicWorkRequestBuilder<QuoteWorker>(
            repeatInterval,
            unit
        )
            .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
            .build()

        // CANCEL_AND_REENQUEUE replaces any earlier request, so new times and intervals take
        // effect at once.
        workManager.enqueueUniquePeriodicWork(
            WORK_NAME,
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            workRequest
        )
    }

    /**
     * Laskee millisekunnit seuraavaan hetkeen, jolloin kello on [hour]:[minute].
     * Jos kello on jo ohitettu tälle päivälle, siirrytään huomiseen.
     */
    private fun millisUntil(now: LocalDateTime, hour: Int, minute: Int): Long {
        // A time exactly at now is not after now, so it moves to tomorrow. For example, now
        // 08:30:15 with target 08:30 gives tomorrow 08:30.
        val nextTime = now
            .withHour(hour)
            .withMinute(minute)
            .withSecond(0)
            .withNano(0)
            .let { if (it.isAfter(now)) it else it.plusDays(1) }

        return Duration.between(now, nextTime).toMillis()
    }

    /**
     * Sama kuin [millisUntil]; ottaa huomioon myös [dayOfWeek]
     * (koko viikonpäivä: 1 = maanantai ... 7 = sunnuntai).
     */
    private fun millisUntilWeekly(
        now: LocalDateTime,
        dayOfWeek: Int,
        hour: Int,
        minute: Int
    ): Long {
        val targetDayOfWeek = DayOfWeek.of(dayOfWeek)
        // with(DayOfWeek) stays inside the current Monday-based week, so the result may already be
        // in the past. DayOfWeek.of throws for values outside 1..7.
        var nextTime = now.with(targetDayOfWeek)
            .withHour(hour)
            .withMinute(minute)
            .withSecond(0)
            .withNano(0)

        // For example, if now is Wednesday and the target is Monday, this week's Monday has
        // passed, so next Monday is used.
        if (!nextTime.isAfter(now)) {
            // Jos tavoiteviikonpäivän kellonaika ei ole enää tämän viikon
            // tulevaisuudessa, siirretään yksi viikko eteenpäin.
            nextTime = nextTime.plusWeeks(1)
        }

        return Duration.between(now, nextTime).toMillis()
    }

    /**
     * Laskee millisekunnit seuraavaan hetkeen, joka noudattaa tuntiväliä [intervalHours]
     * ja on linjassa kellonajan [settingsHour]:[settingsMinute] kanssa.
     * Jos hetki osuu juuri nykyhetkeen, odotetaan koko väli.
     */
    private fun millisUntilNextHourlySlot(
        now: LocalDateTime,
        settingsHour: Int,
        settingsMinute: Int,
        intervalHours: Int
    ): Long {
        // Seconds since midnight. Nanoseconds are dropped.
        val totalNow = now.hour * 3600L + now.minute * 60L + now.second.toLong()
        val totalTarget = settingsHour * 3600L + settingsMinute * 60L
        // Slots are offsets of the target inside one period. For example, a 2 h interval with
        // 09:30 gives 34200 % 7200 = 5400, so slots fall at 01:30, 03:30 and so on. intervalHours
        // must not be 0, or the modulo divides by zero.
        val startSec = totalTarget % (intervalHours * 3600L)
        val period = (intervalHours * 3600L)

        // Kotlin % keeps the sign of the left side, so adding period keeps the result in [0,
        // period). For example, with now 01:00: (3600 − 5400) % 7200 = −1800, which becomes 5400,
        // so the delay is 1800 s.
        val remainder = ((totalNow - startSec) % period + period) % period
        // Exactly on a slot waits a full period instead of firing with zero delay.
        val delaySec = if (remainder == 0L) period else (period - remainder)

        return delaySec * 1000L
    }
}
