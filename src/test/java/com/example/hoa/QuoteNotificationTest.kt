package com.example.hoa

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.example.hoa.data.quotes
import com.example.hoa.notifications.QuoteWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class QuoteNotificationTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun workerPostsAQuoteThatOpensInQuoteActivity() {
        val worker = TestListenableWorkerBuilder<QuoteWorker>(context).build()
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(manager.getNotificationChannel("hoa_quotes"))
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("hoa_quotes", notification.channelId)
        assertEquals("Hoa säger:", notification.extras.getString(Notification.EXTRA_TITLE))
        val quote = quotes.single { it.text == notification.extras.getString(Notification.EXTRA_TEXT) }
        val bigText = notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString()
        quote.source?.let { assertTrue(bigText.endsWith(it)) }

        ActivityScenario.launch<QuoteActivity>(shadowOf(notification.contentIntent).savedIntent)
        compose.onNodeWithText(quote.text).assertIsDisplayed()
        quote.source?.let { compose.onNodeWithText("– $it").assertIsDisplayed() }
    }

    @Test
    fun quoteActivityShowsTheSourceOnlyWhenThereIsOne() {
        for (quote in listOf(quotes[0], quotes[2])) {
            val intent = Intent(context, QuoteActivity::class.java)
                .putExtra("extra_quote_text", quote.text)
                .putExtra("extra_quote_source", quote.source)
            ActivityScenario.launch<QuoteActivity>(intent).use {
                compose.onNodeWithText(quote.text).assertIsDisplayed()
                if (quote.source != null) {
                    compose.onNodeWithText("– ${quote.source}").assertIsDisplayed()
                } else {
                    compose.onNodeWithText("– ", substring = true).assertDoesNotExist()
                }
            }
        }
    }
}
