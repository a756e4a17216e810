/*
 * Base class for the app's fragments that sets shared fields on attach and fixes the setup order:
 * onActivityCreated calls findView and then setListener, so listeners are set on views that have
 * already been found. It also tracks which fragment the hosting BaseActivity treats as current.
 * onResume makes this fragment current, and onDestroy hands that role to the fragment whose tag
 * matches the name of the top back-stack entry. pushFragment names each back-stack entry after the
 * fragment's simple class name, and popBack pops entries.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    /**
     * Taken in onAttach, so it stays null until this fragment is attached.
     */
    protected FragmentManager fragmentManager;
    protected Context mContext;
    protected Bundle bundle;
    protected View containerView;
    protected JSONObject jsonObject;
    protected String titleName;
    public static final String VPCONTENT_FLAG = "#vpcontent";

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleName() {
        return this.titleName;
    }

    @Override
    public void onAttach(Activity activity) {
        fragmentManager = getFragmentManager();

        // mContext is the host activity, which pushFragment later casts to FragmentActivity.
        mContext = getActivity();

        // A new Bundle and JSONObject are made on each attach, so values put in them do not carry
        // over across a detach and reattach.
        bundle = new Bundle();

        jsonObject = new JSONObject();

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // findView comes first so that setListener can rely on the views it found.
        findView();
        setListener();


        super.onActivityCreated(savedInstanceState);
    }


    /**
     * fragment中需要被初始化的组建，在onActivityCreated中被调用。
     */
    protected abstract void findView();

    /**
     * 给组建设置监听，在onActivityCreated中，被调用
     */
    protected abstract void setListener();

    @Override
    public void onResume() {
        LogUtil.logE(TAG, "onResume( )  ......." + getClass().getName());
        FragmentActivity fa = getActivity();
        if (fa instanceof BaseActivity) {
            ((BaseActivity) fa).currentFragment = this;
        }
        // The page name is fetched, but the returned value is not used here.
        getUmsAgentPageName();
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * 返回该fragment用于统计的页面名称
     */
    public abstract String getUmsAgentPageName();

    @Override
    public void onDestroy() {
        // 将栈顶的fragment设为当前fragment
        FragmentActivity fa = getActivity();
        if (fa instanceof BaseActivity) {

            // The top entry sits at index count - 1; with 3 entries, the one at index 2 is read.
            int stackcount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
            if (stackcount > 0) {
                // The fragment is looked up by a tag equal to the entry's name; if no fragment has
                // that tag, currentFragment becomes null.
                String stackname = getActivity().getSupportFragmentManager().
                        getBackStackEntryAt(stackcount - 1).getName();
                ((BaseActivity) fa).currentFragment =
                        (BaseFragment) getActivity().getSupportFragmentManager().findFragmentByTag(stackname);
            }
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * 处理按键事件
     */
    public abstract boolean onkeyDown(int keyCode, KeyEvent event);

    /**
     * 将栈中的fragment以后退的方式返回到上一个；
     */
    public void popBack() {
        popBack(1);
    }

    /**
     * 将栈中的fragment以后退的方式返回到上num个；
     */
    public void popBack(int num) {
        // This is null when the fragment is not attached, and then nothing is popped.
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            Log.i(TAG, getClass().getSimpleName() + " >> FragmentManager is null");
        } else {
            // Each popBackStack call queues one pop, so num = 3 queues three pops, and num <= 0
            // pops none.
            while (num-- > 0) {
                fm.popBackStack();
            }
        }
    }

    /**
     * 对告诉的fragment栈做后进先出管理，并且显示该fragment
     */
    public void pushFragment(int holderId, Fragment fragment) {
        // A null fragment, or a call made before onAttach sets mContext, is ignored without any
        // message.
        if (fragment == null || mContext == null)
            return;
        FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
        // The entry is named after the simple class name; onDestroy reads this name back as a tag.
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.replace(holderId, fragment);
        // commitAllowingStateLoss lets the commit go through after the activity has saved its
        // state, and the transaction may be lost if that state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 对告诉的fragment添加到fragment容器中并且显示
     */
    public void pushFragment(Fragment fragment) {
        // Uses the container view whose id is registered under the name "fragment_container".
        pushFragment(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
    }


    public boolean isNetwrokAvaiable() {
        Context context = getActivity();
        // Returns false when the fragment is detached.
        if (context == null) {
            return false;
        }

        // Requires the application object to be an AppContext; any other type fails the cast.
        AppContext appContext = (AppContext) context.getApplicationContext();
        return appContext.getNetworkAvailable();
    }

    public static void removeParent(View view) {
        // Detaches the view from its parent so it can be added to another one; this does nothing
        // when there is no parent.
        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg != null)
            vg.removeView(view);
    }

}
