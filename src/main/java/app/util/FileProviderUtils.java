package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intent helpers for content Uris handed to other apps.
 */
public final class FileProviderUtils {

    private FileProviderUtils() {
    }

    /** Sets the Uri and its MIME type and grants read access, and write access when writable. */
    public static void setIntentDataAndType(Context context, Intent intent, String type, Uri uri, boolean writable) {
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (writable) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
