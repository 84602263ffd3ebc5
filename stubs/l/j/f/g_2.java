// Stand-in for the RxHttp library (not served): rxhttp.wrapper.callback.UriFactory, where a download goes.
package l.j.f;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import okhttp3.Response;

public abstract class g_2 {
    private final Context context;

    public g_2(Context context) {
        this.context = context;
    }

    /** getContext() */
    public final Context a() {
        return context;
    }

    /** insert(response): the Uri the body is written to */
    public abstract Uri b(Response response) throws IOException;

    /** query(): the existing Uri, if any */
    public Uri b() {
        return null;
    }
}
