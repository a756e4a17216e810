/*
 * Builds one tab of a bottom navigation bar from an inflated layout and stores itself as the root
 * view's tag, so that a sibling tab can be recovered from its position in the shared parent.
 * setCategoty must run before the other methods, because they all read category to choose labels,
 * icons and colours through the hosting MainActivity. The icon size is kept in static fields, so
 * every tab shares it. A click or setToNativeTab restyles the previously current tab as
 * unselected, restyles this one as selected, and then asks the activity to switch pages.
 */
package com.zalneno.smw.service.module;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.widget.NumImageView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class TabView implements View.OnClickListener {
	
	public enum Category { 
		VOICE,GOVERMENT,LIFE,PAYMENT,ME
	}

	private Category category;
	private MainActivity context;
	private int[] selectedBg;
	private int[] unselectedBg;
	View root;
	NumImageView imageView;
	TextView textView;
	private ChannelInformation channel;
	
	/**
	 * Shared by every TabView; 0 means not yet computed, so only the first constructor fills these
	 * in.
	 */
	private static int image_width;
	private static int image_height;

	
	public TabView(MainActivity ctx) {
		context = ctx;
		selectedBg = context.getSelectedBG();
		unselectedBg = context.getUnselectedBG();
		ResUtil res = ResUtil.getResofR(ctx);
		root = View.inflate(ctx, res.getLayout("main_tab_view"), null);
		imageView = (NumImageView) root.findViewById(res.getId("nivTab"));
		textView = (TextView) root.findViewById(res.getId("tvTab"));
		root.setOnClickListener(this);
		// onClick reads this tag back from a sibling child view to reach that sibling's TabView.
		root.setTag(this);
		if(image_width == 0){
			int h = CommonUtil.dip2px(ctx, 33);
			// Keeps a 33:25 aspect ratio with integer division; for example, a height of 66 px
			// gives a width of 66*33/25 = 87.
			int w = h*33/25;
			image_width = w;
			image_height = h;
		}
	}
	
	public View getRoot(){
		return root;
	}
	
	/**
	 * When channels exist they are indexed directly by category ordinal, so the array needs at
	 * least ordinal+1 entries; otherwise a fixed label per category is used.
	 */
	public void updateChannel() {
		ChannelInformation[] channels = context.getChannels();
		if (channels != null) {
			channel = channels[category.ordinal()];
			textView.setText(channel.tabName);
		} else {
			switch (category) {
				case VOICE:
					textView.setText("首页");
					break;
				case GOVERMENT:
					textView.setText("政府办事");
					break;
				case LIFE:
					textView.setText("生活服务");
					break;
				case PAYMENT:
					textView.setText("账单支付");
					break;
				case ME:
					textView.setText("我");
					break;
			}
		}
	}

	public Category getCategoty(){
		return category;
	}

	public void showRedBall(boolean show){
		imageView.setShowRedBall(show);
	}
	
	public void setCategoty(Category category){
		this.category = category;
		int page = context.getCurrentPage();

		// Selected when the current page equals this ordinal; the drawable arrays are indexed
		// through the activity's tabIndex mapping, not by ordinal directly.
		imageView.setImageResource(page == category.ordinal() ? selectedBg[context.tabIndex(category.ordinal())] : unselectedBg[context.tabIndex(category.ordinal())]);
		// Edits the inflated layout params in place, so the shared static size applies to every
		// tab.
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.width = image_width;
		lp.height = image_height;
		imageView.invalidate();

		int cnl = page == category.ordinal() ? context.getSelectedColor() : context.getUnselectedColor();
		textView.setTextColor(cnl);
		
		updateChannel();
	}
	
	/**
	 * Bitmap arrays are indexed by ordinal; a null entry leaves the current image untouched.
	 */
	public void updateImage(){
		int index = category.ordinal();
		Bitmap bitmap = context.getCurrentPage() == index ? 
				context.getSelectedBitmaps()[index] : context.getUnselectedBitmaps()[index];
		if(bitmap!=null)
			imageView.setImageBitmap(bitmap);
	}
	
	/**
	 * Prefers a bitmap from the activity and falls back to the bundled drawable when the array or
	 * the entry is null.
	 */
	private void enable(){
		Bitmap[] bitmaps = context.getSelectedBitmaps();
		Bitmap bitmap = bitmaps != null ? bitmaps[category.ordinal()] : null;
		if(bitmap != null)
			imageView.setImageBitmap(bitmap);
		else
			imageView.setImageResource(selectedBg[context.tabIndex(category.ordinal())]);
		textView.setTextColor(context.getSelectedColor());
	}
	
	private void disable(){
		Bitmap[] bitmaps = context.getUnselectedBitmaps();
		Bitmap bitmap = bitmaps != null ? bitmaps[category.ordinal()] : null;
		if(bitmap!=null)
			imageView.setImageBitmap(bitmap);
		else 
			imageView.setImageResource(unselectedBg[context.tabIndex(category.ordinal())]);
		textView.setTextColor(context.getUnselectedColor());
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		int old = context.getCurrentPage();
		// Re-clicking the current tab changes nothing, but the trace exit must still be called to
		// pair with the enter.
		if(category.ordinal() == old) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		// Assumes the parent's child at index old is the TabView for that page, which holds when
		// children are added in page order.
		if(old >= 0 && (context.getChannels() == null || old < context.getChannels().length)) {
			ViewGroup vp = (ViewGroup) root.getParent();
			TabView v0 = (TabView) vp.getChildAt(old).getTag();
			v0.disable();
		}
		// The old tab is disabled before toTabView runs, because the current page must still be
		// the old index while it is looked up.
		enable();
		context.toTabView(category.ordinal());
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * Highlights this tab by its own category and then switches the activity to pos.
	 */
	public void setToNativeTab(int pos){
		int old = context.getCurrentPage();
		if(pos == old) {
			return;
		}
		if(old >= 0 && (context.getChannels() == null || old < context.getChannels().length)) {
			ViewGroup vp = (ViewGroup) root.getParent();
			TabView v0 = (TabView) vp.getChildAt(old).getTag();
			v0.disable();
		}
		enable();
		context.toTabView(pos);
	}
}
