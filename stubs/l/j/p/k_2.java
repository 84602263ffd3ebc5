// Stand-in for the RxHttp library (not served): rxhttp.wrapper.utils.UriKt (Uri.query).
package l.j.p;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class k_2 {
    /** query(uri, context, displayName, relativePath): the MediaStore entry with that name and path, or null */
    public static Uri b(Uri uri, Context context, String displayName, String relativePath) {
        String path = relativePath.endsWith("/") ? relativePath : relativePath + "/";
        String selection = MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.RELATIVE_PATH + "=?";
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID},
                selection, new String[]{displayName, path}, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? ContentUris.withAppendedId(uri, cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }
}
