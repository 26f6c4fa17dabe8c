package com.example.hoa

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

// The README's start command: launches MainActivity in Robolectric and prints what the main screen shows
@RunWith(AndroidJUnit4::class)
class ShowMainScreen {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun show() {
        println(compose.onRoot().printToString())
    }
}
