package com.example.hoa

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.click
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.example.hoa.data.FrequencyType
import com.example.hoa.data.NotificationSettings
import com.example.hoa.data.SettingsRepository
import com.example.hoa.data.dataStore
import com.example.hoa.notifications.QuoteWorker
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.temporal.ChronoUnit

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule(order = 0)
    val reset = ResetAppState()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun stored() = runBlocking { SettingsRepository(context).settingsFlow.first() }

    private fun work(): WorkInfo? = WorkManager.getInstance(context)
        .getWorkInfosForUniqueWork("hoa_quote_notification").get()
        .singleOrNull { it.state == WorkInfo.State.ENQUEUED }

    // DataStore runs the edits on the caller's (main) thread: let the main looper run while waiting
    private fun await(condition: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); condition() }

    private fun click(text: String) {
        await { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(text).performScrollTo().performClick()
    }

    // When the enqueued work first runs, to the minute; null while no work repeats every [hours]
    private fun firstRun(hours: Long): LocalDateTime? {
        val period = Duration.ofHours(hours).toMillis()
        val info = work()?.takeIf { it.periodicityInfo?.repeatIntervalMillis == period } ?: return null
        assertTrue(QuoteWorker::class.java.name in info.tags)
        assertTrue(info.initialDelayMillis in 1..period)
        return LocalDateTime.now().plus(Duration.ofMillis(info.initialDelayMillis))
            .plusSeconds(30).truncatedTo(ChronoUnit.MINUTES)
    }

    @Test
    fun startSchedulesTheDefaultDailyWork() {
        ActivityScenario.launch(MainActivity::class.java)
        await { firstRun(24)?.toLocalTime() == LocalTime.of(9, 0) }
    }

    @Test
    fun changesAreSavedRescheduledAndShownAgain() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)

        click("Veckovis")
        click("Fre")
        await { firstRun(24 * 7)?.dayOfWeek == DayOfWeek.FRIDAY }

        click("09:00")
        compose.onNodeWithContentDescription("15 hours").performTouchInput { click() }
        compose.onNodeWithContentDescription("Select minutes", substring = true).performClick()
        compose.onNodeWithContentDescription("30 minutes").performTouchInput { click() }
        compose.onNodeWithText("OK").performSemanticsAction(SemanticsActions.OnClick)
        await { firstRun(24 * 7)?.let { it.dayOfWeek == DayOfWeek.FRIDAY && it.toLocalTime() == LocalTime.of(15, 30) } == true }

        click("Var N timme")
        click("Intervall")
        click("Var 6e timme")
        // every 6 hours in line with 15:30: 03:30, 09:30, 15:30, 21:30
        await { firstRun(6)?.let { it.hour % 6 == 3 && it.minute == 30 } == true }
        assertEquals(NotificationSettings(true, FrequencyType.HOURLY, 15, 30, 5, 6), stored())

        scenario.close()
        ActivityScenario.launch(MainActivity::class.java)
        await { compose.onAllNodesWithText("Var 6e timme").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("15:30").assertExists()

        compose.onNode(isToggleable()).performScrollTo().performClick()
        await { !stored().enabled && work() == null }
        compose.onNode(isToggleable()).assertIsOff()
    }

    @Test
    fun cancelKeepsTheTime() {
        ActivityScenario.launch(MainActivity::class.java)
        click("09:00")
        compose.onNodeWithContentDescription("15 hours").performTouchInput { click() }
        compose.onNodeWithText("Avbryt").performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithText("09:00").assertExists()
        assertEquals(9, stored().hour)
    }

    @Test
    fun unknownStoredFrequencyReadsAsDaily() {
        runBlocking { context.dataStore.edit { it[stringPreferencesKey("frequency_type")] = "MONTHLY" } }
        assertEquals(FrequencyType.DAILY, stored().frequencyType)
    }
}
