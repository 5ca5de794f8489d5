/*
 * Shows upload events as notifications. Progress updates rebuild the shared ongoing builder under
 * one id. The result gets a separate, dismissible notification under another id that opens the
 * start screen.
 */
package pl.ralderix.fotosmobilelab.service

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat

import pl.ralderix.fotosmobilelab.R
import pl.ralderix.fotosmobilelab.StartActivity

class NotificationPublisher(
  private val context: Context,
  private val notificationBuilder: NotificationCompat.Builder) : ProgressPublisher {

  /**
   * Nothing to show at start, because the builder passed in by the service already shows an
   * indeterminate bar.
   */
  override fun publishStarted(orderId: Long) {
  }

  override fun publishProgress(orderId: Long, sent: Int, from: Int) {
    NotificationManagerCompat
      .from(context)
      .notify(PROGRESS_NOTIFICATION_ID, notificationBuilder
        .setContentText(context
          .getString(R.string.order_uploading_notification_content, "$sent/$from"))
        .setProgress(from, sent, false)
        .build())
  }

  override fun publishFinished(orderId: Long, success: Boolean) {
    val notificationManager = NotificationManagerCompat.from(context)
    notificationManager.notify(RESULT_NOTIFICATION_ID,
      NotificationCompat.Builder(context, CHANNEL_ID)
        .setContentTitle(
          when (success) {
            true -> context.applicationContext.getString(R.string.order_sent_successfuly, orderId.toString())
            false -> context.applicationContext.getString(R.string.order_sent_failure)
          }
        )
        .setSmallIcon(R.drawable.ic_uploading)
        .setContentIntent(PendingIntent
          .getActivity(context,
            0, Intent.makeMainActivity(ComponentName(context, StartActivity::class.java)), 0))
        .setOngoing(false)
        .setOnlyAlertOnce(true)
        .setAutoCancel(true)
        .build()
    )
  }
}
