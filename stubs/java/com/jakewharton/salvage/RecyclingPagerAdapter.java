/* Stand-in for Jake Wharton's salvage library (not served): a PagerAdapter whose pages are views
   made by getView; a page that leaves the pager is kept and handed back to getView as
   convertView for a later page. */
package com.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/** pages removed from the pager, ready to be reused */
	private final ArrayList<View> scrap = new ArrayList<View>();

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// One scrap pile serves every page here, while salvage keeps one pile per view type.
		View convertView = scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrap.add(view);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** The page at position; convertView is a removed page to reuse, or null. */
	public abstract View getView(int position, View convertView, ViewGroup container);
}
