// Stand-in for the Umeng share SDK (not served): the stand-in opens no platform screens, so there
// is never a share result to take from onActivityResult.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

public final class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Activity activity) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
