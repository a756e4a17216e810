/* Stand-in for Umeng's share SDK ShareAction (not served): shares nothing; share() reports onStart, then onError to the callback. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** No platform can be reached: the callback hears onStart, then onError. */
    public void share() {
        final SHARE_MEDIA p = platform;
        final UMShareListener l = listener;
        if (l == null) {
            return;
        }
        UMShareAPI.runOnMain(new Runnable() {
            @Override
            public void run() {
                l.onStart(p);
                l.onError(p, new UnsupportedOperationException("Umeng share SDK not available: nothing shared to " + p));
            }
        });
    }
}
