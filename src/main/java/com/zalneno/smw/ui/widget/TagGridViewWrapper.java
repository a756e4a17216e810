/*
 * Builds a three-column grid of tag cells from a list of LikeTagModel beans and lets the user turn
 * each tag on or off by tapping it. MyAdapter draws each cell from its bean's checked flag. The
 * click handler flips that flag, restyles the tapped cell, rebuilds selectBeanList from the
 * checked beans and then notifies both listeners. The selection state lives in the beans
 * themselves, so the list passed in is shared and changed in place. Callers add the grid through
 * getView and register listeners after construction.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.LikeTagModel;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击cell，更换背景色
 * 
 */
public class TagGridViewWrapper {

	private Context context;
	private List<LikeTagModel> beanList;
	/**
	 * Rebuilt from scratch on every tap. The same instance goes to SelectListener and is returned
	 * by getBeans, so anyone holding it sees later clears and refills.
	 */
	private List<LikeTagModel> selectBeanList;
	private ExtendGridview mGridView;
	private SelectListener listener;

	public interface SelectListener {
		public void onSelectListener(List<LikeTagModel> selectBeanList);
	}
	
	public interface AllSelectListener{
		public void onAllSelectListener(boolean on);
	}

	/**
	 * After each tap this is true when at least one bean is checked and false when none are. It
	 * stays true until the first tap.
	 */
	boolean  allSelect= true;//默认全选

	private AllSelectListener allSelectListener;

	/**
	 * The list must be non-null by the time the grid is laid out, because MyAdapter calls
	 * beanList.size() without a null check.
	 */
	public TagGridViewWrapper(Context context, List<LikeTagModel> beanList) {
		super();
		this.context = context;
		this.beanList = beanList;
		this.selectBeanList = new ArrayList<LikeTagModel>();
		if (listener != null) {
			listener.onSelectListener(selectBeanList);
		}
		init();
	}

	private void init() {
		mGridView = new ExtendGridview(context);
		// The spacing values are pixels, as the GridView spacing setters take them.
		mGridView.setNumColumns(3);
		mGridView.setHorizontalSpacing(30);
		mGridView.setVerticalSpacing(30);
		mGridView.setAdapter(new MyAdapter());
		// 透明选择器，去掉点击时的默认高亮
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				// The tag is the TextView stored by MyAdapter.getView, so no view lookup is needed
				// per tap.
				TextView tv = (TextView) view.getTag();
				if (beanList != null) {
					LikeTagModel bean = beanList.get(position);
					// 判断是否选中，修改其checked状态
					boolean selected = bean.checked;
					bean.checked = false;//点击时，都置为false，在点击后更新选中项
					// A checked bean becomes unchecked with grey text and subscribe_background2;
					// an unchecked one becomes checked with teal text and subscribe_background.
					if (selected) {
						tv.setTextColor(0xff777777);
						tv.setBackgroundResource(ResUtil.getResofR(context).getDrawable("subscribe_background2"));
						bean.checked = false;
					} else {
						tv.setTextColor(0xff55c8c8);
						tv.setBackgroundResource(ResUtil.getResofR(context).getDrawable("subscribe_background"));
						bean.checked = true;
					}
					// 判断要选中的对象是否已经在选中列表中
					selectBeanList.clear();
					// Collects checked beans in list order, so the selection follows grid order
					// rather than tap order.
					for (int i = 0; i < beanList.size(); i++) {
						LikeTagModel b = beanList.get(i);
						if (b.checked && !selectBeanList.contains(b)) {
							selectBeanList.add(b);
						}
					}
					
					if (listener != null) {
						listener.onSelectListener(selectBeanList);
					}
					// Example: flags false, false, true set allSelect to false, false, then true
					// and stop. All false leaves it false. An empty list leaves the earlier value.
					for (int i = 0; i < beanList.size(); i++) {
						LikeTagModel b = beanList.get(i);
						if (b.checked){
							allSelect = true;
							break;
						}else{
							allSelect = false;
						}
					}
					
					if (allSelectListener != null) {
						allSelectListener.onAllSelectListener(allSelect);
					}
					
				}
				NBSEventTraceEngine.onItemClickExit();
			}
		});

	}

	public View getView() {
		return mGridView;
	}
	
	public List<LikeTagModel> getBeans() {
		return selectBeanList;
	}
	
	public void setAllSelectListener(AllSelectListener allSelectListener) {
		this.allSelectListener = allSelectListener;
	}

	public void setSelectListener(SelectListener listener) {
		this.listener = listener;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return beanList.size();
		}

		@Override
		public Object getItem(int position) {
			return beanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new item view on every call without reusing convertView. The colours
			// below must match the click branch so a redrawn cell shows the same state.
			View view = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("subscribe_category_item3"),
					null);
			TextView tv = (TextView) view.findViewById(ResUtil.getResofR(context).getId("text_item"));
			// Get item
			LikeTagModel bean = beanList.get(position);
			tv.setText(bean.type_name);
			view.setTag(tv);

			if (bean.checked) {
				tv.setTextColor(0xff55c8c8);
				tv.setBackgroundResource(ResUtil.getResofR(context).getDrawable("subscribe_background"));
			} else {
				tv.setTextColor(0xff777777);
				tv.setBackgroundResource(ResUtil.getResofR(context).getDrawable("subscribe_background2"));
			}
			return view;
		}
	}
}
