// Stand-in for the RxHttp library (not served): rxhttp.wrapper.callback.UriFactory, where a download goes.
package rxhttp.wrapper.callback;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import okhttp3.Response;

public abstract class UriFactory {
    private final Context context;

    public UriFactory(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    /** The Uri the body is written to. */
    public abstract Uri insert(Response response) throws IOException;

    /** The existing Uri, if any. */
    public Uri query() {
        return null;
    }
}
