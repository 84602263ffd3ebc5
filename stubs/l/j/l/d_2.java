// Stand-in for the RxHttp library (not served): rxhttp.wrapper.param.FormParam, a form request.
package l.j.l;

import l.j.i.b;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import rxhttp.wrapper.param.Param;

public class d_2 extends Param {
    public d_2(String url, v method) {
        super(url, method);
    }

    /** getRequestBody(): the pairs as a form */
    @Override
    public RequestBody e() {
        FormBody.Builder form = new FormBody.Builder();
        for (b pair : n()) form.add(pair.a(), String.valueOf(pair.b()));
        return form.build();
    }
}
