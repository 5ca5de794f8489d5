/*
 * Passes each event to every wrapped publisher in list order on the calling thread. An exception
 * from one publisher stops the ones after it.
 */
package pl.ralderix.fotosmobilelab.service

class PublisherComposite(private val publishers: List<ProgressPublisher>) : ProgressPublisher {

  override fun publishStarted(orderId: Long) {
    publishers.forEach { it.publishStarted(orderId) }
  }

  override fun publishProgress(orderId: Long, sent: Int, from: Int) {
    publishers.forEach { it.publishProgress(orderId, sent, from) }
  }

  override fun publishFinished(orderId: Long, success: Boolean) {
    publishers.forEach { it.publishFinished(orderId, success) }
  }

}
