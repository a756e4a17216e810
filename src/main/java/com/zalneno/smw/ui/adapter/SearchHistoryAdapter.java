/*
 * Shows at most ten search-history strings. It uses one of two row layouts, depending on whether
 * the current city setting is BEIJINGNET. With BEIJINGNET, rows are styled text labels; otherwise
 * rows use the search history layout with the image hidden, so only the text shows. The list is
 * supplied through setServiceList.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	private Context context;

	private List<String> serviceList;
	
	

	public SearchHistoryAdapter(Context context,boolean disFlag) {
		super();
		this.context = context;
		
	}

	@Override
	public int getCount() {
		// Caps the row count at ten: a history of 15 entries yields 10 rows showing the first ten
		// entries, and a null list yields 0.
		int result = 0;
		if(serviceList == null){
			result = 0;
		}else if(serviceList.size() <= 10){
			result = serviceList.size();			
		}else{
			result = 10;
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		return serviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// The layout branch depends on a configuration value and not on the row, so recycled rows
		// always come from the same branch.
		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET){
			if (convertView == null) {
				ResUtil res = ResUtil.getResofR(context);
				convertView = LayoutInflater.from(context).inflate(res.getLayout("subscribe_category_item3"), null);
				holder.tv_name = (TextView) convertView.findViewById(res.getId("text_item"));
				holder.tv_name.setTextColor(0xff777777);
				if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET){
					holder.tv_name.setBackgroundResource(res.getDrawable("subscribe_background3"));
				}else{
					holder.tv_name.setBackgroundResource(res.getDrawable("subscribe_background2"));
				}
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		}else{
			if (convertView == null) {
				ResUtil res = ResUtil.getResofR(context);
				convertView = View.inflate(context, res.getLayout("search_history_item"), null);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView.findViewById(res.getId("gridview_item_service_img"));
				holder.tv_name = (TextView) convertView.findViewById(res.getId("gridview_item_service_name"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Hidden on every bind, including recycled rows, so the history row shows text only.
			holder.iv_image.setVisibility(View.GONE);
		}
		
		String info = serviceList.get(position);
		
		
		holder.tv_name.setText(info);

		return convertView;
	}

	public List<String> getServiceList() {
		return serviceList;
	}

	public void setServiceList(List<String> serviceList) {
		this.serviceList = serviceList;
	}

	final class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
	}
}
