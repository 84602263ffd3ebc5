// Stand-in for the RxHttp library (not served): rxhttp.wrapper.param.FormParam, a form request.
package rxhttp.wrapper.param;

import rxhttp.wrapper.entity.KeyValuePair;
import okhttp3.FormBody;
import okhttp3.RequestBody;

public class FormParam extends Param {
    public FormParam(String url, Method method) {
        super(url, method);
    }

    /** getRequestBody(): the pairs as a form */
    @Override
    public RequestBody getRequestBody() {
        FormBody.Builder form = new FormBody.Builder();
        for (KeyValuePair pair : getKeyValuePairs()) form.add(pair.getKey(), String.valueOf(pair.getValue()));
        return form.build();
    }
}
