/*
 * Sends an order's unsent photos in parallel, one task per photo on a pool sized to the processor
 * count, and blocks the caller until every task ends. Each task posts a multipart request with the
 * photo's paper, format and quantity. It then reports one success or failure to the shared
 * listener, so that listener gets calls from several pool threads at once.
 */
package pl.ralderix.fotosmobilelab.network

import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pl.ralderix.fotosmobilelab.model.Order
import pl.ralderix.fotosmobilelab.model.Photo

class OrderUploader {

  fun upload(order: Order, listener: ProgressListener) {

    val threadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())

    // The index is the photo's position in the whole order, so already sent photos are skipped but still counted
    order.photos
      .forEachIndexed { index, photo ->
        if (!photo.sent.get()) {
          threadPool.execute(UploadPhotoTask(order.id, index, photo, listener))
        }
      }

    // Shutdown lets queued tasks finish but accepts no new ones, and awaitTermination then waits
    // with no practical limit.
    threadPool.shutdown()
    try {
      threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS)
    } catch (e: InterruptedException) {
      e.printStackTrace()
    }
  }


  class UploadPhotoTask(private val orderId: Long,
                        private val index: Int,
                        private val photo: Photo,
                        private val listener: ProgressListener) : Runnable {

    override fun run() {
      val photoFile = File(photo.filePath)
      val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile)
      // Index 6 with file IMG.jpg gives 0007_IMG.jpg, so names sort by position in the order.
      val fileName = String.format("%04d", index + 1) + "_" + photoFile.name
      val body = MultipartBody.Part.createFormData("uploadedPhoto", fileName, requestFile)

      val paperId = photo.photoInfo.paper.id
      val formatId = photo.photoInfo.format.id
      val quantity = photo.photoInfo.quantity

      try {
        val response = RemoteManager.getRemoteInterface()
          .uploadPhoto(body, orderId, paperId, formatId, quantity)
          .execute()
        // Only a successful response marks the photo sent, so a later upload skips it. Error
        // responses and exceptions fall through to the failure report below.
        if (response.isSuccessful) {
          photo.sent.set(true)
          listener.photoUploaded(true)
          return
        }
      } catch (e: Exception) {
      }

      listener.photoUploaded(false)
    }
  }
}
