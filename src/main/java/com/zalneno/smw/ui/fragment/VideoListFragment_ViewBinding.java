/*
 * Assigns the layout's video_gridview, as an ExtendGridview, to the fragment's videoGridview
 * field, and sets that field back to null on unbind.
 */
package com.zalneno.smw.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import com.zalneno.smw.ui.widget.ExtendGridview;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gov.syderia.BeiJingServU.R;

/**
 * Binds videoGridview to the fragment's view and clears it on unbind.
 */
public class VideoListFragment_ViewBinding implements Unbinder {
  private VideoListFragment target;

  @UiThread
  public VideoListFragment_ViewBinding(VideoListFragment target, View source) {
    this.target = target;

    target.videoGridview = Utils.findRequiredViewAsType(source, R.id.video_gridview, "field 'videoGridview'", ExtendGridview.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoListFragment target = this.target;
    // Unbind is allowed once; target is cleared before the field, so a repeated call throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoGridview = null;
  }
}
