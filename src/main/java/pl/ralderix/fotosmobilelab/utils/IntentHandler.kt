/*
 * Adds shared images to the cart as Photo entries. handle accepts single and multiple image
 * shares, turns each stream URI into a file path through the content resolver, and keeps only
 * paths that fall outside this app's data directory. Items that cannot be resolved are skipped
 * without error.
 */
package pl.ralderix.fotosmobilelab.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import java.io.File
import java.io.IOException
import pl.ralderix.fotosmobilelab.model.Cart
import pl.ralderix.fotosmobilelab.model.Photo

private const val PREFIX_IMAGE = "image/"

class IntentHandler(private val context: Context, private val cart: Cart) {

    fun handle(intent: Intent) {
        if (intent.action == Intent.ACTION_SEND) {
            intent.type?.let {
                if (it.startsWith(PREFIX_IMAGE)) {
                    // Stream extras that are not a Uri are dropped by the safe cast.
                    intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM)?.let { parcelable ->
                        (parcelable as? Uri)?.let { uri ->
                            getFilePath(uri, context)?.let { path ->
                                cart.addPhoto(Photo(path))
                            }
                        }
                    }
                }
            }
        }

        if (intent.action == Intent.ACTION_SEND_MULTIPLE) {
            intent.type?.let {
                if (it.startsWith(PREFIX_IMAGE)) {
                    // Each URI is resolved on its own, so one unresolvable item does not stop the
                    // rest.
                    intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)?.let { list ->
                        for (parcelable in list) {
                            (parcelable as? Uri)?.also { uri ->
                                getFilePath(uri, context)?.let { path ->
                                    cart.addPhoto(Photo(path))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Resolves the content URI to a file path via the "_data" column.
    private fun getFilePath(
        uri: Uri,
        context: Context
    ): String? {
        // Only one column is requested, so index 0 is the path; use closes the cursor.
        val imageFilePath = context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
        // Null when there is no cursor, row or path, or the path is inside this app's data
        // directory.
        return imageFilePath?.takeIf { isOutsideAppData(it, context) }
    }

    private fun isOutsideAppData(path: String, context: Context): Boolean {
        return try {
            // Canonical paths resolve ".." segments, so the prefix test sees the real location.
            val dataDir = File(context.applicationInfo.dataDir).canonicalPath
            val filePath = File(path).canonicalPath
            // Adding the separator stops a sibling such as "app2" matching a data directory "app".
            filePath != dataDir && !filePath.startsWith(dataDir + File.separator)
        } catch (e: IOException) {
            // A path that cannot be canonicalized is treated as inside, so it is rejected.
            false
        }
    }

}
