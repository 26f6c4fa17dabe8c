package com.example.hoa

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.example.hoa.data.dataStore
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

// Inside one Robolectric sandbox the DataStore and WorkManager outlive a test: empty both before each
class ResetAppState : ExternalResource() {
    override fun before() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        runBlocking { context.dataStore.edit { it.clear() } }
        val workManager = WorkManager.getInstance(context)
        workManager.cancelAllWork().result.get()
        workManager.pruneWork().result.get()
    }
}
