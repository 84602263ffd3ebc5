// Stand-in for the ByteDance (Pangle) ad SDK (not served): what an ad request asks for.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    final String codeId;
    final int imageWidth;
    final int imageHeight;

    AdSlot(Builder b) {
        codeId = b.codeId;
        imageWidth = b.imageWidth;
        imageHeight = b.imageHeight;
    }

    public static final class Builder {
        private String codeId;
        private int imageWidth;
        private int imageHeight;

        public Builder setCodeId(String value) {
            codeId = value;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
