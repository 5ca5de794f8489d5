/*
 * Serializable count of sent photos out of a total, carried in progress broadcasts.
 */
package pl.ralderix.fotosmobilelab.service

import java.io.Serializable

data class Progress(val sent: Int, val from: Int) : Serializable
