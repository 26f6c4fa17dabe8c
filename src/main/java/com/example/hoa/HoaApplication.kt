package com.example.hoa

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.work.Configuration
import com.example.hoa.notifications.QuoteWorker

class HoaApplication : Application(), Configuration.Provider {

    // WorkManager alustetaan tarvittaessa tällä konfiguraatiolla
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(
            NotificationChannel(QuoteWorker.CHANNEL_ID, "Citat från Hoa", NotificationManager.IMPORTANCE_DEFAULT)
        )
    }
}
