package com.example.hoa.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.hoa.QuoteActivity
import com.example.hoa.R
import com.example.hoa.data.randomQuote

/**
 * Worker, jota WorkManager ajaa määräajoin.
 * 1) Valitsee satunnaisen Hoa-lainauksen
 * 2) Muotoilee sen ilmoitukseksi (BigTextStyle)
 * 3) Näyttää ilmoituksen
 *
 * Ilmoitusta painettaessa käynnistetään [QuoteActivity] kyseisellä lainauksella.
 *
 * [CoroutineWorker] ajetaan taustasäikeessä.
 */
class QuoteWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        /**
         * From Android 8, notifications posted to a channel that was never created with this id
         * are not shown.
         */
        const val CHANNEL_ID = "hoa_quotes"
        /**
         * The fixed id makes each new quote replace the previous notification. It is also used as
         * the PendingIntent request code.
         */
        private const val NOTIFICATION_ID = 1001
    }

    /**
     * Always returns success, so WorkManager never retries a run.
     */
    override suspend fun doWork(): Result {
        // 1) Valitaan satunnainen lainaus data-kerroksesta
        val quote = randomQuote()

        // 2) Luodaan Intent, joka käynnistää QuoteActivityn kyseisellä lainauksella
        val intent = Intent(applicationContext, QuoteActivity::class.java).apply {
            putExtra("extra_quote_text", quote.text)
            putExtra("extra_quote_source", quote.source)
            // Jos Activity on jo taustalla, FLAGS auttavat nostamaan sen esiin
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // 3) Käärö PendingIntent, jonka Android suorittaa kun ilmoitusta painetaan
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            NOTIFICATION_ID,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // 4) Muotoillaan ilmoitustekstit
        val titleText = "Hoa säger:"
        // The collapsed view shows only the quote text. The source appears only in the expanded
        // BigTextStyle text.
        val bodyText = quote.text
        val bigText = buildString {
            append(quote.text)
            // With no source, no trailing separator is added.
            if (quote.source != null) {
                append("\n\n— ${quote.source}")
            }
        }

        // 5) Rakennetaan varsinainen ilmoitus
        val builder = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground) // korvaa tarvittaessa omalla ikonilla
            .setContentTitle(titleText)
            .setContentText(bodyText)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(bigText)
            )
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true) // ilmoitus häviää sen avaamisen jälkeen

        // 6) Näytetään ilmoitus
        val notification = builder.build()
        val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Reusing NOTIFICATION_ID updates the shown notification instead of stacking new ones.
        // From Android 13, this shows nothing unless POST_NOTIFICATIONS has been granted.
        manager.notify(NOTIFICATION_ID, notification)

        // Kerrotaan WorkManagerille, että työ onnistui
        return Result.success()
    }
}
