/*
 * Attaches click handling to five role views of a role-selection fragment and removes it on
 * unbind. The constructor finds each view by id in source, stores it in a field of this object and
 * sets a debounced listener on it. That listener passes the click to the fragment's onViewClicked,
 * so that method receives the tapped View and must branch on it. No view is assigned to the
 * fragment's own fields, so unbind only has to detach the five listeners.
 */
package com.zalneno.smw.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import gov.syderia.BeiJingServU.R;

/**
 * Binds the fragment's views and clicks and clears them on unbind.
 */
public class SchoolRoleSelect_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind throws because of this.
   */
  private SchoolRoleSelect target;

  private View viewRoleSelectXuesheng;
  private View viewRoleSelectJiaoshi;
  private View viewRoleSelectGuanlizhe;
  private View viewRoleSelectZhigong;
  private View viewRoleSelectOther;

  @UiThread
  public SchoolRoleSelect_ViewBinding(SchoolRoleSelect target, View source) {
    this.target = target;

    View view;
    // A missing id throws an error naming onViewClicked, so a layout that lacks one of these role
    // views fails at bind time.
    view = Utils.findRequiredView(source, R.id.role_select_xuesheng, "method 'onViewClicked'");
    viewRoleSelectXuesheng = view;
    view.setOnClickListener(new ClickListener(target));
    view = Utils.findRequiredView(source, R.id.role_select_jiaoshi, "method 'onViewClicked'");
    viewRoleSelectJiaoshi = view;
    view.setOnClickListener(new ClickListener(target));
    view = Utils.findRequiredView(source, R.id.role_select_guanlizhe, "method 'onViewClicked'");
    viewRoleSelectGuanlizhe = view;
    view.setOnClickListener(new ClickListener(target));
    view = Utils.findRequiredView(source, R.id.role_select_zhigong, "method 'onViewClicked'");
    viewRoleSelectZhigong = view;
    view.setOnClickListener(new ClickListener(target));
    view = Utils.findRequiredView(source, R.id.role_select_other, "method 'onViewClicked'");
    viewRoleSelectOther = view;
    view.setOnClickListener(new ClickListener(target));
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolRoleSelect target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // Dropping the listeners releases each view's reference to the fragment, which its
    // ClickListener holds.
    viewRoleSelectXuesheng.setOnClickListener(null);
    viewRoleSelectXuesheng = null;
    viewRoleSelectJiaoshi.setOnClickListener(null);
    viewRoleSelectJiaoshi = null;
    viewRoleSelectGuanlizhe.setOnClickListener(null);
    viewRoleSelectGuanlizhe = null;
    viewRoleSelectZhigong.setOnClickListener(null);
    viewRoleSelectZhigong = null;
    viewRoleSelectOther.setOnClickListener(null);
    viewRoleSelectOther = null;
  }

  /**
   * Each instance holds the fragment and forwards only the clicks that the debouncing base class
   * lets through.
   */
  private static final class ClickListener extends DebouncingOnClickListener {
    private final SchoolRoleSelect target;

    ClickListener(SchoolRoleSelect target) {
      this.target = target;
    }

    @Override
    public void doClick(View p0) {
      target.onViewClicked(p0);
    }
  }
}
