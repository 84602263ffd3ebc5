// Stand-in for the RxHttp library (not served): rxhttp.wrapper.utils.UriKt (Uri.query).
package rxhttp.wrapper.utils

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/** The MediaStore entry with that name and path, or null. */
fun Uri.query(context: Context, displayName: String, relativePath: String): Uri? {
    val path = if (relativePath.endsWith("/")) relativePath else "$relativePath/"
    val selection = MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.RELATIVE_PATH + "=?"
    val cursor = context.contentResolver.query(this, arrayOf(MediaStore.MediaColumns._ID),
        selection, arrayOf(displayName, path), null) ?: return null
    return cursor.use { if (it.moveToFirst()) ContentUris.withAppendedId(this, it.getLong(0)) else null }
}
