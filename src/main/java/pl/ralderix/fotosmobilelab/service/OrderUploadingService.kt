/*
 * Runs an order upload as a foreground service. Each start command builds an order from the cart's
 * photos under the id in the intent and hands it to an UploadOrderTask on the shared thread pool.
 * Listener callbacks feed one composite publisher that both broadcasts and updates notifications.
 * A failed run is restarted on the same order object, up to three times, with the progress count
 * starting from photos already flagged as sent. On success an end-of-transmission request decides
 * the final result, after which the service publishes it and stops itself.
 */
package pl.ralderix.fotosmobilelab.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.AsyncTask
import android.os.IBinder
import android.support.v4.app.NotificationCompat

import pl.ralderix.fotosmobilelab.R
import pl.ralderix.fotosmobilelab.StartActivity
import pl.ralderix.fotosmobilelab.controller.AppConstants
import pl.ralderix.fotosmobilelab.model.Cart
import pl.ralderix.fotosmobilelab.model.Order
import pl.ralderix.fotosmobilelab.network.ApiCall
import pl.ralderix.fotosmobilelab.network.OrderUploadListener
import pl.ralderix.fotosmobilelab.network.ResponseListener
import pl.ralderix.fotosmobilelab.network.UploadOrderTask
import pl.ralderix.fotosmobilelab.network.request.Request
import pl.ralderix.fotosmobilelab.network.request.RequestEot
import pl.ralderix.fotosmobilelab.network.response.Response

class OrderUploadingService : Service() {

  private lateinit var pendingIntent: PendingIntent
  private lateinit var notificationIntent: Intent
  private lateinit var notificationBuilder: NotificationCompat.Builder
  private lateinit var publisher: ProgressPublisher

  override fun onCreate() {
    super.onCreate()
    notificationIntent = Intent.makeMainActivity(ComponentName(this, StartActivity::class.java))
    pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0)
    notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
      .setContentTitle(getString(R.string.order_uploading_notification_title))
      .setSmallIcon(R.drawable.ic_uploading)
      .setContentIntent(pendingIntent)
      .setOngoing(true)
      .setOnlyAlertOnce(true)
      .setProgress(0, 0, true)

    // Every event reaches the broadcast publisher before the notification publisher.
    publisher = PublisherComposite(listOf(BroadcastPublisher(this), NotificationPublisher(this, notificationBuilder)))
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

    // Runs on every start command, so the channel exists and the progress notification is shown
    // before any upload, even when a null intent then stops the service.
    createForeground()

    if (intent != null) {
      // A missing extra yields order id 0.
      val orderId = intent.getLongExtra(AppConstants.EXTRA_ORDER_ID, 0)

      val photos = Cart.getInstance().photos
      val order = Order(orderId, photos, System.currentTimeMillis(), Order.Status.UPLOADING)
      uploadOrder(order)
    } else {
      stopSelf()
      return Service.START_NOT_STICKY
    }

    // With redelivery, a restarted service receives the same intent again and rebuilds the order
    // from the cart.
    return Service.START_REDELIVER_INTENT
  }

  private fun uploadOrder(order: Order) {
    val task = UploadOrderTask(order, object : OrderUploadListener {

      // Starts from photos already flagged as sent; with 4 of 10 left from an earlier attempt,
      // onStart reports 4/10 at once.
      var sent = order.photos.filter { it.sent.get() }.count()

      override fun onStart() {
        publisher.publishStarted(order.id)
        if (sent > 0) {
          publisher.publishProgress(order.id, sent, order.photos.size)
        }
      }

      // Synchronized so that concurrent callbacks cannot lose an increment or publish counts out
      // of order.
      @Synchronized
      override fun photoUploaded(withSuccess: Boolean) {
        if (withSuccess) {
          sent++
          publisher.publishProgress(order.id, sent, order.photos.size)
        }
      }

      override fun onFinish(withSuccess: Boolean) {
        // A retry builds a new task and listener on the same order, and retryCount rises after the
        // new task is queued. Failures at counts 0, 1 and 2 retry, so the fourth failure is final.
        if (!withSuccess && order.retryCount < 3) {
          uploadOrder(order)
          order.retryCount++
        } else {
          if (withSuccess) {
            // The order succeeds only once the server has taken its end of transmission.
            ApiCall.call(this@OrderUploadingService, RequestEot(order.id), object : ResponseListener {
              override fun onSuccess(request: Request?, response: Response?) {
                finishOrder(order, true)
              }

              override fun onError(request: Request?, error: pl.ralderix.fotosmobilelab.network.Error?) {
                finishOrder(order, false)
              }
            })
          } else {
            finishOrder(order, withSuccess)
          }
        }
      }

    })
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
  }

  private fun finishOrder(order: Order, success: Boolean) {
    publisher.publishFinished(order.id, success)
    // Reached once per final outcome: the end-of-transmission success or error, or the last failed
    // attempt.
    stopSelf()
  }

  private fun createForeground() {
    createNotificationChannel()
    startForeground(PROGRESS_NOTIFICATION_ID, notificationBuilder.build())
  }

  private fun createNotificationChannel() {
    // Channels exist only from API 26, and NotificationCompat ignores the channel id on older
    // versions.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      val serviceChannel = NotificationChannel(CHANNEL_ID,
        getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
      val manager = getSystemService(NotificationManager::class.java)
      manager.createNotificationChannel(serviceChannel)
    }
  }

  override fun onBind(intent: Intent?): IBinder? = null
}

/**
 * Separate ids let the result notification sit beside the progress one rather than replace it.
 */
internal const val PROGRESS_NOTIFICATION_ID = 9876
internal const val RESULT_NOTIFICATION_ID = 8765
internal const val CHANNEL_ID = "MobileLabChannel"
