/*
 * Base for service views: it stores the context, the origin string and the root view, and picks
 * the host fragment from the activity at construction. Lifecycle and refresh hooks are empty
 * defaults that subclasses may override. refreshContent reports completion to the manager at once.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;

public abstract class AbsServiceView implements ServiceView {

    protected BaseFragment fragment;
    protected Context context;
    protected View root;
    protected String from;

    public AbsServiceView(Context context, String from) {
        super();
        this.context = context;
        this.from = from;
        // The context must be a MainActivity or a BaseActivity; any other context makes the cast
        // throw ClassCastException. The fragment is read once, so a later change of the activity's
        // fragment is not picked up.
        if(context instanceof MainActivity) {
            fragment = ((MainActivity) context).activeFragment;
        } else {
            fragment = ((BaseActivity) context).currentFragment;
        }
    }


    /**
     * Takes an existing view as root, so a subclass's initViews can skip inflating. The context
     * comes from that view.
     */
    public AbsServiceView(View view, String from) {
        super();
        this.root = view;
        this.context = view.getContext();
        this.from = from;
        if(context instanceof MainActivity) {
            fragment = ((MainActivity) context).activeFragment;
        } else {
            fragment = ((BaseActivity) context).currentFragment;
        }
    }

    @Override
    public View getView() {
        return root;
    }

    public Activity getActivity() {
        return fragment.getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }


    @Override
    public void logout() {
    }

    /**
     * There is nothing to load, so svm is told right away that the slot at location is done.
     */
    @Override
    public void refreshContent(ServiceViewManager svm, int location, CachedGroupView.ServiceViewStyle data) {
        svm.onRefreshDone(location);
    }

    @Override
    public void onPullUpToRefresh() {
    }

    protected abstract void initViews();

}
