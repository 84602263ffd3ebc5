// Stand-in for the RxHttp library (not served): the request param every request is built from
// (url, method, key-value pairs). GET sends the pairs in the query; l.j.l.d_2 sends them as a form.
package rxhttp.wrapper.param;

import java.util.ArrayList;
import java.util.List;

import l.j.i.b;
import l.j.l.v;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public class Param {
    private String url;
    private final v method;
    private final List<b> keyValuePairs = new ArrayList<>();

    public Param(String url, v method) {
        this.url = url;
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** add(key, value) */
    public Param a(String key, Object value) {
        keyValuePairs.add(new b(key, value));
        return this;
    }

    /** getKeyValuePairs() */
    public List<b> n() {
        return keyValuePairs;
    }

    /** removeAllBody() */
    public void q() {
        keyValuePairs.clear();
    }

    /** getRequestBody(): none for GET */
    public RequestBody e() {
        return null;
    }

    /** Cache key: method, url and pairs, without the excluded keys. */
    public String cacheKey(List<String> excludeKeys) {
        HttpUrl.Builder url = HttpUrl.get(this.url).newBuilder();
        for (String key : excludeKeys) url.removeAllQueryParameters(key);
        StringBuilder key = new StringBuilder(method.name()).append(' ').append(url.build());
        for (b pair : keyValuePairs) {
            if (!excludeKeys.contains(pair.a())) key.append('&').append(pair.a()).append('=').append(pair.b());
        }
        return key.toString();
    }

    public Request buildRequest() {
        HttpUrl.Builder url = HttpUrl.get(this.url).newBuilder();
        if (method == v.GET) {
            for (b pair : keyValuePairs) url.addQueryParameter(pair.a(), String.valueOf(pair.b()));
        }
        RequestBody body = e();
        return new Request.Builder().url(url.build()).method(method.name(), body).build();
    }
}
