package com.example.hoa.ui

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.hoa.data.NotificationSettings
import com.example.hoa.data.Quote
import com.example.hoa.data.SettingsRepository
import com.example.hoa.data.randomQuote
import com.example.hoa.notifications.NotificationScheduler
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Pitää koossa uusimman tilan UI:lle ja hoitaa ajastuksen päivittämisen.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {

    // Repository tarjoaa asetukset Flow'na, josta tehdään StateFlow.
    private val repository = SettingsRepository(application)

    // StateFlow-asetukset, jotka UI voi kerätä Compose-komponenteilla.
    val settings: StateFlow<NotificationSettings> = repository
        .settingsFlow
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = NotificationSettings()
        )

    // Viimeksi UI:ta varten valittu lainaus (vain muistissa).
    private val _currentQuote = mutableStateOf<Quote?>(null)
    /**
     * Backed by Compose state, so composables reading this recompose when it changes.
     */
    val currentQuote: Quote? get() = _currentQuote.value

    /**
     * Valitsee satunnaisen lainauksen ja asettaa sen UI:lle.
     */
    fun showRandomQuote() {
        // Each call draws again, so the same quote can come up twice in a row.
        _currentQuote.value = randomQuote()
    }

    /**
     * Tallentaa ilmoitusasetukset ja ajastaa QuoteWorkerin uudelleen.
     */
    fun updateSettings(newSettings: NotificationSettings) {
        // The coroutine is cancelled with the ViewModel, so leaving before saving finishes also
        // skips rescheduling. If saveSettings throws, schedule is never called.
        viewModelScope.launch {
            // Tallennetaan asetukset repositoryyn ennen uudelleenajastusta
            repository.saveSettings(newSettings)
            // Uses newSettings rather than the settings flow, which may not yet emit the saved
            // value. Passes the application context, not an Activity.
            NotificationScheduler.schedule(getApplication<Application>(), newSettings)
        }
    }
}
