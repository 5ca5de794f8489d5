/*
 * Turns upload events into local broadcasts on a single action, told apart by a status extra and
 * always carrying the order id. Receivers read the extra that matches the status: progress as a
 * Progress object, the result as a boolean.
 */
package pl.ralderix.fotosmobilelab.service

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager

import pl.ralderix.fotosmobilelab.controller.AppConstants

class BroadcastPublisher(val context: Context) : ProgressPublisher {

  override fun publishStarted(orderId: Long) {
    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(AppConstants.PROGRESS_ACTION).apply {
      putExtra(AppConstants.EXTRA_PROGRESS_STATUS, AppConstants.STATUS_STARTED)
      putExtra(AppConstants.EXTRA_ORDER_ID, orderId)
    })
  }

  override fun publishProgress(orderId: Long, sent: Int, from: Int) {
    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(AppConstants.PROGRESS_ACTION).apply {
      putExtra(AppConstants.EXTRA_PROGRESS_STATUS, AppConstants.STATUS_UPDATED)
      putExtra(AppConstants.EXTRA_ORDER_ID, orderId)
      // Progress is Serializable so it can travel as an intent extra; 3 of 10 sent becomes
      // Progress(3, 10).
      putExtra(AppConstants.EXTRA_PROGRESS_UPDATE, Progress(sent, from))
    })
  }

  override fun publishFinished(orderId: Long, success: Boolean) {
    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(AppConstants.PROGRESS_ACTION).apply {
      putExtra(AppConstants.EXTRA_PROGRESS_STATUS, AppConstants.STATUS_FINISHED)
      putExtra(AppConstants.EXTRA_ORDER_ID, orderId)
      putExtra(AppConstants.EXTRA_PROGRESS_RESULT, success)
    })
  }
}
