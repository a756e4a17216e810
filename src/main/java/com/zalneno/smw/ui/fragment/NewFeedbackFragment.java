/*
 * Shows a feedback screen with a pull-to-refresh list, a text field and a submit button; it
 * inflates the layout and looks up those three views. No listeners are registered, no data is
 * loaded, and key events and title changes are left unhandled.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zalneno.smw.utils.ResUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gov.syderia.BeiJingServU.R;

public class NewFeedbackFragment extends BaseFragment {
    private PullToRefreshListView rrecyclerView;
    private View root;
    private EditText new_feedback_contexttv;
    private Button new_feedback_submitbtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name through ResUtil, while findView uses the generated R.id
        // constants, so both name sets must match the same layout.
        root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("fragment_new_feedback"), container, false);
        return root;
    }

    @Override
    protected void findView() {
        // These lookups depend on root, so onCreateView must already have run.
        rrecyclerView = (PullToRefreshListView) root.findViewById(R.id.new_feedback_recyclerview);
        new_feedback_contexttv = (EditText) root.findViewById(R.id.new_feedback_contexttv);
        new_feedback_submitbtn = (Button) root.findViewById(R.id.new_feedback_submitbtn);
    }

    /**
     * No handlers are attached, so the submit button and the list react to nothing from this
     * class.
     */
    @Override
    protected void setListener() {

    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event to the caller.
        return false;
    }

    @Override
    public void setTitleName(String titileName) {

    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }
}
