/*
 * Decides where a downloaded response is written. On Android 10 (Q) and later it is an entry in
 * the shared MediaStore Downloads collection; on older versions it is a plain file under external
 * storage. RxHttp calls insert to get the destination Uri and query to look up an existing one.
 * Both use the same file name and relative directory, so they refer to the same entry.
 */
package app.http;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

import okhttp3.Response;
import okhttp3.ResponseBody;

import rxhttp.wrapper.callback.UriFactory;
import rxhttp.wrapper.utils.UriKt;

/**
 * 下载文件的目标路径
 */
public final class DownloadTarget extends UriFactory {
    public final String fileName;
    /**
     * Directory relative to the storage root, such as Environment.DIRECTORY_DOWNLOADS. On Q and
     * later it is stored as the MediaStore RELATIVE_PATH.
     */
    public final String relativePath;

    public DownloadTarget(@NotNull Context context, @NotNull String filename, @NotNull String relativePath) {
        super(context);
        this.fileName = filename;
        this.relativePath = relativePath;
    }

    public DownloadTarget(@NotNull Context context, @NotNull String filename) {
        this(context, filename, Environment.DIRECTORY_DOWNLOADS);
    }

    @NotNull
    @Override
    public Uri insert(@NotNull Response response) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // An existing entry with the same name and relative path is reused instead of adding a
            // second row.
            Uri uri = UriKt.query(getDownloadsUri(), getContext(), fileName, relativePath);
            if (uri != null) {
                return uri;
            }
            // 插入数据到download目录
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.RELATIVE_PATH, relativePath);
            values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
            ResponseBody body = response.body();
            // Without a body or content type no MIME type is stored.
            values.put(MediaStore.Downloads.MIME_TYPE, body != null && body.contentType() != null ? body.contentType().toString() : null);
            uri = getContext().getContentResolver().insert(getDownloadsUri(), values);
            if (uri == null) {
                // A null Uri from the resolver becomes an exception, so this method never returns
                // null to its caller.
                throw new NullPointerException("Uri insert failed. Try changing filename");
            }
            return uri;
        } else {
            // Before Q the path is built by string concatenation. For example, relativePath
            // Download and fileName a.mp3 give <external storage>/Download/a.mp3. Nothing checks
            // that the file or folder exists.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + relativePath + "/" + fileName);
            return Uri.fromFile(file);
        }
    }

    @Nullable
    @Override
    public Uri query() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return UriKt.query(getDownloadsUri(), getContext(), fileName, relativePath);
        } else {
            // Unlike the Q branch, this branch never returns null: the Uri comes back whether or
            // not the file exists.
            String path = Environment.getExternalStorageDirectory() + "/" + relativePath + "/" + fileName;
            return Uri.fromFile(new File(path));
        }
    }


    @NotNull
    @RequiresApi(Build.VERSION_CODES.Q)
    public final Uri getDownloadsUri() {
        return MediaStore.Downloads.EXTERNAL_CONTENT_URI;
    }
}
