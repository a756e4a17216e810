/*
 * Binds the fragment's groupListview field to the ListView with id group_listview found in the
 * given view, and sets it back to null on unbind. The target reference is cleared first, so a
 * repeated unbind throws IllegalStateException.
 */
package com.zalneno.smw.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gov.syderia.BeiJingServU.R;

public class GroupNoticeListFragment_ViewBinding implements Unbinder {
  private GroupNoticeListFragment target;

  @UiThread
  public GroupNoticeListFragment_ViewBinding(GroupNoticeListFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view there is not a ListView.
    target.groupListview = Utils.findRequiredViewAsType(source, R.id.group_listview, "field 'groupListview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupNoticeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupListview = null;
  }
}
