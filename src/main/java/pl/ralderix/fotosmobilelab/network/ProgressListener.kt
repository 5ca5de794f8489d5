/*
 * Called once per attempted photo with whether its upload succeeded.
 */
package pl.ralderix.fotosmobilelab.network

interface ProgressListener {

  fun photoUploaded(withSuccess: Boolean)

}
