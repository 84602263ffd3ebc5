// Stand-in for the RxHttp library (not served): the request param every request is built from
// (url, method, key-value pairs). GET sends the pairs in the query; FormParam sends them as a form.
package rxhttp.wrapper.param;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import rxhttp.wrapper.entity.KeyValuePair;

public class Param {
    private String url;
    private final Method method;
    private final List<KeyValuePair> keyValuePairs = new ArrayList<>();

    public Param(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Param add(String key, Object value) {
        keyValuePairs.add(new KeyValuePair(key, value));
        return this;
    }

    public List<KeyValuePair> getKeyValuePairs() {
        return keyValuePairs;
    }

    public void removeAllBody() {
        keyValuePairs.clear();
    }

    /** None for GET. */
    public RequestBody getRequestBody() {
        return null;
    }

    /** Cache key: method, url and pairs, without the excluded keys. */
    public String cacheKey(List<String> excludeKeys) {
        HttpUrl.Builder url = HttpUrl.get(this.url).newBuilder();
        for (String key : excludeKeys) url.removeAllQueryParameters(key);
        StringBuilder key = new StringBuilder(method.name()).append(' ').append(url.build());
        for (KeyValuePair pair : keyValuePairs) {
            if (!excludeKeys.contains(pair.getKey())) key.append('&').append(pair.getKey()).append('=').append(pair.getValue());
        }
        return key.toString();
    }

    public Request buildRequest() {
        HttpUrl.Builder url = HttpUrl.get(this.url).newBuilder();
        if (method == Method.GET) {
            for (KeyValuePair pair : keyValuePairs) url.addQueryParameter(pair.getKey(), String.valueOf(pair.getValue()));
        }
        RequestBody body = getRequestBody();
        return new Request.Builder().url(url.build()).method(method.name(), body).build();
    }
}
