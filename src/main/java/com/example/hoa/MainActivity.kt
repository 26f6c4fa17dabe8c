package com.example.hoa

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.hoa.data.SettingsRepository
import com.example.hoa.notifications.NotificationScheduler
import com.example.hoa.ui.MainScreen
import com.example.hoa.ui.MainViewModel
import com.example.hoa.ui.SearchScreen
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Ajastetaan tallennetuilla asetuksilla, jotta oletusasetukset ovat voimassa heti
        lifecycleScope.launch {
            val settings = SettingsRepository(applicationContext).settingsFlow.first()
            NotificationScheduler.schedule(applicationContext, settings)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }

        setContent {
            MaterialTheme {
                val viewModel: MainViewModel = viewModel()
                var searching by rememberSaveable { mutableStateOf(false) }
                if (searching) {
                    SearchScreen(onBack = { searching = false })
                } else {
                    MainScreen(viewModel, onSearch = { searching = true })
                }
            }
        }
    }
}
