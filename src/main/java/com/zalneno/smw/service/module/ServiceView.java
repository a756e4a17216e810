/*
 * Contract for every service module view: lifecycle callbacks, fillData to bind model data at a
 * given screen width, getView to expose its root, and refresh, activity-result and pull-up hooks.
 */
package com.zalneno.smw.service.module;

import android.content.Intent;
import android.view.View;

public interface ServiceView {
    void logout();

    void onResume();

    void onPause();

    void onDestroy();

    /**
     * 填充数据
     * @param data
     * @param screenwidth
     */
    void fillData(Object data, int screenwidth);

    /**
     * 获取view
     * @return
     */
    View getView();

    void refreshContent(final ServiceViewManager viewManager, final int position, final CachedGroupView.ServiceViewStyle vs);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPullUpToRefresh();
}
