// Stand-in for the StarrySky music player library (not served): StarrySkyConfig and its Builder.
package e.k.a;

public final class g_2 {
    final boolean openCache;
    final String cacheDestFileDir;

    g_2(a builder) {
        openCache = builder.openCache;
        cacheDestFileDir = builder.cacheDestFileDir;
    }

    public static final class a {
        private boolean openCache;
        private String cacheDestFileDir;

        // isOpenCache: network songs are downloaded to the cache folder and played from there
        public a c(boolean open) {
            openCache = open;
            return this;
        }

        // setCacheDestFileDir
        public a a(String dir) {
            cacheDestFileDir = dir;
            return this;
        }

        // isOpenNotification: the stand-in shows no notification (callers pass false)
        public a e(boolean open) {
            return this;
        }

        // build
        public g_2 a() {
            return new g_2(this);
        }
    }
}
