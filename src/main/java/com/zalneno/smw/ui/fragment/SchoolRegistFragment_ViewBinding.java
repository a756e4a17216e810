/*
 * Connects a registration fragment's layout to its fields and its click handler, and undoes that
 * connection on unbind. The constructor resolves each field's view from the source hierarchy by id
 * and type. It then looks up six of those ids again and attaches a debounced listener to each,
 * which forwards every click to the fragment's onViewClicked. Those six views are also kept in
 * this object's own fields, so unbind can still detach their listeners after it has nulled the
 * fragment's fields. The constructor must run on the UI thread, and unbind may run only once per
 * binding.
 */
package com.zalneno.smw.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.ui.widget.CountdownButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import gov.syderia.BeiJingServU.R;

/**
 * Binds the fragment's views and clicks and clears them on unbind.
 */
public class SchoolRegistFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it is null once unbind has run, which is how a second unbind is detected.
   */
  private SchoolRegistFragment target;

  /**
   * Click sources kept here, separate from the fragment's fields, so their listeners can still be
   * removed in unbind after those fields are cleared.
   */
  private View viewSchoolRegistFanhui;
  private View viewSchoolRegistShenfenzhengYanzheng;
  private View viewIvOldPasswordCap;
  private View viewIvNewPasswordCap;
  private View viewSchoolRegistYanzhengmahuoqu;
  private View viewSchoolRegistZhuceBtn;

  @UiThread
  public SchoolRegistFragment_ViewBinding(SchoolRegistFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field when the id is missing from source
    // or the view is not of the requested class, so a layout change shows up here rather than as a
    // later null.
    target.schoolRegistFanhui = Utils.findRequiredViewAsType(source, R.id.school_regist_fanhui, "field 'schoolRegistFanhui'", ImageView.class);
    target.schoolRegistNameEdit = Utils.findRequiredViewAsType(source, R.id.school_regist_name_edit, "field 'schoolRegistNameEdit'", EditText.class);
    target.schoolRegistShenfenzhengEdit = Utils.findRequiredViewAsType(source, R.id.school_regist_shenfenzheng_edit, "field 'schoolRegistShenfenzhengEdit'", EditText.class);
    target.schoolRegistShezhimimaEdit = Utils.findRequiredViewAsType(source, R.id.school_regist_shezhimima_edit, "field 'schoolRegistShezhimimaEdit'", EditText.class);
    target.iv_old_password_cap = Utils.findRequiredViewAsType(source, R.id.iv_old_password_cap, "field 'iv_old_password_cap'", ImageView.class);
    target.schoolRegistQuerenmimaEdit = Utils.findRequiredViewAsType(source, R.id.school_regist_querenmima_edit, "field 'schoolRegistQuerenmimaEdit'", EditText.class);
    target.iv_new_password_cap = Utils.findRequiredViewAsType(source, R.id.iv_new_password_cap, "field 'iv_new_password_cap'", ImageView.class);
    target.schoolRegistShoujihaoEdit = Utils.findRequiredViewAsType(source, R.id.school_regist_shoujihao_edit, "field 'schoolRegistShoujihaoEdit'", EditText.class);
    // The view with id school_regist_yanzhengmahuoqu is bound as the CountdownButton field
    // schoolRegistYanzhengmaBtn, and further down it also gets a click listener under that same
    // id.
    target.schoolRegistYanzhengmaBtn = Utils.findRequiredViewAsType(source, R.id.school_regist_yanzhengmahuoqu, "field 'schoolRegistYanzhengmaBtn'", CountdownButton.class);
    target.schoolRegistYanzhengmaEdit = Utils.findRequiredViewAsType(source, R.id.school_regist_yanzhengma_edit, "field 'schoolRegistYanzhengmaEdit'", EditText.class);
    target.schoolRegistZhuceBtn = Utils.findRequiredViewAsType(source, R.id.school_regist_zhuce_btn, "field 'schoolRegistZhuceBtn'", TextView.class);
    target.schoolRegistTv1 = Utils.findRequiredViewAsType(source, R.id.school_regist_tv1, "field 'schoolRegistTv1'", TextView.class);
    target.schoolRegistTv2 = Utils.findRequiredViewAsType(source, R.id.school_regist_tv2, "field 'schoolRegistTv2'", TextView.class);
    target.schoolRegistTv3 = Utils.findRequiredViewAsType(source, R.id.school_regist_tv3, "field 'schoolRegistTv3'", TextView.class);
    target.schoolRegistTv4 = Utils.findRequiredViewAsType(source, R.id.school_regist_tv4, "field 'schoolRegistTv4'", TextView.class);
    target.schoolRegistTv5 = Utils.findRequiredViewAsType(source, R.id.school_regist_tv5, "field 'schoolRegistTv5'", TextView.class);
    target.schoolRegistTv6 = Utils.findRequiredViewAsType(source, R.id.school_regist_tv6, "field 'schoolRegistTv6'", TextView.class);
    target.schoolShenmaLogImage = Utils.findRequiredViewAsType(source, R.id.school_shenma_log_image, "field 'schoolShenmaLogImage'", ImageView.class);
    target.schoolRegistShenfenzhengYanzheng = Utils.findRequiredViewAsType(source, R.id.school_regist_shenfenzheng_yanzheng, "field 'schoolRegistShenfenzhengYanzheng'", TextView.class);
    // Each click view gets its own ClickListener, but all of them call the same onViewClicked,
    // which must tell the views apart by the View it receives.
    view = Utils.findRequiredView(source, R.id.school_regist_fanhui, "method 'onViewClicked'");
    viewSchoolRegistFanhui = view;
    view.setOnClickListener(new ClickListener(target));
    view = Utils.findRequiredView(source, R.id.school_regist_shenfenzheng_yanzheng, "method 'onViewClicked'");
    viewSchoolRegistShenfenzhengYanzheng = view;
    view.setOnClickListener(new ClickListener(target));
    view = Utils.findRequiredView(source, R.id.iv_old_password_cap, "method 'onViewClicked'");
    viewIvOldPasswordCap = view;
    view.setOnClickListener(new ClickListener(target));
    view = Utils.findRequiredView(source, R.id.iv_new_password_cap, "method 'onViewClicked'");
    viewIvNewPasswordCap = view;
    view.setOnClickListener(new ClickListener(target));
    view = Utils.findRequiredView(source, R.id.school_regist_yanzhengmahuoqu, "method 'onViewClicked'");
    viewSchoolRegistYanzhengmahuoqu = view;
    view.setOnClickListener(new ClickListener(target));
    view = Utils.findRequiredView(source, R.id.school_regist_zhuce_btn, "method 'onViewClicked'");
    viewSchoolRegistZhuceBtn = view;
    view.setOnClickListener(new ClickListener(target));
  }

  /**
   * A subclass that overrides unbind must call this version, or the fragment's fields and the
   * click listeners stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    SchoolRegistFragment target = this.target;
    // Nulling target before the cleanup makes any repeated unbind fail here instead of touching
    // the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields keeps it from using views of a destroyed layout.
    target.schoolRegistFanhui = null;
    target.schoolRegistNameEdit = null;
    target.schoolRegistShenfenzhengEdit = null;
    target.schoolRegistShezhimimaEdit = null;
    target.iv_old_password_cap = null;
    target.schoolRegistQuerenmimaEdit = null;
    target.iv_new_password_cap = null;
    target.schoolRegistShoujihaoEdit = null;
    target.schoolRegistYanzhengmaBtn = null;
    target.schoolRegistYanzhengmaEdit = null;
    target.schoolRegistZhuceBtn = null;
    target.schoolRegistTv1 = null;
    target.schoolRegistTv2 = null;
    target.schoolRegistTv3 = null;
    target.schoolRegistTv4 = null;
    target.schoolRegistTv5 = null;
    target.schoolRegistTv6 = null;
    target.schoolShenmaLogImage = null;
    target.schoolRegistShenfenzhengYanzheng = null;

    // Removing the listeners drops each view's reference to a ClickListener and, through it, to
    // the fragment.
    viewSchoolRegistFanhui.setOnClickListener(null);
    viewSchoolRegistFanhui = null;
    viewSchoolRegistShenfenzhengYanzheng.setOnClickListener(null);
    viewSchoolRegistShenfenzhengYanzheng = null;
    viewIvOldPasswordCap.setOnClickListener(null);
    viewIvOldPasswordCap = null;
    viewIvNewPasswordCap.setOnClickListener(null);
    viewIvNewPasswordCap = null;
    viewSchoolRegistYanzhengmahuoqu.setOnClickListener(null);
    viewSchoolRegistYanzhengmahuoqu = null;
    viewSchoolRegistZhuceBtn.setOnClickListener(null);
    viewSchoolRegistZhuceBtn = null;
  }

  /**
   * Debounced bridge from a view click to the fragment; the base class filters rapid repeat clicks
   * and calls doClick only for the clicks it accepts.
   */
  private static final class ClickListener extends DebouncingOnClickListener {
    private final SchoolRegistFragment target;

    ClickListener(SchoolRegistFragment target) {
      this.target = target;
    }

    @Override
    public void doClick(View p0) {
      target.onViewClicked(p0);
    }
  }
}
