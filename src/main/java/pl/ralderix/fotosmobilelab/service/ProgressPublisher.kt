/*
 * Receives an order upload's start, its sent-out-of-total progress and its final result.
 */
package pl.ralderix.fotosmobilelab.service

interface ProgressPublisher {

  fun publishStarted(orderId: Long)

  fun publishProgress(orderId: Long, sent: Int, from: Int)

  fun publishFinished(orderId: Long, success: Boolean)
}
