/*
 * Shows a swipeable, full-screen gallery of zoomable images, taken either from an in-memory bitmap
 * array or from relative paths appended to the server image base URI. When both sources are set,
 * the bitmaps win. onCreateView builds a pager over the chosen source and one indicator dot per
 * page. onPageSelected then keeps the dots, the "n/total" title and the stored position in step as
 * the user swipes. Tapping an image or the top-left back button pops this fragment off the back
 * stack.
 */
package com.zalneno.smw.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.ui.widget.HackyViewPager;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.photoview.PhotoView;
import com.zalneno.smw.ui.widget.photoview.PhotoViewAttacher;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

@NBSInstrumented
public class MultilTouchImageFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener,View.OnClickListener {

	private HackyViewPager vp;
	private Bitmap[] mlist;
	private View root;
	private String[] mUri;
	/**
	 * Index of the page shown first; after a swipe, it holds the current page, and it is saved
	 * with the instance state.
	 */
	private int position;
	private ImageView[] imageViews;
	private LinearLayout llPoint;
	private ImageLoader loader;
	/**
	 * The dots start hidden and appear only after setShowIcon(true) or when restored as true.
	 */
	private boolean showIcon = false;
	private boolean showTitle = true;
	private TextView tvTitle;
	private View titleBar;

	public MultilTouchImageFragment() {
	}

	public MultilTouchImageFragment(Bitmap[] list, int position) {
		this.mlist = list;
		this.position = position;
	}

	/**
	 * A viewer built from URIs hides its title bar, while one built from bitmaps keeps it.
	 */
	public MultilTouchImageFragment(String[] uris, int position) {
		this.mUri = uris;
		this.position = position;
		showTitle = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mUri = savedInstanceState.getStringArray("mUri");
			// Bitmaps are not saved, as they would overflow the saved state; a viewer of bitmaps
			// comes back empty.
			if (mUri == null) {
				mUri = new String[0];
			}
			// Each default is the constructor's value, so a missing key leaves that value
			// unchanged.
			position = savedInstanceState.getInt("position", position);
			showIcon = savedInstanceState.getBoolean("showIcon", showIcon);
			showTitle = savedInstanceState.getBoolean("showTitle", showTitle);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArray("mUri", mUri);
		outState.putInt("position", position);
		outState.putBoolean("showIcon", showIcon);
		outState.putBoolean("showTitle", showTitle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		root = inflater.inflate(
				ResUtil.getResofR(mContext).getLayout("mutil_image_"),
				container, false);
		llPoint = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext)
				.getId("llPoint"));
		if (!showIcon) {
			// 4 is View.INVISIBLE, so the dot row keeps its space; setShowIcon(false) uses GONE
			// instead.
			llPoint.setVisibility(4);
		}
		loader = ImageLoader.getInstance();

		vp = (HackyViewPager) root.findViewById(ResUtil.getResofR(mContext)
				.getId("vp"));
		// The adapter keeps its own references to the arrays passed here, so a later setBitmaps
		// call does not change the pages already built.
		vp.setAdapter(new MyAdapter(mlist, mUri));
		// The listener is attached only after this jump, so the jump is not reported;
		// initGuidePoint marks the starting dot instead.
		vp.setCurrentItem(position);
		initGuidePoint(position);
		vp.setOnPageChangeListener(this);
		return root;
	}

	/**
	 * Builds one 20x20 px dot per page, with 10 px side margins, and marks the dot at position
	 * green. For example, three images at position 1 give white, green, white. Each call appends
	 * to llPoint without clearing it.
	 */
	private void initGuidePoint(int position) {
		int pointSize = 0;
		if (mlist != null) {
			pointSize = mlist.length;
		} else {
			pointSize = mUri.length;
		}
		imageViews = new ImageView[pointSize];
		for (int i = 0; i < pointSize; i++) {
			ImageView ivpoint = new ImageView(mContext);
			LinearLayout.LayoutParams la = new LinearLayout.LayoutParams(20, 20);
			la.setMargins(10, 0, 10, 0);
			ivpoint.setLayoutParams(la);
			if (i == position) {
				ivpoint.setImageResource(ResUtil.getResofR(mContext)
						.getDrawable("round_ball_green"));

			} else {
				ivpoint.setImageResource(ResUtil.getResofR(mContext)
						.getDrawable("round_ball_white"));
			}
			imageViews[i] = ivpoint;
			llPoint.addView(ivpoint);
		}
	}

	class MyAdapter extends PagerAdapter {
		private Bitmap[] mlist;
		private String[] mUri;

		public MyAdapter(Bitmap[] mlist, String[] uri) {
			this.mlist = mlist;
			this.mUri = uri;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the PhotoView itself, so the pager matches pages by identity.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			if (mlist != null) {
				photoView.setImageBitmap(mlist[position]);
			} else {
				// Loads asynchronously from the base URI plus the relative path stored for this
				// page.
				loader.displayImage(ServerConfig.getImageUri()+mUri[position], photoView);
			}

			photoView.setBackgroundColor(Color.BLACK);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// A single tap anywhere on the image closes the viewer, the same as the back button.
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are not cached, so a page scrolled back into range is rebuilt and its image
			// loaded again.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Uses the same bitmap-first choice as the fragment's dot count, so pages and dots
			// line up.
			return mlist != null ? mlist.length : mUri.length;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		NBSEventTraceEngine.onPageSelectedEnter(position, this);
		int pointSize = 0;
		if (mlist != null) {
			pointSize = mlist.length;
		} else {
			pointSize = mUri.length;
		}
		for (int i = 0; i < pointSize; i++) {
			imageViews[i].setImageResource(ResUtil.getResofR(mContext)
					.getDrawable("round_ball_white"));
		}
		imageViews[position].setImageResource(ResUtil.getResofR(mContext)
				.getDrawable("round_ball_green"));
		tvTitle.setText(Integer.toString(position + 1) + "/" + pointSize);
		// Stored so that saved state and setShowIcon refer to the page now on screen.
		this.position = position;
		NBSEventTraceEngine.onPageSelectedExit();
	}

	@Override
	protected void findView() {
		// Restyles the shared top bar for a black viewer: the divider is gone, the right button is
		// hidden and the left button goes back.
		titleBar = root.findViewById(ResUtil.getResofR(mContext).getId(
				"top_title"));
		root.findViewById(ResUtil.getResofR(mContext).getId("layout_top"))
				.setBackgroundColor(Color.BLACK);
		root.findViewById(ResUtil.getResofR(mContext).getId("top_bar_driver"))
				.setVisibility(View.GONE);
		tvTitle = (TextView) root.findViewById(ResUtil.getResofR(mContext)
				.getId("tv_toptitle"));
		int pointSize = 0;
		if (mlist != null) {
			pointSize = mlist.length;
		} else {
			pointSize = mUri.length;
		}
		tvTitle.setText(Integer.toString(position + 1) + "/" + pointSize);
		tvTitle.setTextColor(Color.WHITE);
		NumButton btnMyleft = (NumButton) root.findViewById(ResUtil
				.getResofR(mContext).getId("btn_topleft"));
		btnMyleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable(
				"btn_back"));
		btnMyleft.setOnClickListener(this);
		root.findViewById(
				ResUtil.getResofR(mContext).getId("btn_topright")).setVisibility(View.INVISIBLE);
		if (!showTitle) {
			titleBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
	}

	public void setBitmaps(Bitmap[] list) {
		this.mlist = list;
	}


	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon ( boolean showIcon ) {
		// Acts only on a real change and only once the view exists; before that, the flag alone is
		// stored and onCreateView reads it.
		if ( this.showIcon != showIcon ) {
			if (llPoint != null) {
				if ( showIcon ) {
					llPoint.setVisibility( View.VISIBLE );
					// Re-runs the selection update so the newly shown dots and title match the
					// current page.
					onPageSelected( position );
				}
				else {
					llPoint.setVisibility( View.GONE );
				}
			}
		}
        this.showIcon = showIcon;
    }

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		// As with setShowIcon, a change made before the view exists only sets the flag, which
		// findView applies.
		if ( this.showTitle != showTitle ) {
			if ( titleBar != null ) {
				if ( showTitle )
					titleBar.setVisibility( View.VISIBLE );
				else
					titleBar.setVisibility( View.GONE );
			}
		}
		this.showTitle = showTitle;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Resolves the button id by name at runtime and compares it with the clicked view's id.
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
