// Stand-in for the Umeng analytics SDK (not served): records the page collection mode, sends nothing.
package com.umeng.analytics;

public final class MobclickAgent {
    public static PageMode pageMode;

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public enum PageMode {
        AUTO
    }
}
