/*
 * Lists question threads as rows, each with a title and a badge image chosen by position. getView
 * inflates a row or reuses one through its ViewHolder tag. It sets the thread content as the title
 * and looks up the drawable named top_circle_class_ followed by the position.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class TopCircleAdapter extends BaseAdapter {

	private Context mContext;//上下文

	private int screenWidth;//屏幕宽度

	/**
	 * May be null, in which case getCount returns zero.
	 */
	private List<QuestionThreadModel> mlist;

	/**
	 * Holds the holder of the row that getView bound most recently.
	 */
	private ViewHolder holder;
	
	private DisplayImageOptions options;

	public int getCount() {
		return mlist==null ? 0:mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public TopCircleAdapter(Context mContext, List<QuestionThreadModel> list) {
		super();
		this.mContext = mContext;
		this.mlist = list;
		screenWidth = CommonUtil.getWindowWidth(mContext);
		this.options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
		.showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
		.showImageOnFail(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	/**
	 * Only replaces the list, so the caller must refresh the list view.
	 */
	public void setDataSource(List<QuestionThreadModel> list) {
		this.mlist  = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Returns no row when the adapter was built without a context.
		if(mContext==null)
			return null;
		
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}else {
			convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("top_circle_list_item"), null);
			holder = new ViewHolder();
	        holder.tvStatus = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvStatus"));
	        holder.tvTitle = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvTitle"));
			convertView.setTag(holder);
		}
		QuestionThreadModel item = mlist.get(position);
		holder.tvTitle.setText(item.getContent());
		// Row 0 uses top_circle_class_0, row 1 uses top_circle_class_1, and so on. The badge
		// follows the row position, not the thread.
		holder.tvStatus.setImageResource(ResUtil.getResofR(mContext).getDrawable("top_circle_class_"+position));
		return convertView;
	}


	class ViewHolder {
		private  ImageView tvStatus;
		private TextView tvTitle;
	}

}
