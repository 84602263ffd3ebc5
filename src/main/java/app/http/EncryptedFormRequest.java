package app.http;

import app.base.AppConstants;
import app.util.encrypt.EncryptHelper;

import org.jetbrains.annotations.NotNull;

import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Map;

import l.j.b.e_2;
import l.j.i.b;
import l.j.l.d_2;
import l.j.l.v;

@e_2(methodName = "postEncryptForm")
public final class EncryptedFormRequest extends d_2 {
    public EncryptedFormRequest(@NotNull String url) {
        super(url, v.POST);
        // The default query is appended once here, after the superclass has already received the
        // bare url.
        setUrl(url + AppConstants.Companion.getDefaultQuery());
    }

    @NotNull
    @Override
    public RequestBody e() {
        final Map<String, Object> map = new HashMap<>();
        if (n() != null) {
            for (b pair : n()) {
                String key = pair.a();
                map.put(key, pair.b());
            }
        }
        String json = l.j.p.e_2.a(map);
        // Clearing must happen before adding "info", or the plain params would be sent next to the
        // encrypted copy.
        q();
        EncryptHelper instance = EncryptHelper.Companion.getInstance();
        a("info", instance.encrypt(json));

        RequestBody requestBody = super.e();
        return requestBody;
    }
}
