/*
 * Shows keyword labels as styled text cells taken from a list supplied through setServiceList; a
 * ViewHolder on each row's tag keeps the TextView between binds.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.KeyWordListResponse;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

public class RecommandLabelAdapter extends BaseAdapter {
	private Context context;

	private List<KeyWordListResponse.KeyWordInfo> serviceList;

	public RecommandLabelAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return serviceList == null ? 0 : serviceList.size();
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
		// The new holder is discarded for recycled rows and replaced by the one stored in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			ResUtil res = ResUtil.getResofR(context);
			convertView = LayoutInflater.from(context).inflate(res.getLayout("subscribe_category_item3"), null);
			holder.tv = (TextView) convertView.findViewById(res.getId("text_item"));
			holder.tv.setTextColor(0xff777777);
			// The background is chosen from the current city setting when the row is inflated;
			// recycled rows keep it.
			if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET){
				holder.tv.setBackgroundResource(res.getDrawable("subscribe_background3"));
			}else{
				holder.tv.setBackgroundResource(res.getDrawable("subscribe_background2"));
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		KeyWordListResponse.KeyWordInfo bean = serviceList.get(position);
		holder.tv.setText(bean.word);
		return convertView;
	}

	public List<KeyWordListResponse.KeyWordInfo> getServiceList() {
		return serviceList;
	}

	/**
	 * Does not notify the list; the caller must call notifyDataSetChanged afterward.
	 */
	public void setServiceList(List<KeyWordListResponse.KeyWordInfo> serviceList) {
		this.serviceList = serviceList;
	}

	final class ViewHolder {
		TextView tv;
	}
}
