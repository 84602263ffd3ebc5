// Stand-in for the ByteDance (Pangle) ad SDK (not served): the settings handed to TTAdSdk.init.
// The stand-in has no ad server, so it keeps none of them.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    public static final class Builder {
        public Builder appId(String value) {
            return this;
        }

        public Builder useTextureView(boolean value) {
            return this;
        }

        public Builder appName(String value) {
            return this;
        }

        public Builder allowShowNotify(boolean value) {
            return this;
        }

        public Builder debug(boolean value) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean value) {
            return this;
        }

        public Builder asyncInit(boolean value) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
