// Stand-in for the RxHttp library (not served): rxhttp.wrapper.ssl.HttpsUtils.
package l.j.o;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class a {
    /** SSLParams: sSLSocketFactory, trustManager */
    public static class c_2 {
        public SSLSocketFactory a;
        public X509TrustManager b;
    }

    /** getSslSocketFactory(): the platform's default trust */
    public static c_2 a() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            c_2 params = new c_2();
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) params.b = (X509TrustManager) manager;
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{params.b}, null);
            params.a = context.getSocketFactory();
            return params;
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }
}
