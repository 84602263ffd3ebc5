// Stand-in for the Umeng share SDK (not served): builds a share, opens no screen. open() records
// the share board (lastBoard); share() records the share (shared) and reports onStart, onResult.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    /** Every share made, oldest first. */
    public static final List<ShareAction> shared = new ArrayList<>();
    /** The last share board opened. */
    public static ShareAction lastBoard;

    public final Activity activity;
    public SHARE_MEDIA[] displayList;
    public ShareBoardlistener boardListener;
    public SHARE_MEDIA platform;
    public UMShareListener callback;
    public UMWeb media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public void open() {
        synchronized (ShareAction.class) {
            lastBoard = this;
        }
    }

    public ShareAction setPlatform(SHARE_MEDIA media) {
        platform = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public void share() {
        synchronized (ShareAction.class) {
            shared.add(this);
        }
        if (callback != null) {
            callback.onStart(platform);
            callback.onResult(platform);
        }
    }
}
