/*
 * Wraps an already inflated title bar and gives screens one place to change its title, buttons,
 * city panel and search controls. The constructor looks up every child view by resource name
 * through ResUtil and caches it in a field. The setters then change text, colour, background,
 * listener or visibility on those cached views, and the getters hand the views to callers for any
 * further setup. Nothing is inflated here, so the view passed in must already contain the named
 * children.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

public class TitleView {
	
	/**
	 * top_title is the whole bar, switched by setVisibility. llTitlebar is the inner layout_top
	 * container that setTitlebarVisible and the background setters act on.
	 */
	View top_title;
	RelativeLayout llTitlebar;
    TextView top_bar_driver;
	TextView tvTitle;
	TextView tv_search_hint;
	NumButton btn_topleft;
	NumButton btn_topright;
	NumButton btn_topright2;
	ImageView btn_topright3;
	NumButton btn_topright4;
	LinearLayout btn_update_city;
	RelativeLayout start_search_panel;
	RelativeLayout top_hide_panel;
	TextView city_textView;
	ImageButton select_city_btn;
	ImageView topOrder;
	ImageView topQuan;
	ImageView topVoice;
	ImageView topSearch;
	
	public TitleView(View v) {
		
		// The context comes from the view, so ResUtil resolves the ids from the same resources the
		// layout was inflated with.
		Context mContext = v.getContext();
		
		top_title = v.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
		llTitlebar = (RelativeLayout) v.findViewById(ResUtil.getResofR(mContext).getId("layout_top"));
		top_bar_driver = (TextView) v.findViewById(ResUtil.getResofR(mContext).getId("top_bar_driver"));
		// This call and the background set on btn_topleft use their views right away. A layout
		// without top_bar_driver or btn_topleft therefore fails here, while a missing view
		// elsewhere only stores null.
		top_bar_driver.setVisibility(View.GONE);
		tvTitle = (TextView) v.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tv_search_hint = (TextView) v.findViewById(ResUtil.getResofR(mContext).getId("tv_search_hint"));
		btn_topleft = (NumButton) v.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		// The left button starts with the ic_close_app background. Calling setLeftResource later
		// replaces it.
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("ic_close_app"));
		btn_topright = (NumButton) v.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright2 = (NumButton) v.findViewById(ResUtil.getResofR(mContext).getId("btn_topright2"));
		btn_topright3 = (ImageView) v.findViewById(ResUtil.getResofR(mContext).getId("btn_topright3"));
		btn_topright4 = (NumButton) v.findViewById(ResUtil.getResofR(mContext).getId("btn_topright4"));
		btn_update_city = (LinearLayout) v.findViewById(ResUtil.getResofR(mContext).getId("btn_update_city"));
		start_search_panel = (RelativeLayout) v.findViewById(ResUtil.getResofR(mContext).getId("start_search_panel"));
		city_textView = (TextView)v.findViewById(ResUtil.getResofR(mContext).getId("city_textView"));
		select_city_btn = (ImageButton)v.findViewById(ResUtil.getResofR(mContext).getId("select_city_btn"));
		topOrder = (ImageView)v.findViewById(ResUtil.getResofR(mContext).getId("top_order_iv"));
		topQuan = (ImageView)v.findViewById(ResUtil.getResofR(mContext).getId("top_quan_iv"));
		topVoice = (ImageView)v.findViewById(ResUtil.getResofR(mContext).getId("top_voice_iv"));
		topSearch = (ImageView)v.findViewById(ResUtil.getResofR(mContext).getId("top_search_iv"));
		top_hide_panel = (RelativeLayout)v.findViewById(ResUtil.getResofR(mContext).getId("top_hide_panel"));
	}
	
	
	/**
	 * 设置左边按钮文本
	 * 
	 * @param text
	 */
	public void setLeftText(CharSequence text) {
		// Like every setter here except setTitlebarVisible and setVisibility, this has no null
		// check and needs the view to exist in the layout.
		btn_topleft.setText(text);
	}

	/**
	 * 设置右边按钮文本
	 * 
	 * @param text
	 */
	public void setRightText(CharSequence text) {
		btn_topright.setText(text);
	}
	
	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
	 * btn_update_city container.
	 */
	public void showCityPanel(int visible){
		btn_update_city.setVisibility(visible);
	}
	
	/**
	 * The city getters and the search getters give callers the views to fill in and wire up. This
	 * class sets no listeners on them itself.
	 */
	public TextView getCityTextView(){
		return city_textView;
	}
	
	public TextView getSearchHint(){
		return tv_search_hint;
	}
	
	public RelativeLayout getSearchPanel(){
		return start_search_panel;
	}
	
	public ImageButton getSelectCityBtn(){
		return select_city_btn;
	}
	public RelativeLayout getTopHidePanel(){
		return top_hide_panel;
	}
	
	public ImageView getTopOrder(){
		return topOrder;
	}
	
	public ImageView getTopQuan(){
		return topQuan;
	}
	
	public ImageView getTopVoice(){
		return topVoice;
	}
	
	public ImageView getTopSearch(){
		return topSearch;
	}
	

	/**
	 * 设置左边按钮文本颜色
	 * 
	 * @param color
	 */
	public void setLeftTextColor(int color) {
		btn_topleft.setTextColor(color);
	}

	/**
	 * 设置右边按钮文本颜色
	 * 
	 * @param color
	 */
	public void setRightTextColor(int color) {
		btn_topright.setTextColor(color);
	}

	/**
	 * 设置左边按钮背景
	 * 
	 * @param resid
	 */
	public void setLeftResource(int resid) {
		// resid must be a drawable resource id. It replaces the whole background of the left
		// button, including the one set in the constructor.
		btn_topleft.setBackgroundResource(resid);
	}

	/**
	 * 设置右边按钮背景
	 * 
	 * @param resid
	 */
	public void setRightResource(int resid) {
		btn_topright.setBackgroundResource(resid);
	}

	/**
	 * 设置中间标题文本
	 * 
	 * @param text
	 */
	public void setTitleText(CharSequence text) {
		tvTitle.setText(text);
	}

	/**
	 * 设置中间标题颜色
	 * 
	 * @param color
	 */
	public void setTitleTextColor(int color) {
		tvTitle.setTextColor(color);
	}

	/**
	 * 设置中间标题背景
	 * 
	 * @param resid
	 */
	public void setTitleResource(int resid) {
		tvTitle.setBackgroundResource(resid);
	}

	/**
	 * 获得中间标题
	 * 
	 * @return
	 */
	public TextView getTvTitle() {
		return tvTitle;
	}

	/**
	 * 获得左边按钮
	 * 
	 * @return
	 */
	public NumButton getLeftButton() {
		return btn_topleft;
	}

	/**
	 * 获得右边按钮
	 * 
	 * @return
	 */
	public NumButton getRightButton() {
		return btn_topright;
	}
	
	public NumButton getRightButton2() {
		return btn_topright2;
	}

	/**
	 * Unlike the other right buttons, this one is a plain ImageView, so it has no button text
	 * methods.
	 */
	public ImageView getRightButton3() {
		return btn_topright3;
	}

	public NumButton getRightButton4() {
		return btn_topright4;
	}
	/**
	 * 设置右边按钮是否可视
	 * 
	 */
	public void setRightButtonEnabled(boolean enabled) {
		// False uses INVISIBLE rather than GONE, so the button keeps its space and the title does
		// not shift.
		btn_topright.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
	}


	/**
	 * 设置左边按钮点击事件
	 * 
	 * @param listener
	 */
	public void setLeftOnClicklistener(View.OnClickListener listener) {
		btn_topleft.setOnClickListener(listener);
	}

	/**
	 * 设置右边按钮点击事件
	 * 
	 * @param listener
	 */
	public void setRightOnClicklistener(View.OnClickListener listener) {
		btn_topright.setOnClickListener(listener);
	}
	
	

	/**
	 * 设置标题栏背景
	 * 
	 * @param resid
	 */
	public void setBackgroundResource(int resid) {
		llTitlebar.setBackgroundResource(resid);
	}

	/**
	 * 是否可视
	 * 
	 * @param status
	 *            新状态
	 */
	public void setTitlebarVisible(int status) {
		// Guarded because layout_top may be absent from some layouts. The other llTitlebar methods
		// are not guarded.
		if (llTitlebar != null) {
			llTitlebar.setVisibility(status);
		}
	}
	/**
	 * 是否可视
	 * 
	 * @param status
	 *            新状态
	 */
	public void setVisibility(int status) {
		// Hides or shows the whole top_title view, bar included, while setTitlebarVisible affects
		// only the inner layout.
		if (top_title != null) {
			top_title.setVisibility(status);
		}
	}

	/**
	 * 获取标题栏对象
	 * 
	 * @return
	 */
	public RelativeLayout getTitlebar() {
		return llTitlebar;
	}

	/**
	 * 设置标题栏颜色
	 * 
	 * @param color
	 */
	public void setBackgroundColor(int color) {
		// color is an ARGB int such as 0xffffffff, not a resource id.
		llTitlebar.setBackgroundColor(color);
	}
	
	/**
	 * 设置top_bar_driver是否可视
	 * 
	 *
	 */
	public void setDriverVisibility(int visible) {
		// Takes a View visibility constant. The divider is hidden in the constructor, so callers
		// must call this to show it.
		top_bar_driver.setVisibility(visible);
	}
}
