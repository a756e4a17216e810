/* Stand-in for Getui's push SDK PushManager (not served): registers nothing; every call answers "not done". */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    /** Result of a tag request that was not sent (Getui answers 0 for a sent one). */
    private static final int TAG_NOT_SENT = -1;

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** No push service: nothing is bound, false. */
    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    /** No push service: nothing is unbound, false. */
    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return false;
    }

    /** No push service: no tag is set. */
    public int setTag(Context context, Tag[] tags) {
        return TAG_NOT_SENT;
    }
}
