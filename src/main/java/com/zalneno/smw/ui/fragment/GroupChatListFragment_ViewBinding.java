/*
 * Binds the fragment's groupListview field to the ListView with id group_listview inside the given
 * view, and clears it again on unbind. The target reference is dropped on unbind, so a second
 * unbind throws IllegalStateException.
 */
package com.zalneno.smw.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gov.syderia.BeiJingServU.R;

public class GroupChatListFragment_ViewBinding implements Unbinder {
  private GroupChatListFragment target;

  @UiThread
  public GroupChatListFragment_ViewBinding(GroupChatListFragment target, View source) {
    this.target = target;

    // Throws if the view is missing from the layout or is not a ListView, rather than leaving the
    // field null.
    target.groupListview = Utils.findRequiredViewAsType(source, R.id.group_listview, "field 'groupListview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupChatListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupListview = null;
  }
}
