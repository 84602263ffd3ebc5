/*
 * Builds a form POST whose fields are gathered into one JSON object, encrypted, and sent as a
 * single form field named info. The @Param annotation makes RxHttp generate a postEncryptForm
 * entry point that creates this request.
 */
package app.http;

import app.base.AppConstants;
import app.util.encrypt.EncryptHelper;

import org.jetbrains.annotations.NotNull;

import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Map;

import rxhttp.wrapper.annotation.Param;
import rxhttp.wrapper.entity.KeyValuePair;
import rxhttp.wrapper.param.FormParam;
import rxhttp.wrapper.param.Method;
import rxhttp.wrapper.utils.GsonUtil;

@Param(methodName = "postEncryptForm")
public final class EncryptedFormRequest extends FormParam {
    public EncryptedFormRequest(@NotNull String url) {
        super(url, Method.POST);
        // Replaces the URL given to super with the same URL plus the app's default query string.
        setUrl(url + AppConstants.Companion.getDefaultQuery());
    }

    @NotNull
    @Override
    public RequestBody getRequestBody() {
        final Map<String, Object> map = new HashMap<>();
        if (getKeyValuePairs() != null) {
            for (KeyValuePair pair : getKeyValuePairs()) {
                String key = pair.getKey();
                // If a key repeats, only its last value survives, because later puts overwrite
                // earlier ones.
                map.put(key, pair.getValue());
            }
        }
        String json = GsonUtil.toJson(map);
        // The plain fields are cleared before info is added, so the body sent holds only the
        // encrypted field. For example, fields a=1 and b=2 become one info field holding the
        // encrypted JSON of a and b.
        removeAllBody();
        EncryptHelper instance = EncryptHelper.Companion.getInstance();
        add("info", instance.encrypt(json));

        RequestBody requestBody = super.getRequestBody();
        return requestBody;
    }
}
