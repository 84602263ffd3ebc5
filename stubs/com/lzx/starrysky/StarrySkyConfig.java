// Stand-in for the StarrySky music player library (not served): the config and its Builder.
package com.lzx.starrysky;

public final class StarrySkyConfig {
    final boolean openCache;
    final String cacheDestFileDir;

    StarrySkyConfig(Builder builder) {
        openCache = builder.openCache;
        cacheDestFileDir = builder.cacheDestFileDir;
    }

    public boolean isOpenCache() {
        return openCache;
    }

    public String getCacheDestFileDir() {
        return cacheDestFileDir;
    }

    public static final class Builder {
        private boolean openCache;
        private String cacheDestFileDir;

        // network songs are downloaded to the cache folder and played from there
        public Builder isOpenCache(boolean open) {
            openCache = open;
            return this;
        }

        public Builder setCacheDestFileDir(String dir) {
            cacheDestFileDir = dir;
            return this;
        }

        // the stand-in shows no notification (callers pass false)
        public Builder isOpenNotification(boolean open) {
            return this;
        }

        public StarrySkyConfig build() {
            return new StarrySkyConfig(this);
        }
    }
}
