/*
 * Adds whole-order start and finish events to the per-photo progress callback.
 */
package pl.ralderix.fotosmobilelab.network

interface OrderUploadListener: ProgressListener {

  fun onStart()

  fun onFinish(withSuccess: Boolean)
}
