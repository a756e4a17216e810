package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExpandListView;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gov.syderia.BeiJingServU.R;

import java.util.List;

@NBSInstrumented
public class OneRowTemplate extends AbsServiceView implements ServiceView,AdapterView.OnItemClickListener {
	
	private LinearLayout linearLayout;
	private TextView title;
	private ImageView TitleImage;
	private ExpandListView listview;
	private ImageView rightImageMore;
	private TextView titleLine;
	private int itemWidth;
	private boolean isDisplayRead = false;
	
	public OneRowTemplate(Context context,String from) {
		super(context,from);
		initViews();
	}

	public OneRowTemplate(View root,String form) {
		super(root,form);
		initViews();
	}
	
	@Override
	public void fillData(Object data, int screenwidth) {
		// A quarter of the screen width, passed on to ServiceDetailFragment; for example, 1080
		// gives 270.
		itemWidth =  screenwidth / 4 ;
		// This must run before the adapter is built, because getView reads isDisplayRead to show
		// or hide the message dot.
		checkMsg();
		QueryServiceGroupResponse.GroupResponse	item = (QueryServiceGroupResponse.GroupResponse) data;
		setTitleDate(item);
		List<QueryServiceGroupResponse.GroupResponse> contents = item.contents;
		// Rows are capped at contentShowNum only when that cap is positive and the list is longer
		// than it; a zero or negative cap shows every row. For example, 12 contents with
		// contentShowNum 8 gives a list of 8.
		if (contents != null && item.contentShowNum > 0 && contents.size() > item.contentShowNum) {
			// subList returns a view backed by item.contents, so the "more" page opened from the
			// title still receives the full list.
			contents = item.contents.subList(0, item.contentShowNum);
			setListViewAdapter(contents);
		} else {
			setListViewAdapter(contents);
			// With nothing hidden there is no detail page to open, so the "more" arrow is removed.
			rightImageMore.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Caches whether any thread has unread messages, so getView does not query the database for
	 * every row.
	 */
	private void checkMsg() {
		int unreadCount = AccountsDbAdapter.getInstance(getActivity()).getThreadUnreadCount();
		if (unreadCount > 0) {
			isDisplayRead = true; 
		} else {
			isDisplayRead = false; 
		}
	}

	@Override
	protected void initViews() {
		if (root == null) {
			root = View.inflate(context, R.layout.yi_lie_duo_hang_item, null);
		}
		
		titleLine = (TextView) root.findViewById(R.id.title_line);
		listview = (ExpandListView) root.findViewById(R.id.yi_lie_duo_hang_listview);
		rightImageMore = (ImageView) root.findViewById(R.id.yi_lie_duo_hang_iv_more);
		title = (TextView) root.findViewById(R.id.yi_lie_duo_hang_tv_title);
		TitleImage = (ImageView) root.findViewById(R.id.yi_lie_duo_hang_tv_icon);
		linearLayout = (LinearLayout) root.findViewById(R.id.yi_lie_duo_hang_layout);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		NBSEventTraceEngine.onItemClickExit();
	}
	
	private void setTitleDate(final QueryServiceGroupResponse.GroupResponse item) {
		// A null or empty contentName hides the whole title bar and its divider, which also leaves
		// the "more" arrow without a click listener.
		if (item.contentName == null || item.contentName.isEmpty()) {
			linearLayout.setVisibility(View.GONE);
			titleLine.setVisibility(View.GONE);
		} else {
			title.setText(item.contentName);
			if (item.contentImage != null && !item.contentImage.isEmpty()) {
				String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.contentImage;
				
				int drawableid = ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]);
				
		        Glide.with(context)
		        	.load(imgUrl)
		        	.placeholder(drawableid)				// 默认图
		        	.error(drawableid)						// 失败图
		        	.fitCenter()
		        	.diskCacheStrategy(DiskCacheStrategy.ALL)
		        	.into(TitleImage);
			} else {
				TitleImage.setVisibility(View.GONE);
			}
			
			rightImageMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// This passes the full item.contents, not the list trimmed in fillData.
					fragment.pushFragment(new ServiceDetailFragment(item.contents,item.contentName,itemWidth,item.contentId, OneRowTemplate.this.from));
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
	}
	
	private void setListViewAdapter(List<QueryServiceGroupResponse.GroupResponse> contents) {
		YiLieDuoHangAdapter adapter = new YiLieDuoHangAdapter(contents);
		listview.setAdapter(adapter);
	}
	
	private class YiLieDuoHangAdapter extends BaseAdapter {

		private List<QueryServiceGroupResponse.GroupResponse> contents;
		private LayoutInflater inflater;

		public YiLieDuoHangAdapter(List<QueryServiceGroupResponse.GroupResponse> contents) {
			this.contents = contents;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return contents == null ? 0 : contents.size();
		}

		@Override
		public Object getItem(int position) {
			return contents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 引入里面listview的 item
			convertView = inflater.inflate(R.layout.yi_lie_duo_hang_3, null);
			ImageView leftImageview = (ImageView) convertView.findViewById(R.id.yi_lie_duo_hang_left_imageview);
			TextView centerTv = (TextView) convertView.findViewById(R.id.yi_lie_duo_hang_right_center_textview);
			View pointImg = convertView.findViewById(R.id.read_point);
			RelativeLayout yiLieDuoHangRelativelayout = (RelativeLayout) convertView.findViewById(R.id.yi_lie_duo_hang_relativeLayout);

			QueryServiceGroupResponse.GroupResponse entity = contents.get(position);
			
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + entity.contentImage;
			
			int drawableid = ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]);
			
			Glide.with(context)
	        	.load(imgUrl)
	        	.placeholder(drawableid)				// 默认图
	        	.error(drawableid)						// 失败图
	        	.fitCenter()
	        	.diskCacheStrategy(DiskCacheStrategy.ALL)
	        	.into(leftImageview);
			
			// The dot state is set only for these two marker URLs; other rows keep whatever
			// visibility the layout declares.
			if ("http://xiaoxi.con".equals(entity.contentUrl)) {
				if(isDisplayRead){
					pointImg.setVisibility(View.VISIBLE);
				}else{
					pointImg.setVisibility(View.GONE);
				}
			}
			
			if("http://jianyifankui.con".equals(entity.contentUrl)) {
				// The feedback unread count is read from shared preferences on every bind, so
				// notifyDataSetChanged is enough to refresh it.
				int unreadCount = SpUtils.getIntToSp(context, "FEEDBACK", 0);
				if (unreadCount > 0) {
					pointImg.setVisibility(View.VISIBLE);
				} else {
					pointImg.setVisibility(View.GONE);
				}
			}
			
			centerTv.setText(entity.contentName);

			yiLieDuoHangRelativelayout.setOnClickListener(ServiceOnClickLinstener.create(fragment, entity, "m"));
			return convertView;
		}
	}

	@Override
	public void onResume() {
		// The unread state is re-read before redrawing, so returning to the screen updates the
		// message dot.
		checkMsg();
		if (listview != null && listview.getAdapter() != null) {
			((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void refreshContent(ServiceViewManager svm,final int location, CachedGroupView.ServiceViewStyle data) {
		super.refreshContent(svm, location, data);
		
		// The shared content refresh runs first, then the unread flag is re-read and the rows are
		// redrawn with it.
		checkMsg();
		if (listview != null && listview.getAdapter() != null) {
			((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
		}
	}

}
