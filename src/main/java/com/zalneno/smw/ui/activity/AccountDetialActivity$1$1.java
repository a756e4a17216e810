package com.zalneno.smw.ui.activity;

import com.zalneno.smw.ui.been.DetailListElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassed only so getType() yields the full List<DetailListElement> type, letting Gson build
 * typed elements instead of maps.
 */
class AccountDetialActivity$1$1 extends TypeToken<List<DetailListElement>> {
    final AccountDetialActivity$1 handler;

    AccountDetialActivity$1$1(AccountDetialActivity$1 handler)
    {
        this.handler = handler;
    }
}
