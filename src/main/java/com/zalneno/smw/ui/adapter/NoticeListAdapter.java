/*
 * Binds a list of ArticleBasicVo items into rows that show a thumbnail, title, publish time, a
 * two-part summary and either a comment-count badge or a label badge. getView asks getItemViewType
 * for a type, and popupItem1View then inflates or reuses a row. setViewInViewHolderWithType1
 * caches the row's views and sizes its image, and setViewHolderDataWithType1 fills them. The
 * summary is split at the number of characters that measureString estimates will fit beside the
 * image. A comment badge opens VoiceInfoArticleCommentPullListActivity through the owning
 * fragment, so that fragment's onActivityResult receives the reply.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.ui.activity.VoiceInfoArticleCommentPullListActivity;
import com.zalneno.smw.ui.widget.ExtendPhotoGridView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * List adapter for articles; every row uses the VIEW_TYPE_1 layout. getView binds VIEW_TYPE_2 rows
 * with that same layout as well.
 */
public class NoticeListAdapter extends BaseAdapter {

	/**
	 * Height factor for the thumbnail: setItem1ImageViewHeight multiplies the computed width by it
	 * and rounds, so a 275px wide image becomes 206px tall.
	 */
	private final float WIDTH_TO_HEIGHT_RATIO = 0.75f;	//根据图片宽度计算大致图片高度

	/**
	 * These are the only values getItemViewType returns, and getView sends both through
	 * popupItem1View.
	 */
	private final static int VIEW_TYPE_1 = 1;
	private final static int VIEW_TYPE_2 = 2;
			
	private Context context = null;
	private Fragment fragment = null;
	/**
	 * Backing list shared with the caller. It is null until setPlainList or appendPlainList runs,
	 * and getCount and getItem treat null as empty.
	 */
	private List<ArticleBasicVo> plainList = null;
	private DisplayImageOptions options = null;
	
	int screenWidth = 0;

	public NoticeListAdapter(Context context, Fragment fragment, int screenWidth){
		this.context = context;
		this.fragment = fragment;
		// Runs after context is assigned because the placeholder drawable lookup needs the
		// context.
		this.initDisplayImageOptions();
		this.screenWidth = screenWidth;
	}

	/**
	 * Shared image options: a placeholder drawable while loading, memory and disk caching, EXIF
	 * orientation handling and a 300 ms fade-in.
	 */
	private void initDisplayImageOptions(){		
		int drawable = CommonUtil.getCourseDrawableID(context);
		this.options = new DisplayImageOptions.Builder()
			.showImageOnLoading(drawable)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.build();
	}

	public List<ArticleBasicVo> getPlainList() {
		return plainList;
	}

	public void setPlainList(List<ArticleBasicVo> plainList) {
		this.plainList = plainList;
	}

	/**
	 * When no list is held yet, the passed list itself becomes the backing list, so later appends
	 * add into the caller's list. Otherwise items go on the end, which needs a list that supports
	 * addAll.
	 */
	public void appendPlainList(List<ArticleBasicVo> plainList) {
		if (this.plainList == null) {
			this.plainList = plainList;
		} else {
			this.plainList.addAll(plainList);
		}
	}
	
	@Override
	public int getCount() {
		int cnt = 0;
		if (this.plainList != null)
			cnt += this.plainList.size();
		return cnt;
	}

	@Override
	public Object getItem(int position) {
		ArticleBasicVo vo = null;
		if (this.plainList != null)
			vo = this.plainList.get(position);
		return vo;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when items are removed or inserted.
		return position;
	}
	
	/**
	 * 计算能容纳的文字数量
	 * @return 可输出的文字数量
	 */
	private int measureString(View vItem, ViewHolder holder, float fontSizeSP, boolean containImg) {
		//1. findViewbyid获取ViewGroup的MarginLayoutParams，获取leftMargin和rightMargin
		LinearLayout llayout = (LinearLayout)vItem.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
		// Free width is the screen width minus the content layout's left and right margins, minus
		// the image's layout width when the row shows an image. The result is that width divided
		// by the drawn width of one CJK character at the given size, less one.
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)llayout.getLayoutParams();
		
		//2. 通过wm获取屏幕宽度
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();         
		wm.getDefaultDisplay().getMetrics(metric);
		
		//3. 通过holder获取图片宽度
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)holder.oneImageView.getLayoutParams();
		int nImgWidth = 0;
		// The width is read from layout params, so setItem1ImageViewHeight must have set it first;
		// setViewInViewHolderWithType1 does that when the holder is built.
		if (containImg == true)
			nImgWidth = params3.width;
		
		//4. 计算可输出区域的width
		int nWidth = metric.widthPixels - params1.leftMargin - params1.rightMargin - nImgWidth;

		//5. 先获取一个文字
		Paint paint = new Paint();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// sp is converted to pixels with the display's font scaling, so the estimate follows the
		// user's text size setting.
		float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSizeSP, dm);

		paint.setTextSize(fontSize);
		float wordLen = paint.measureText("帼");
		
		//6. return nWidth/wordLen - 1
		int ret =  (int)(nWidth/wordLen)-1;
		// Example: a 1080px screen with 30px margins and a 275px image leaves 745px. If the
		// character measures 42px, 745/42 = 17.7, which truncates to 17, and 17 − 1 = 16
		// characters.
		return ret;
	}
	
	private void setItem1ImageViewHeight(ImageView imgView, View vItem){
		//1. findViewbyid获取ViewGroup的MarginLayoutParams，获取leftMargin和rightMargin
		LinearLayout llayout = (LinearLayout)vItem.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)llayout.getLayoutParams();
		
		//2. 通过wm获取屏幕宽度
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();         
		wm.getDefaultDisplay().getMetrics(metric);
		
		//3. 获取图片布局参数，按比例设置宽高
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)imgView.getLayoutParams();
		// Width is 0.27 of the content width, rounded. With a 1080px screen and 30px margins, 1020
		// × 0.27 + 0.5 = 275.9 → 275px, and the height is 275 × 0.75 + 0.5 = 206.75 → 206px.
		int newWidth = (int)( (metric.widthPixels - params1.leftMargin - params1.rightMargin)*0.27 + 0.5 );
		params3.width = newWidth;
		params3.height = (int)( (float)(newWidth*WIDTH_TO_HEIGHT_RATIO) + 0.5 );
		imgView.setLayoutParams(params3);
	}

	/**
	 * The first cnt characters go to the first text view and the rest to the second. For example,
	 * a 40-character summary with cnt 16 splits at index 16. A summary that fits, or a null one,
	 * sets the second view to empty text, which clears text left over from a reused row.
	 */
	private void makeSummaryTextView(ViewHolder holder, String summary, View vItem, boolean containImg){
		if (summary != null) {										
			int cnt = measureString(vItem, holder, 14f, containImg);									
			if (cnt >= summary.length())
			{
				holder.oneSummaryTV1.setText(summary);
				holder.oneSummaryTV2.setText("");
			}
			else
			{
				String str1 = summary.substring(0, cnt);
				String str2 = summary.substring(cnt, summary.length());
				holder.oneSummaryTV1.setText(str1);
				holder.oneSummaryTV2.setText(str2);
			}
		}
		else
		{
			holder.oneSummaryTV1.setText("");
			holder.oneSummaryTV2.setText("");
		}
	}
	
	/**
	 * Looks up each row view once per inflation and sizes the thumbnail at once; measureString
	 * later relies on that size for the image width.
	 */
	private void setViewInViewHolderWithType1(ViewHolder holder, View vItem){
		holder.oneImageView = (ImageView)vItem.findViewById(ResUtil.getResofR(context).getId("one_imageView"));
		setItem1ImageViewHeight(holder.oneImageView, vItem);
		
		holder.oneTitleTV = (TextView)vItem.findViewById(ResUtil.getResofR(context).getId("title_tv"));
		holder.publishTv = (TextView) vItem.findViewById(ResUtil.getResofR(context).getId("publish_time_tv"));
		holder.oneSummaryTV1 = (TextView)vItem.findViewById(ResUtil.getResofR(context).getId("summary_tv1"));
		holder.oneSummaryTV2 = (TextView)vItem.findViewById(ResUtil.getResofR(context).getId("summary_tv2"));
		holder.flagLayout = (LinearLayout)vItem.findViewById(ResUtil.getResofR(context).getId("flag_layout"));		
		holder.oneFlagTV = (TextView)vItem.findViewById(ResUtil.getResofR(context).getId("flag_tv"));
		holder.oneFlagIV=(ImageView)vItem.findViewById(ResUtil.getResofR(context).getId("flag_iv"));
	}

	/**
	 * Text size, colour, background, visibility and listener are all reset here because the label
	 * branch of setViewHolderDataWithType1 changes them on rows that get reused.
	 */
	private void makeCommentCountTextView(ArticleBasicVo entity,ViewHolder holder,int position){
		String comment = entity.getCommentCount();
		if(comment != null){
			holder.oneFlagIV.setVisibility(View.VISIBLE);
			holder.oneFlagTV.setVisibility(View.VISIBLE);
			holder.oneFlagTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			holder.oneFlagTV.setText(comment);
			holder.oneFlagTV.setTextColor(Color.parseColor("#999999"));
			holder.oneFlagTV.setBackgroundResource(0);
			holder.flagLayout.setOnClickListener(new CommentCountOnClickListener(entity.getId(),entity.getCommentCount(),position));

		}else{
			holder.oneFlagIV.setVisibility(View.GONE);
			holder.oneFlagTV.setVisibility(View.GONE);
			holder.flagLayout.setOnClickListener(null);
		}
		//威海版、乳山版-评论隐藏
		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.WEIHAI||AppConfig.CURRENT_CITY == AppConfig.CITYLIST.RUSHAN){
			holder.oneFlagTV.setVisibility(View.INVISIBLE);
			holder.oneFlagIV.setVisibility(View.INVISIBLE);

		}

	}
	private void setViewHolderDataWithType1(ViewHolder holder, ArticleBasicVo vo, View vItem, int position){
		Log.i("HciCloudOcrHelper", "position: "+position+", url = "+vo.getImgUrl() );
		boolean containImg = true;
		
		// Only the first comma-separated URL is shown: "a.jpg,b.jpg" loads a.jpg. An empty first
		// entry, as in ",b.jpg", hides the image, and containImg = false then lets measureString
		// give the summary the full width.
		if (vo.getImgUrl() != null) {			
			String[] urlStrs = vo.getImgUrl().split(",");
			
			if (urlStrs.length == 0 || urlStrs[0].isEmpty()) {
				holder.oneImageView.setVisibility(View.GONE);
				containImg = false;
			} else {
				ImageLoader.getInstance().displayImage(urlStrs[0],
						holder.oneImageView, this.options, null);
				holder.oneImageView.setVisibility(View.VISIBLE);
			}			
		} else {
			holder.oneImageView.setVisibility(View.GONE);
			containImg = false;
		}			 
		holder.oneTitleTV.setText(vo.getName());

		// A publish date that fails to format leaves the time blank instead of breaking the row.
		try
		{
			String strTime = DateUtil.formatDateInList(vo.getPublishdate());
			holder.publishTv.setText(strTime);
		}
		catch(Exception e)
		{
			holder.publishTv.setText("");
			e.printStackTrace();
		}
		
		//获取摘要和业务类型
		String summary = vo.getSummary();
		String businesstype = vo.getBusinesstype();

		// businesstype chooses the badge. When it is null, or its first field is not "1", the row
		// shows a grey summary and the comment count; when the first field is "1", it shows a
		// label badge.
		if(businesstype == null){
			holder.oneSummaryTV1.setTextColor(Color.parseColor("#a8a8a8"));
			holder.oneSummaryTV2.setTextColor(Color.parseColor("#a8a8a8"));
			makeSummaryTextView(holder, summary, vItem, containImg);
			makeCommentCountTextView(vo,holder,position);
		}else{
			String[] splits = businesstype.split(",");
			//黄色图标显示
			if("1".equals(splits[0])){
				holder.flagLayout.setOnClickListener(null);
				holder.oneFlagIV.setVisibility(View.GONE);
				boolean isTopic = false;
				//设置特殊的box背景
				holder.oneFlagTV.setVisibility(View.INVISIBLE);
				if(splits.length >= 2){
					holder.oneFlagTV.setVisibility(View.VISIBLE);
					holder.oneFlagTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
					holder.oneFlagTV.setText(splits[1]);
					GradientDrawable gradientDrawable = new GradientDrawable();
					gradientDrawable.setColor(Color.parseColor("#FF8533"));
					gradientDrawable.setCornerRadius(5.0f);
					holder.oneFlagTV.setTextColor(Color.WHITE);
					holder.oneFlagTV.setBackgroundDrawable(gradientDrawable);
				}
				if(isTopic){
					holder.oneSummaryTV1.setTextColor(Color.parseColor("#e36141"));
					holder.oneSummaryTV2.setTextColor(Color.parseColor("#33c7c3"));
					holder.oneSummaryTV1.setText("");
					holder.oneSummaryTV2.setText("");
					String[] strings = summary.split("&");
					if(strings != null){
						if(strings.length >= 2){
							holder.oneSummaryTV1.setText(strings[0]);
							holder.oneSummaryTV2.setText(strings[1]);
						}else if(strings.length >= 1){
							holder.oneSummaryTV1.setText(strings[0]);
						}
					}
				}else{
					holder.oneSummaryTV1.setTextColor(Color.parseColor("#a8a8a8"));
					holder.oneSummaryTV2.setTextColor(Color.parseColor("#a8a8a8"));
					makeSummaryTextView(holder, summary, vItem, containImg);
				}
			}else{
				holder.oneSummaryTV1.setTextColor(Color.parseColor("#a8a8a8"));
				holder.oneSummaryTV2.setTextColor(Color.parseColor("#a8a8a8"));
				makeSummaryTextView(holder, summary, vItem, containImg);
				makeCommentCountTextView(vo,holder,position);
			}
		}
	}
	

	/**
	 * A view whose holder is already VIEW_TYPE_1 is rebound in place. A new view inflates
	 * notice_information_list_item2 and stores its holder as the tag. A holder of another type is
	 * relabelled and pointed at a newly inflated voice_information_list_item2.
	 */
	private View popupItem1View(View convertView, ArticleBasicVo vo, int position) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			holder.viewType = VIEW_TYPE_1;
			
			convertView = LayoutInflater.from(this.context).inflate(ResUtil.getResofR(context).getLayout("notice_information_list_item2"), null);
			setViewInViewHolderWithType1(holder, convertView);			
			setViewHolderDataWithType1(holder, vo, convertView, position);
			convertView.setTag(holder);
			
		} else {			
			ViewHolder holder = (ViewHolder)convertView.getTag();			
			if (holder.viewType == VIEW_TYPE_1) {
				setViewHolderDataWithType1(holder, vo, convertView, position);
			} else {				
				holder.viewType = VIEW_TYPE_1;				
				convertView = LayoutInflater.from(this.context).inflate(ResUtil.getResofR(context).getLayout("voice_information_list_item2"), null);
				setViewInViewHolderWithType1(holder, convertView);
				setViewHolderDataWithType1(holder, vo, convertView, position);
			}			
		}
		
		return convertView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both view types render through popupItem1View; any other type would return convertView
		// unchanged.
		ArticleBasicVo vo = (ArticleBasicVo)this.getItem(position);
		View vItem = convertView;
		int vt = this.getItemViewType(position);
		if (vt == VIEW_TYPE_1 || vt == VIEW_TYPE_2) {
			vItem = popupItem1View(convertView, vo, position);
		}
		return vItem;
	}	
	private static final class ViewHolder {
		private int viewType = -1;
		
		private TextView titleTV = null;
		private ExtendPhotoGridView glPictures = null;
		private TextView oneTitleTV = null;
		private TextView oneSummaryTV1 = null;
		private TextView oneSummaryTV2 = null;
		private ImageView oneImageView = null;
		private LinearLayout flagLayout = null;
		private TextView oneFlagTV = null;
		private ImageView oneFlagIV=null;
		private TextView publishTv = null;
	}

	/**
	 * @return	VIEW_TYPE_1 or VIEW_TYPE_2
	 */
	@Override
	public int getItemViewType(int position) {
		// Returns VIEW_TYPE_2 when businesstype contains the character 3 anywhere, for example
		// "1,3" or "13". Otherwise, including when businesstype is null, it returns VIEW_TYPE_1.
		// plainList must be set before this is called.
		int res = VIEW_TYPE_1;
		ArticleBasicVo vo = this.plainList.get(position);
		String tag = vo.getBusinesstype();
		if(tag != null){
			if(tag.indexOf("3") >= 0){
				res = VIEW_TYPE_2;
			}else if(tag.indexOf("0") >=0){
			}
		}
		
		return res;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@NBSInstrumented
	private class CommentCountOnClickListener implements View.OnClickListener{

		private String articleId = null;
		private String commentCount = null;
		private int position = -1;

		/**
		 * Id, count and position are captured at bind time and sent as extras, with request code
		 * 6, to the owning fragment.
		 */
		public CommentCountOnClickListener(String articleId,String commentCount,int position){
			this.articleId = articleId;
			this.commentCount = commentCount;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			//威海版、乳山版-评论隐藏
			if(AppConfig.CURRENT_CITY != AppConfig.CITYLIST.WEIHAI && AppConfig.CURRENT_CITY != AppConfig.CITYLIST.RUSHAN){
				Intent intent = new Intent(context, VoiceInfoArticleCommentPullListActivity.class);
				intent.putExtra("articleId", articleId);
				intent.putExtra("commentCount", commentCount);
				intent.putExtra("position", position);
				fragment.startActivityForResult(intent, 6);
			}
			NBSEventTraceEngine.onClickEventExit();
		}

	}


}
