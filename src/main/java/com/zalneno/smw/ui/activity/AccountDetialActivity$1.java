package com.zalneno.smw.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.zalneno.smw.ui.been.DetailListElement;
import com.zalneno.smw.utils.DialogUtil;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;

@NBSInstrumented
class AccountDetialActivity$1 extends Handler {
    final AccountDetialActivity activity;

    AccountDetialActivity$1(AccountDetialActivity accountdetialactivity)
    {
        super();
        activity = accountdetialactivity;
    }

    /**
     * Message 0 carries one page of detail records as a JSON string in obj. Other codes are
     * ignored.
     */
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                String string_res = (String) msg.obj;
                // A null payload leaves the list and the adapter untouched.
                if (string_res != null) {
                    Gson gson = new Gson();
                    Type type = new AccountDetialActivity$1$1(this).getType();
                    ArrayList<DetailListElement> detailListElementList = gson.fromJson(string_res, type);
                    // An empty page means the end of the data. The user is told so, and the
                    // existing rows stay as they are.
                    if (detailListElementList.size() == 0) {
                        DialogUtil.toast(activity, "没有更多数据");
                        break;
                    } else {
                        // The page is appended to the full list, but only the new page is handed
                        // to the adapter.
                        activity.elementsdata.addAll(detailListElementList);
                        activity.detail_adapter.updateListView(detailListElementList);
                    }
                }
                break;
            default:
                break;
        }
    }

}
