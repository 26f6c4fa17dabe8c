package com.example.hoa

import android.Manifest
import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.percentOffset
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.hoa.data.quotes
import com.example.hoa.data.searchQuotes
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule(order = 0)
    val reset = ResetAppState()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun shownQuotes() = quotes.filter { compose.onAllNodesWithText(it.text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun startShowsMainScreen() {
        compose.onNodeWithText("Hästarna och Oboya").assertIsDisplayed()
        compose.onNodeWithText("Aviseringar").assertIsDisplayed()
    }

    @Test
    fun randomQuoteReplacesPrompt() {
        compose.onNodeWithText("Slumpa fram ett citat").performClick()
        compose.onNodeWithText("Tryck på knappen för ett slumpmässigt citat.").assertDoesNotExist()
        val quote = shownQuotes().single()
        if (quote.source != null) compose.onNodeWithText("– ${quote.source}").assertIsDisplayed()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, so that the tap lands on the link
    fun attributionOpensBlog() {
        compose.onNodeWithText("Exempelbloggen!", substring = true)
            .performScrollTo()
            .performTouchInput { click(percentOffset(0.8f, 0.5f)) }
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://quotes-blog.example", intent.dataString)
    }

    @Test
    fun searchListsMatchesAndBackKeepsMainScreen() {
        compose.onNodeWithText("Slumpa fram ett citat").performClick()
        val shown = shownQuotes().single()

        compose.onNodeWithContentDescription("Sök citat").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("havren")
        assertEquals(listOf(quotes[1]), shownQuotes())
        compose.onNodeWithText("– Oboya").assertIsDisplayed()

        compose.onNode(hasSetTextAction()).performTextReplacement("zebra")
        compose.onNodeWithText("Inga citat hittades").assertIsDisplayed()

        Espresso.pressBack()
        compose.onNodeWithText("Aviseringar").assertIsDisplayed()
        assertEquals(listOf(shown), shownQuotes())

        compose.onNodeWithContentDescription("Sök citat").performClick()
        compose.onNodeWithContentDescription("Tillbaka").performClick()
        compose.onNodeWithText("Aviseringar").assertIsDisplayed()
    }

    @Test
    fun searchMatchesTextOrSourceIgnoringCase() {
        assertEquals(quotes, searchQuotes(" "))
        assertEquals(listOf(quotes[2]), searchQuotes("HAGE"))
        assertEquals(quotes.filter { it.source == "Hästarna" }, searchQuotes("hästarna"))
        assertEquals(listOf(quotes[5]), searchQuotes("oboya galoppera"))
    }

    @Test
    fun asksForNotificationPermission() {
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)
    }
}
