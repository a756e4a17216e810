/*
 * Binds a list of discover feed items to six row layouts and reports like, share and picture taps
 * to a listener. getView reads each row's kind from getItemViewType and inflates a layout with a
 * matching getViewN method. A getViewTypeN method then caches that layout's child views in a
 * holder stored as the view's tag, and a dealTypeN method fills the holder from a DiscoverItem.
 * Rows of kinds 0 to 2 may reuse an old view once refreshFlag has been cleared by
 * notifyDataSetChanged. Kinds 3 to 5 always inflate a new layout, chosen by how many
 * comma-separated URLs the item's cover holds. The three click listeners read what was bound into
 * each view's tag and forward it to IDiscoverListener, and zanListener also updates the item in
 * mlist.
 */
package com.zalneno.smw.service.module.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.DiscoverItem;
import com.zalneno.smw.model.DiscoverPicModel;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import gov.syderia.BeiJingServU.R;

import java.util.ArrayList;
import java.util.List;

public class NewNDiscoverAdapter extends BaseAdapter{
	
	Context context;
	/**
	 * Backing list for every getCount, getItem and click lookup. Callers fill it directly. The
	 * like handler edits its items in place, so it must hold the same objects the rows were bound
	 * from.
	 */
	public List<DiscoverItem> mlist;
    /**
     * Starts true, so the first rows are always freshly inflated. notifyDataSetChanged sets it to
     * false, and from then on getView may reuse a convertView for kinds 0 to 2. Setting it back to
     * true from outside forces new views again.
     */
    public boolean refreshFlag = true;
	/**
	 * Starts at 1 in the constructor. No method shown here reads or changes it.
	 */
	public int pageNo;
	/**
	 * Receives all like, share and picture events. It is dereferenced without a null check in each
	 * click listener, so the constructor argument must not be null if rows can be tapped.
	 */
	private IDiscoverListener listener;
	/**
	 * Looks up layouts, ids and drawables by name. Most holders use it instead of R constants, so
	 * a renamed resource fails at lookup time, not at compile time.
	 */
	protected ResUtil resUtil;

	/**
	 * Callback contract for the three row actions. notifyZan gets the item's content_id and 1 for
	 * a new like or 2 for a removed like. notifyShare gets the bound item. notifyPics gets the
	 * tapped picture's index together with the whole cover string.
	 */
	public interface IDiscoverListener{
		public void notifyZan(String content_id, int num);
		public void notifyShare(DiscoverItem item);
		public void notifyPics(DiscoverPicModel model);
	}   
	
	/**
	 * Sets up the empty list, the resource helper and the shared image options. The page counter
	 * starts at 1. The options object must be built here, before any getView call, because every
	 * image load in this class passes it.
	 */
	public NewNDiscoverAdapter(Context context, IDiscoverListener listener) {
		this.context = context;
		this.mlist = new ArrayList<DiscoverItem>();
		resUtil = ResUtil.getResofR(context);
		pageNo = 1;
		this.listener = listener;

		// One drawable id serves as the loading, empty-URI and failure image alike, so all three
		// states look the same in a row.
		int drawableid = CommonUtil.getCourseDrawableID(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableid) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(drawableid)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(drawableid) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型//
				.build();// 构建完成
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		refreshFlag = false;
	}
	
	@Override
	public int getCount() {			
		// A null list counts as zero rows rather than throwing.
		return mlist==null?0:mlist.size();
	}

	@Override
	public DiscoverItem getItem(int position) {	
		// Returns null for a position past the end or for a null list, so getItemViewType falls
		// back to kind 1 for such a position.
		return mlist!=null&&mlist.size()>position?mlist.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever items are inserted or removed before
		// a row.
		return position;
	}
	
	 /**
	  * Types 0, 1 and 2 reuse a convertView only when its tag is the matching holder class; types
	  * 3, 4 and 5 always inflate a new view.
	  */
	 @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		

			// The kind is taken from the item's type string; see getItemViewType for how "4"
			// becomes kind 3.
			DiscoverItem item = getItem(position);
		  int type=getItemViewType(position);
		  
		  // 首次刷新后才复用convertView
		  if(convertView!=null&&convertView.getTag()!=null&&!refreshFlag){
			  // Reuse path. It is taken only when a convertView exists, carries a holder tag and
			  // the first refresh has happened. Each case is wrapped in try/catch, so a binding
			  // exception here only prints a stack trace and returns whatever view was built.
			  switch (type) {
			// If the tag fails the instanceof test, a new layout and holder replace the
			// convertView before binding.
			case 1:
				try {
					ViewHolderBase vb=null;
					if(convertView.getTag() instanceof ViewHolderBase)
						vb=(ViewHolderBase) convertView.getTag();
					else
					{convertView=getView1();vb=getViewType1(convertView);}
			    	dealType1(vb, item, position);
				} catch (Exception e) {e.printStackTrace();}
				break;
			case 2:
				try {
                    ViewHolderOne vo=null;
			    	if(convertView.getTag() instanceof ViewHolderOne)
			    		vo=(ViewHolderOne) convertView.getTag();
			    	else
			    	{convertView=getView2();vo=getViewType2(convertView);}
			    	
			    	dealType2(vo, item, position);
				} catch (Exception e) {e.printStackTrace();}
				break;
			case 0:
				try {
                    ViewHolderRPic vb=null;
			    	if(convertView.getTag() instanceof ViewHolderRPic)
			    		vb=(ViewHolderRPic) convertView.getTag();
			    	else
			    	{convertView=getView0();vb=getViewType0(convertView);}
			    	dealType0(vb, item, position);
				} catch (Exception e) {e.printStackTrace();}
				break;
			// Multi-picture kinds ignore the convertView entirely, because the layout depends on
			// the picture count, not on the kind. A recycled view of the same kind may hold a
			// different grid.
			case 3:
			case 4:
			case 5:
				try {
					String[] strs = null;
					if(item.cover!=null)
						strs = item.cover.split(",");
				    // String.split drops trailing empty strings, so "a,b," gives two entries and
				    // uses the two-picture layout. Four or more URLs all use the four-picture
				    // grid, and only the first four are shown.
				    if(strs!=null&&strs.length>=4)
				    {
				    	convertView=getView34();
				    	ViewHolderFour vf=getViewType34(convertView);
				    	dealType34(vf, item, position,type);
				    }
				    else if(strs!=null&&strs.length==3)
					{
						convertView=getView33();
						ViewHolderThree vt=getViewType33(convertView);
						dealType33(vt, item, position,type);
					}
				    else if(strs!=null&&strs.length==2)
					{
						convertView=getView32();
						ViewHolderTwo vt=getViewType32(convertView);
						dealType32(vt, item, position,type);
					}
				    else if(strs==null)
					{
						convertView=getView31();
						ViewHolderOne vov=getViewType31(convertView);
						dealType31(vov, item, position, type);
					}
				    else
				    {
				    	convertView=getView31();
				    	ViewHolderOne vo=getViewType31(convertView);
				    	dealType31(vo, item, position, type);
				    }
				    
				} catch (Exception e) {e.printStackTrace();}
				break;
			default:
				break;
			}
		  }else{
			 // Fresh path. It is used for the first pass, for a missing or untagged convertView,
			 // and whenever refreshFlag is still true. Unlike the reuse path it has no try/catch,
			 // so binding exceptions reach the caller.
			 switch (type) {
			case 0:
				convertView = getView0();
				ViewHolderRPic vr = getViewType0(convertView);
				dealType0(vr, item, position);
				break;
			case 1:				
				convertView = getView1();
				ViewHolderBase vb = getViewType1(convertView);
				dealType1(vb, item, position);
			    break;
			case 2:
				convertView = getView2();
				ViewHolderOne vo = getViewType2(convertView);
				dealType2(vo, item, position);
			break;
			case 3:
			case 4:
			// Type 5 shares the picture-count rules of types 3 and 4.
			case 5:
				// Same count rules as the reuse path. For example, a cover "u1,u2,u3" splits into
				// 3 entries and picks getView33.
				if(item.cover!=null){
					String[] strs =item.cover.split(",");
					if(strs.length>=4)
				    {
				    	convertView=getView34();
				    	ViewHolderFour vf=getViewType34(convertView);
				    	dealType34(vf, item, position,type);
				    }
					else if(strs.length==3)
					{
						convertView=getView33();
						ViewHolderThree vt=getViewType33(convertView);
						dealType33(vt, item, position,type);
					}
					else if(strs.length==2)
					{
						convertView=getView32();
						ViewHolderTwo vt=getViewType32(convertView);
						dealType32(vt, item, position,type);
					}
					else{
						convertView = getView31();
						ViewHolderOne vov = getViewType31(convertView);
						dealType31(vov, item, position, type);
					}
					
				}else{
					convertView = getView31();
					ViewHolderOne vov = getViewType31(convertView);
					dealType31(vov, item, position, type);
				}
				break;
			// Any kind outside 0 to 5 binds nothing and hands back the convertView it was given,
			// which may be null.
			default:
				break;
			}
		  }

		return convertView;
	  }
	 
		/**
		 * Built once in the constructor and shared by every ImageLoader call. It enables memory
		 * and disk caching and RGB_565 decoding.
		 */
		private DisplayImageOptions options;
	
    /**
     * One-picture layout for kinds 3 to 5. It is inflated without a parent, so the layout's root
     * params are left to the ListView.
     */
    private View getView31(){
		View item_view = LayoutInflater.from(context).inflate(R.layout.nwe_item_discover_onep, null);
    	return item_view;
    }
    
    /**
     * Makes the picture container a square as wide as the default display. On a 1080-pixel-wide
     * screen it becomes 1080 by 1080, whatever the XML says.
     */
    private View getView32(){
		View item_view = LayoutInflater.from(context).inflate(R.layout.new_item_discover_two, null);
    	LinearLayout linearLayout_two = (LinearLayout) item_view.findViewById(R.id.rl_pics_two);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp = linearLayout_two.getLayoutParams();
		lp.width = width;
		lp.height = width;
		linearLayout_two.setLayoutParams(lp);
    	return item_view;
    }
    
    /**
     * Three-picture layout, squared to the display width in the same way as getView32.
     */
    private View getView33(){
		View item_view = LayoutInflater.from(context).inflate(resUtil.getLayout("new_item_discover_three"), null);
    	LinearLayout linearLayout_three = (LinearLayout) item_view.findViewById(R.id.rl_pics_three);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp = linearLayout_three.getLayoutParams();
		lp.width = width;
		lp.height = width;
		linearLayout_three.setLayoutParams(lp);
    	return item_view;
    }
    
    /**
     * Four-picture grid. The outer container becomes a screen-wide square. The inner row is one
     * third of the width tall, so on a 1080-pixel screen it is 360 pixels.
     */
    private View getView34(){
		View item_view = LayoutInflater.from(context).inflate(resUtil.getLayout("new_item_discover_four"), null);
    	RelativeLayout linearLayout_four = (RelativeLayout) item_view.findViewById(R.id.rl_pics_four);
    	LinearLayout linearLayout_ll_four = (LinearLayout) item_view.findViewById(R.id.rl_pics_ll_four);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp_ll = linearLayout_ll_four.getLayoutParams();
		lp_ll.height = width/3;
		linearLayout_ll_four.setLayoutParams(lp_ll);
		ViewGroup.LayoutParams lp = linearLayout_four.getLayoutParams();
		lp.width = width;
		lp.height = width;
		linearLayout_four.setLayoutParams(lp);
    	return item_view;
    }
	/**
	 * Kind 2 inflates the same layout as getView31, looked up by name. Its holder also reads the
	 * video marker view.
	 */
	private View getView2(){
		View item_view = LayoutInflater.from(context).inflate(resUtil.getLayout("nwe_item_discover_onep"), null);

    	return item_view;
    }

	/**
	 * Right-picture layout for kind 0.
	 */
	private View getView0(){
		View item_view = LayoutInflater.from(context).inflate(R.layout.item_discover_rpic, null);

    	return item_view;
    }
    
    /**
     * Text-only layout for kind 1, with only the service icon as an image.
     */
    private View getView1(){
		View item_view = LayoutInflater.from(context).inflate(resUtil.getLayout("new_item_discover_nopic"), null);
		
    	return item_view;
    }
    
    /**
     * Caches the one-picture layout's children and preloads placeholder images. It then stores the
     * holder as the view's tag, which is the tag the reuse path in getView tests with instanceof.
     */
    private ViewHolderOne getViewType31(View item_view){
    	ViewHolderOne vo = new ViewHolderOne();
    	vo.tv_desc=(TextView) item_view.findViewById(resUtil.getId("tv_desc"));
    	vo.tv_likenum=(TextView) item_view.findViewById(resUtil.getId("tv_likenum"));
    	vo.tv_sharenum=(ImageView) item_view.findViewById(resUtil.getId("tv_sharenum"));
    	vo.tv_sub_title=(TextView) item_view.findViewById(resUtil.getId("tv_sub_title"));
    	vo.tv_time=(TextView) item_view.findViewById(resUtil.getId("tv_time"));
    	vo.tv_title=(TextView) item_view.findViewById(resUtil.getId("tv_title"));
       	// Each holder subclass declares its own iv_item, hiding the parent's field. Java picks the
       	// field by the variable's declared type, so this write and the read in dealType31 both use
       	// the ViewHolderOne field. Keep the two variables of the same declared type.
       	vo.iv_one = (ImageView) item_view.findViewById(resUtil.getId("iv_one"));
       	vo.iv_item = (ImageView) item_view.findViewById(resUtil.getId("iv_item"));
      	vo.rl_detail = (LinearLayout) item_view.findViewById(resUtil.getId("rl_detail"));

		// The BEIJINGNET and SCHOOL cities get their own placeholder and lose the title panel. The
		// panel lookup is null-checked because this layout may not contain it.
		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.BEIJINGNET || AppConfig.CURRENT_CITY==AppConfig.CITYLIST.SCHOOL){
			vo.iv_item.setImageResource(resUtil.getDrawable("bj_load_image_default"));
			vo.iv_one.setImageResource(resUtil.getDrawable("bj_load_image_default"));
			View titlepanel =item_view.findViewById(resUtil.getId("rl_item_title"));
			if(titlepanel!=null)
				titlepanel.setVisibility(View.GONE);
		}else{
			vo.iv_item.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
			vo.iv_one.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
		}
       
    	item_view.setTag(vo);
    	return vo;
    }

    /**
     * Two-picture variant of getViewType31. It also fills iv_two, and it writes through a
     * ViewHolderTwo reference, so it sets that class's own iv_item.
     */
    private ViewHolderTwo getViewType32(View item_view){
    	ViewHolderTwo vo = new ViewHolderTwo();
    	vo.tv_desc=(TextView) item_view.findViewById(resUtil.getId("tv_desc"));
    	vo.tv_likenum=(TextView) item_view.findViewById(resUtil.getId("tv_likenum"));
    	vo.tv_sharenum=(ImageView) item_view.findViewById(resUtil.getId("tv_sharenum"));
    	vo.tv_sub_title=(TextView) item_view.findViewById(resUtil.getId("tv_sub_title"));
    	vo.tv_time=(TextView) item_view.findViewById(resUtil.getId("tv_time"));
    	vo.tv_title=(TextView) item_view.findViewById(resUtil.getId("tv_title"));
       	vo.iv_one = (ImageView) item_view.findViewById(resUtil.getId("iv_one"));
       	vo.iv_item = (ImageView) item_view.findViewById(resUtil.getId("iv_item"));
       	vo.iv_two = (ImageView) item_view.findViewById(resUtil.getId("iv_two"));
      	vo.rl_detail = (LinearLayout) item_view.findViewById(resUtil.getId("rl_detail"));

		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.BEIJINGNET || AppConfig.CURRENT_CITY==AppConfig.CITYLIST.SCHOOL){
			vo.iv_item.setImageResource(resUtil.getDrawable("bj_load_image_default"));
			vo.iv_one.setImageResource(resUtil.getDrawable("bj_load_image_default"));
			vo.iv_two.setImageResource(resUtil.getDrawable("bj_load_image_default"));
		}else{
			vo.iv_item.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
			vo.iv_one.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
			vo.iv_two.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
		}
       
    	item_view.setTag(vo);
    	return vo;
    }
    
    /**
     * Three-picture variant; it also caches and preloads iv_three.
     */
    private ViewHolderThree getViewType33(View item_view){
    	ViewHolderThree vo = new ViewHolderThree();
    	vo.tv_desc=(TextView) item_view.findViewById(resUtil.getId("tv_desc"));
    	vo.tv_likenum=(TextView) item_view.findViewById(resUtil.getId("tv_likenum"));
    	vo.tv_sharenum=(ImageView) item_view.findViewById(resUtil.getId("tv_sharenum"));
    	vo.tv_sub_title=(TextView) item_view.findViewById(resUtil.getId("tv_sub_title"));
    	vo.tv_time=(TextView) item_view.findViewById(resUtil.getId("tv_time"));
    	vo.tv_title=(TextView) item_view.findViewById(resUtil.getId("tv_title"));
       	vo.iv_one = (ImageView) item_view.findViewById(resUtil.getId("iv_one"));
       	vo.iv_item = (ImageView) item_view.findViewById(resUtil.getId("iv_item"));
       	vo.iv_two = (ImageView) item_view.findViewById(resUtil.getId("iv_two"));
       	vo.iv_three = (ImageView) item_view.findViewById(resUtil.getId("iv_three"));
      	vo.rl_detail = (LinearLayout) item_view.findViewById(resUtil.getId("rl_detail"));

		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.BEIJINGNET || AppConfig.CURRENT_CITY==AppConfig.CITYLIST.SCHOOL){
			vo.iv_item.setImageResource(resUtil.getDrawable("bj_load_image_default"));
			vo.iv_one.setImageResource(resUtil.getDrawable("bj_load_image_default"));
			vo.iv_two.setImageResource(resUtil.getDrawable("bj_load_image_default"));
			vo.iv_three.setImageResource(resUtil.getDrawable("bj_load_image_default"));
		}else{

			vo.iv_item.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
			vo.iv_one.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
			vo.iv_two.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
			vo.iv_three.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
		}

    	item_view.setTag(vo);
    	return vo;
    }
   
    /**
     * Four-picture variant; all five image views get the city's placeholder before any URL is
     * loaded.
     */
    private ViewHolderFour getViewType34(View item_view){
    	ViewHolderFour vo = new ViewHolderFour();
    	vo.tv_desc=(TextView) item_view.findViewById(resUtil.getId("tv_desc"));
    	vo.tv_likenum=(TextView) item_view.findViewById(resUtil.getId("tv_likenum"));
    	vo.tv_sharenum=(ImageView) item_view.findViewById(resUtil.getId("tv_sharenum"));
    	vo.tv_sub_title=(TextView) item_view.findViewById(resUtil.getId("tv_sub_title"));
    	vo.tv_time=(TextView) item_view.findViewById(resUtil.getId("tv_time"));
    	vo.tv_title=(TextView) item_view.findViewById(resUtil.getId("tv_title"));
       	vo.iv_one = (ImageView) item_view.findViewById(resUtil.getId("iv_one"));
       	vo.iv_item = (ImageView) item_view.findViewById(resUtil.getId("iv_item"));
       	vo.iv_two = (ImageView) item_view.findViewById(resUtil.getId("iv_two"));
       	vo.iv_three = (ImageView) item_view.findViewById(resUtil.getId("iv_three"));
       	vo.iv_four = (ImageView) item_view.findViewById(resUtil.getId("iv_four"));
      	vo.rl_detail = (LinearLayout) item_view.findViewById(resUtil.getId("rl_detail"));

		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.BEIJINGNET || AppConfig.CURRENT_CITY==AppConfig.CITYLIST.SCHOOL){
			vo.iv_item.setImageResource(resUtil.getDrawable("bj_load_image_default"));
			vo.iv_one.setImageResource(resUtil.getDrawable("bj_load_image_default"));
			vo.iv_two.setImageResource(resUtil.getDrawable("bj_load_image_default"));
			vo.iv_three.setImageResource(resUtil.getDrawable("bj_load_image_default"));
			vo.iv_four.setImageResource(resUtil.getDrawable("bj_load_image_default"));
		}else{

			vo.iv_item.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
			vo.iv_one.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
			vo.iv_two.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
			vo.iv_three.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
			vo.iv_four.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
		}

    	item_view.setTag(vo);
    	return vo;
    }
    
    
    /**
     * Kind 0 holder. The picture sits in iv_right. rl_buttom and tv_laiyuan are cached here for
     * dealType0's city-specific layout.
     */
    private ViewHolderRPic getViewType0(View item_view){
        ViewHolderRPic vb=new ViewHolderRPic();
        
		vb.rl_buttom = (RelativeLayout) item_view.findViewById(resUtil.getId("rl_buttom"));
		vb.iv_right = (ImageView) item_view.findViewById(resUtil.getId("iv_right"));
		vb.tv_desc=(TextView) item_view.findViewById(resUtil.getId("tv_desc"));
		vb.tv_laiyuan=(TextView) item_view.findViewById(resUtil.getId("tv_laiyuan"));
		vb.tv_likenum=(TextView) item_view.findViewById(resUtil.getId("tv_likenum"));
		vb.tv_sharenum=(ImageView) item_view.findViewById(resUtil.getId("tv_sharenum"));
		vb.iv_item=(ImageView) item_view.findViewById(resUtil.getId("iv_item"));
		vb.tv_sub_title=(TextView) item_view.findViewById(resUtil.getId("tv_sub_title"));
		vb.tv_time=(TextView) item_view.findViewById(resUtil.getId("tv_time"));
		vb.tv_title=(TextView) item_view.findViewById(resUtil.getId("tv_title"));

		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.BEIJINGNET || AppConfig.CURRENT_CITY==AppConfig.CITYLIST.SCHOOL){
			vb.iv_item.setImageResource(resUtil.getDrawable("bj_load_image_default"));
			vb.iv_right.setImageResource(resUtil.getDrawable("bj_load_image_default"));
			View titlepanel =item_view.findViewById(resUtil.getId("rl_item_title"));
			if(titlepanel!=null)
				titlepanel.setVisibility(View.GONE);
		}else{
			vb.iv_item.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
			vb.iv_right.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
		}

		// The tag must be set before the view is returned, or the reuse path would never find a
		// holder on it.
		item_view.setTag(vb);
		return vb;
	}
	
	/**
	 * Kind 1 holder with no content picture. rl_detail is left unset because dealType1 never
	 * touches it.
	 */
	private ViewHolderBase getViewType1(View item_view){
		ViewHolderBase vb = new ViewHolderBase();
		vb.tv_desc=(TextView) item_view.findViewById(resUtil.getId("tv_desc"));
		vb.tv_likenum=(TextView) item_view.findViewById(resUtil.getId("tv_likenum"));
		vb.tv_sharenum=(ImageView) item_view.findViewById(resUtil.getId("tv_sharenum"));
		vb.tv_sub_title=(TextView) item_view.findViewById(resUtil.getId("tv_sub_title"));
		vb.tv_time=(TextView) item_view.findViewById(resUtil.getId("tv_time"));
		vb.tv_title=(TextView) item_view.findViewById(resUtil.getId("tv_title"));
       	vb.iv_item = (ImageView) item_view.findViewById(resUtil.getId("iv_item"));

		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.BEIJINGNET || AppConfig.CURRENT_CITY==AppConfig.CITYLIST.SCHOOL){
			vb.iv_item.setImageResource(resUtil.getDrawable("bj_load_image_default"));
		}else{
			vb.iv_item.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
		}
       
		item_view.setTag(vb);
		return vb;
    }
    
	/**
	 * Kind 2 holder. It adds the video marker iv_vedio, which dealType2 makes visible for every
	 * item of this kind.
	 */
	private ViewHolderOne getViewType2(View item_view){
		ViewHolderOne vo = new ViewHolderOne();
		vo.tv_desc=(TextView) item_view.findViewById(resUtil.getId("tv_desc"));
		vo.tv_likenum=(TextView) item_view.findViewById(resUtil.getId("tv_likenum"));
		vo.tv_sharenum=(ImageView) item_view.findViewById(resUtil.getId("tv_sharenum"));
		vo.tv_sub_title=(TextView) item_view.findViewById(resUtil.getId("tv_sub_title"));
		vo.tv_time=(TextView) item_view.findViewById(resUtil.getId("tv_time"));
		vo.tv_title=(TextView) item_view.findViewById(resUtil.getId("tv_title"));
       	vo.iv_one = (ImageView) item_view.findViewById(resUtil.getId("iv_one"));
      	vo.iv_vedio = (ImageView) item_view.findViewById(resUtil.getId("iv_vedio"));
      	vo.iv_item = (ImageView) item_view.findViewById(resUtil.getId("iv_item"));

		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.BEIJINGNET || AppConfig.CURRENT_CITY==AppConfig.CITYLIST.SCHOOL){
			vo.iv_item.setImageResource(resUtil.getDrawable("bj_load_image_default"));
			vo.iv_one.setImageResource(resUtil.getDrawable("bj_load_image_default"));
		}else{
			vo.iv_item.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
			vo.iv_one.setImageResource(resUtil.getDrawable("quanguo_load_image_default"));
		}
       
		item_view.setTag(vo);
		return vo;
	}
	
	/**
	 * Fills a right-picture row. It may run on a reused view, so it sets iv_item's visibility in
	 * both branches to undo the previous item's state.
	 */
	private void dealType0(ViewHolderRPic vb, final DiscoverItem item, final int position){

        vb.tv_title.setText(item.title);
		vb.tv_desc.setText(item.describe);
		vb.tv_likenum.setText(item.praise);
		// In BEIJINGNET the like count, share button and bottom bar are hidden and the source text
		// is shown instead. The like icon is still set below even though it is hidden.
		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.BEIJINGNET){
			vb.tv_likenum.setVisibility(View.GONE);
			vb.tv_sharenum.setVisibility(View.GONE);
			vb.tv_laiyuan.setText(""+item.origin);
			vb.rl_buttom.setVisibility(View.GONE);
		}
		if (item.parseAble) {
			vb.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_szan, 0, 0, 0);
		} else {
			vb.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_zan, 0, 0, 0);
		}
		// The sub-title shows serviceShowName only in the DEFAULT city and the origin field
		// everywhere else. Every dealType method follows this rule.
		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.DEFAULT)
		vb.tv_sub_title.setText(item.serviceShowName);
		else
			vb.tv_sub_title.setText(item.origin);
		
		// 加载图片
		LogUtil.logE("SSSSSSSSS","cover:"+item.cover+" " + System.currentTimeMillis());
		if (!TextUtils.isEmpty(item.cover)) {
			// Only the first URL is shown. A cover "u1,u2" loads just "u1", and a cover with no
			// comma is used whole.
			String url=item.cover;
			if(item.cover.contains(","))
				url=item.cover.substring(0, item.cover.indexOf(","));
			ImageLoader.getInstance().displayImage(url, vb.iv_right, options);
		}else{
			vb.iv_right.setImageResource(resUtil.getDrawable("load_image_default"));
		}
		LogUtil.logE("SSSSSSSSS", "currentTimeMillis " + System.currentTimeMillis());
		if (!TextUtils.isEmpty(item.serviceImage)) {
			// The service icon URL is the image server base, then "image/get", then serviceImage,
			// with no separator inserted. serviceImage must therefore bring its own leading path
			// characters.
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.serviceImage;
			ImageLoader.getInstance().displayImage(imgUrl, vb.iv_item, options);
			vb.iv_item.setVisibility(View.VISIBLE);
		}else{
			vb.iv_item.setVisibility(View.GONE);
		}
		
		// 绑定事件
		vb.tv_likenum.setTag(position);
		vb.tv_likenum.setOnClickListener(zanListener);
		vb.tv_sharenum.setTag(item);
		vb.tv_sharenum.setOnClickListener(shareListener);
		
		// This runs after the text is set, so for BEIJINGNET and SCHOOL the sub-title is removed
		// and the description keeps its space while invisible.
		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.BEIJINGNET || AppConfig.CURRENT_CITY==AppConfig.CITYLIST.SCHOOL){
			vb.tv_sub_title.setVisibility(View.GONE);
			vb.tv_desc.setVisibility(View.INVISIBLE);
		}
	}

    
	/**
	 * Fills a text-only row. It may run on a reused view, so iv_item is set visible or gone for
	 * every item.
	 */
	private void dealType1(ViewHolderBase vb, final DiscoverItem item, final int position){
		vb.tv_title.setText(item.title);
		vb.tv_desc.setText(item.describe);
		// pub_date is formatted for the list by DateUtil. Every kind except 0 shows it.
		vb.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
		vb.tv_likenum.setText(item.praise);
		if (item.parseAble) {
			vb.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil.getDrawable("iv_szan"), 0, 0, 0);            
		} else {
			vb.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil.getDrawable("iv_zan"), 0, 0, 0);
		}
		
		//加载图片
		if (!TextUtils.isEmpty(item.serviceImage)) {
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.serviceImage;
			ImageLoader.getInstance().displayImage(imgUrl, vb.iv_item, options);
			vb.iv_item.setVisibility(View.VISIBLE);
		}else{
			vb.iv_item.setVisibility(View.GONE);
		}

		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.DEFAULT)
			vb.tv_sub_title.setText(item.serviceShowName);
		else
			vb.tv_sub_title.setText(item.origin);


		// The like button stores the adapter position, and zanListener uses it as an index into
		// mlist. The share button stores the item itself.
		vb.tv_likenum.setTag(position);
		vb.tv_likenum.setOnClickListener(zanListener);
		vb.tv_sharenum.setTag(item);
		vb.tv_sharenum.setOnClickListener(shareListener);
	}
	
    /**
     * Fills a large-picture row. The whole cover string is passed to ImageLoader as a single URI,
     * with no comma splitting.
     */
    private void dealType2(ViewHolderOne vo, final DiscoverItem item, final int position){
		vo.tv_title.setText(item.title);
		vo.tv_desc.setText(item.describe);
		vo.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
		vo.tv_likenum.setText(item.praise);
		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.DEFAULT)
			vo.tv_sub_title.setText(item.serviceShowName);
		else
			vo.tv_sub_title.setText(item.origin);
		// The video marker is forced visible for every kind 2 row.
		vo.iv_vedio.setVisibility(View.VISIBLE);
		if (item.parseAble) {
			vo.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil.getDrawable("iv_szan"), 0, 0, 0);
		} else {
			vo.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil.getDrawable("iv_zan"), 0, 0, 0);
		}
		// 加载图片
		ImageLoader.getInstance().displayImage(item.cover, vo.iv_one, options);
		//加载图片
		if (!TextUtils.isEmpty(item.serviceImage)) {
			// The service icon is built the same way as in dealType0.
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.serviceImage;
			ImageLoader.getInstance().displayImage(imgUrl, vo.iv_item, options);
			vo.iv_item.setVisibility(View.VISIBLE);
		}else{
			vo.iv_item.setVisibility(View.GONE);
		}
		// 绑定事件
		vo.tv_likenum.setTag(position);
		vo.tv_likenum.setOnClickListener(zanListener);
		vo.tv_sharenum.setTag(item);
		vo.tv_sharenum.setOnClickListener(shareListener);
	}
    /**
     * Fills a one-picture row. It is only ever called right after getView31 inflates a new layout,
     * so visibilities it sets to GONE never have to be reset.
     */
    private void dealType31(ViewHolderOne vo, final DiscoverItem item, final int position, final int type){
		String[] strs = null;
		
		if(item.cover!=null)
			strs = item.cover.split(",");
		
		// Kind 4 hides the detail strip, and kinds 3 and 5 show it. All multi-picture binders
		// share this rule.
		if(type==4){
			vo.rl_detail.setVisibility(View.GONE);
		}else{
			vo.rl_detail.setVisibility(View.VISIBLE);
		}
		
		vo.tv_title.setText(item.title);
		vo.tv_desc.setText(item.describe);
		vo.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
		vo.tv_likenum.setText(item.praise);
		if (item.parseAble) {
			vo.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil.getDrawable("iv_szan"), 0, 0, 0);
		} else {
			vo.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil.getDrawable("iv_zan"), 0, 0, 0);
		}
		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.DEFAULT)
			vo.tv_sub_title.setText(item.serviceShowName);
		else
			vo.tv_sub_title.setText(item.origin);
		// 加载图片
		if(strs==null){
			// A null cover means no picture view. A cover with entries shows only its first URL.
			vo.iv_one.setVisibility(View.GONE);
		}else{
			ImageLoader.getInstance().displayImage(strs[0], vo.iv_one, options);
			vo.iv_one.setVisibility(View.VISIBLE);
		}
		//加载图片
		if (!TextUtils.isEmpty(item.serviceImage)) {
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.serviceImage;
			ImageLoader.getInstance().displayImage(imgUrl, vo.iv_item, options);
		}else{
			// Unlike dealType0 to dealType2, the visible branch does not set VISIBLE. It relies on
			// the view being freshly inflated.
			vo.iv_item.setVisibility(View.GONE);
		}
		
		// 绑定事件
		vo.tv_likenum.setTag(position);
		vo.tv_likenum.setOnClickListener(zanListener);
		vo.tv_sharenum.setTag(item);
		vo.tv_sharenum.setOnClickListener(shareListener);
		
		// Must stay after the pub_date line above: for BEIJINGNET and SCHOOL the time slot is
		// overwritten with the origin, and the sub-title and description are removed.
		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.BEIJINGNET || AppConfig.CURRENT_CITY==AppConfig.CITYLIST.SCHOOL){
			vo.tv_time.setText(item.origin);
			vo.tv_sub_title.setVisibility(View.GONE);
			vo.tv_desc.setVisibility(View.GONE);
		}
       
	}
    /**
     * Fills a two-picture row. getView calls it only when the cover splits into exactly two
     * entries, so both picture slots are normally loaded.
     */
    private void dealType32(ViewHolderTwo vo, final DiscoverItem item, final int position, final int type){
		String[] strs = null;
		
		if(item.cover!=null)
			strs = item.cover.split(",");
		
		if(type==4){
			vo.rl_detail.setVisibility(View.GONE);
		}else{
			vo.rl_detail.setVisibility(View.VISIBLE);
		}
		
		vo.tv_title.setText(item.title);
		vo.tv_desc.setText(item.describe);
		vo.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
		vo.tv_likenum.setText(item.praise);
		if (item.parseAble) {
			vo.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil.getDrawable("iv_szan"), 0, 0, 0);
		} else {
			vo.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil.getDrawable("iv_zan"), 0, 0, 0);
		}
		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.DEFAULT)
			vo.tv_sub_title.setText(item.serviceShowName);
		else
			vo.tv_sub_title.setText(item.origin);
		// 加载图片
		if(strs==null){
			vo.iv_one.setVisibility(View.GONE);
			vo.iv_two.setVisibility(View.GONE);
		}else{
			ImageLoader.getInstance().displayImage(strs[0], vo.iv_one, options);
			// The length check keeps strs[1] from being read when fewer than two entries exist.
			if(strs.length>1){
				ImageLoader.getInstance().displayImage(strs[1], vo.iv_two, options);
			}else{
				vo.iv_two.setVisibility(View.VISIBLE);
			}
		}
		// Each picture is tagged with its index and the full cover string. picListener forwards
		// this model unchanged, so index 1 means the second URL in that string.
		vo.iv_one.setTag(new DiscoverPicModel(0,item.cover));
		vo.iv_one.setOnClickListener(picListener);
		vo.iv_two.setTag(new DiscoverPicModel(1,item.cover));
		vo.iv_two.setOnClickListener(picListener);
		if (!TextUtils.isEmpty(item.serviceImage)) {
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.serviceImage;
			ImageLoader.getInstance().displayImage(imgUrl, vo.iv_item, options);
		}else{
			vo.iv_item.setVisibility(View.GONE);
		}
		
		// 绑定事件
		vo.tv_likenum.setTag(position);
		vo.tv_likenum.setOnClickListener(zanListener);
		vo.tv_sharenum.setTag(item);
		vo.tv_sharenum.setOnClickListener(shareListener);
		
	
       
	}
    /**
     * Fills a three-picture row. Visibility and sub-title rules are the same as in dealType31.
     */
    private void dealType33(ViewHolderThree vo, final DiscoverItem item, final int position, final int type){
		String[] strs = null;
		
		if(item.cover!=null)
			strs = item.cover.split(",");
		
		if(type==4){
			vo.rl_detail.setVisibility(View.GONE);
		}else{
			vo.rl_detail.setVisibility(View.VISIBLE);
		}
		
		vo.tv_title.setText(item.title);
		vo.tv_desc.setText(item.describe);
		vo.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
		vo.tv_likenum.setText(item.praise);
		if (item.parseAble) {
			vo.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil.getDrawable("iv_szan"), 0, 0, 0);
		} else {
			vo.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil.getDrawable("iv_zan"), 0, 0, 0);
		}
		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.DEFAULT)
			vo.tv_sub_title.setText(item.serviceShowName);
		else
			vo.tv_sub_title.setText(item.origin);
		// 加载图片
		if(strs==null){
			vo.iv_one.setVisibility(View.GONE);
			vo.iv_two.setVisibility(View.GONE);
			vo.iv_three.setVisibility(View.GONE);
		}else{
			ImageLoader.getInstance().displayImage(strs[0], vo.iv_one, options);
			
			// Each extra slot is loaded only if the split has that many entries and is hidden
			// otherwise. With three entries, all three load.
			if(strs.length>1){
				ImageLoader.getInstance().displayImage(strs[1], vo.iv_two, options);
			}else {
				vo.iv_two.setVisibility(View.GONE);
			}
			if(strs.length>2){
			ImageLoader.getInstance().displayImage(strs[2], vo.iv_three, options);
			}else{
				vo.iv_three.setVisibility(View.GONE);
			}
		}
		// Tags hold indices 0 to 2 and the full cover string, even when a slot is hidden.
		vo.iv_one.setTag(new DiscoverPicModel(0,item.cover));
		vo.iv_one.setOnClickListener(picListener);
		vo.iv_two.setTag(new DiscoverPicModel(1,item.cover));
		vo.iv_two.setOnClickListener(picListener);
		vo.iv_three.setTag(new DiscoverPicModel(2,item.cover));
		vo.iv_three.setOnClickListener(picListener);
		if (!TextUtils.isEmpty(item.serviceImage)) {
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.serviceImage;
			ImageLoader.getInstance().displayImage(imgUrl, vo.iv_item, options);
		}else{
			vo.iv_item.setVisibility(View.GONE);
		}
		
		// 绑定事件
		vo.tv_likenum.setTag(position);
		vo.tv_likenum.setOnClickListener(zanListener);
		vo.tv_sharenum.setTag(item);
		vo.tv_sharenum.setOnClickListener(shareListener);
		
	
       
	}
    /**
     * Fills the four-picture grid. getView sends every cover with four or more entries here, and
     * any entries past the fourth are not shown.
     */
    private void dealType34(ViewHolderFour vo, final DiscoverItem item, final int position, final int type){
		String[] strs = null;
		
		if(item.cover!=null)
			strs = item.cover.split(",");
		
		if(type==4){
			vo.rl_detail.setVisibility(View.GONE);
		}else{
			vo.rl_detail.setVisibility(View.VISIBLE);
		}
		
		vo.tv_title.setText(item.title);
		vo.tv_desc.setText(item.describe);
		vo.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
		vo.tv_likenum.setText(item.praise);
		if (item.parseAble) {
			vo.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil.getDrawable("iv_szan"), 0, 0, 0);
		} else {
			vo.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil.getDrawable("iv_zan"), 0, 0, 0);
		}
		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.DEFAULT)
			vo.tv_sub_title.setText(item.serviceShowName);
		else
			vo.tv_sub_title.setText(item.origin);
		// 加载图片
		if(strs==null){
			vo.iv_one.setVisibility(View.GONE);
			vo.iv_two.setVisibility(View.GONE);
			vo.iv_three.setVisibility(View.GONE);
			vo.iv_four.setVisibility(View.GONE);
		}else{
			// For example, a cover "a,b,c,d,e" loads a to d into the four slots and ignores e.
			ImageLoader.getInstance().displayImage(strs[0], vo.iv_one, options);
			if(strs.length>1){
				ImageLoader.getInstance().displayImage(strs[1], vo.iv_two, options);
			}else{
				vo.iv_two.setVisibility(View.GONE);
			}
			if(strs.length>2){
				ImageLoader.getInstance().displayImage(strs[2], vo.iv_three, options);
			}else{
				vo.iv_three.setVisibility(View.GONE);
			}
			if(strs.length>3){
				ImageLoader.getInstance().displayImage(strs[3], vo.iv_four, options);
			}else{
				vo.iv_four.setVisibility(View.GONE);
			}
		}
		// Indices 0 to 3 match the slot order, so the listener can find the tapped URL in the full
		// cover string.
		vo.iv_one.setTag(new DiscoverPicModel(0,item.cover));
		vo.iv_one.setOnClickListener(picListener);
		vo.iv_two.setTag(new DiscoverPicModel(1,item.cover));
		vo.iv_two.setOnClickListener(picListener);
		vo.iv_three.setTag(new DiscoverPicModel(2,item.cover));
		vo.iv_three.setOnClickListener(picListener);
		vo.iv_four.setTag(new DiscoverPicModel(3,item.cover));
		vo.iv_four.setOnClickListener(picListener);
		if (!TextUtils.isEmpty(item.serviceImage)) {
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.serviceImage;
			ImageLoader.getInstance().displayImage(imgUrl, vo.iv_item, options);
		}else{
			vo.iv_item.setVisibility(View.GONE);
		}
		
		// 绑定事件
		vo.tv_likenum.setTag(position);
		vo.tv_likenum.setOnClickListener(zanListener);
		vo.tv_sharenum.setTag(item);
		vo.tv_sharenum.setOnClickListener(shareListener);
		
	
       
	}
    
    /**
     * Forwards the DiscoverPicModel tag of the tapped picture. The NBSEventTraceEngine enter and
     * exit calls bracket the handler for tracing.
     */
    private View.OnClickListener picListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			DiscoverPicModel pics = (DiscoverPicModel) v.getTag();
			listener.notifyPics(pics);
			NBSEventTraceEngine.onClickEventExit();
		}
	};
	
	// 点赞/取消点赞：本地更新数量后通知外部，1为点赞，2为取消
	private View.OnClickListener zanListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// The tag is the position from bind time, so mlist must not have been reordered since
			// the row was drawn.
			int postion =  (Integer) v.getTag();
			// praise must be a decimal integer string. Integer.parseInt throws
			// NumberFormatException on anything else, including null.
			int num_des = Integer.parseInt(mlist.get(postion).praise);
			boolean b = mlist.get(postion).parseAble;
			int statect = 1;
			// Worked example: praise "5" with parseAble false becomes "6", the flag becomes true
			// and 1 is reported. Tapping again gives "5", false and 2. The count never drops below
			// 0.
			if(b){
				statect = 2;
				num_des = num_des - 1;
				if(num_des<0) num_des = 0;
				mlist.get(postion).praise = String.valueOf(num_des);
			}else {
				num_des = num_des + 1;
				mlist.get(postion).praise = String.valueOf(num_des);
			}
			// Flips the liked flag, which also decides which icon the next bind shows.
			mlist.get(postion).parseAble = !b?true:false;
			// Redraws the rows, and clears refreshFlag if it was still set, before the listener
			// hears about the change.
			notifyDataSetChanged();
			listener.notifyZan(mlist.get(postion).content_id,statect);
			NBSEventTraceEngine.onClickEventExit();
		}
	};
	
	/**
	 * Forwards the DiscoverItem that the binder stored as the share button's tag.
	 */
	private View.OnClickListener shareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			DiscoverItem item = (DiscoverItem) v.getTag();
			listener.notifyShare(item);
			NBSEventTraceEngine.onClickEventExit();
		}
	};
	
	
	/**
	 * Maps the item's 1-based type string to a 0-based kind: "1" is kind 0 and "6" is kind 5. A
	 * null item or an empty type gives kind 1, the text-only row. A non-numeric type makes
	 * Integer.parseInt throw.
	 */
	@Override
	public int getItemViewType(int position) {
		//0右图
		//1无图
		//2大图
		//3-5多图
		DiscoverItem item = getItem(position);
		int type= 1;
		if(item!=null&&!TextUtils.isEmpty(item.type))
		    type = Integer.parseInt(item.type)-1;
		return type;
	}
	
	/**
	 * Six kinds, 0 to 5, matching the cases that getView handles.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}
	
	/**
	 * Views shared by every row kind. Subclasses redeclare iv_item, so which copy is read depends
	 * on the reference type used, as noted in getViewType31.
	 */
	class ViewHolderBase{
		TextView tv_title;
		TextView tv_desc;
		TextView tv_likenum;
		ImageView tv_sharenum;
		TextView tv_sub_title;
		TextView tv_time;
		ImageView iv_item;
		LinearLayout rl_detail;
	}
	
	/**
	 * Kind 0 holder; it adds the right-hand picture and the bottom bar and source text used in
	 * BEIJINGNET.
	 */
	class ViewHolderRPic extends ViewHolderBase{
		ImageView iv_item;
		ImageView iv_right;
		public RelativeLayout rl_buttom;
        public TextView tv_laiyuan;
	}
	
	/**
	 * Base for the picture holders; iv_one is the first picture and iv_vedio is used only by kind
	 * 2.
	 */
	class ViewHolderOne extends ViewHolderBase{
		ImageView iv_item;
		ImageView iv_one;
		ImageView iv_vedio;
	}
	/**
	 * Each further subclass adds one more picture slot, up to iv_four in ViewHolderFour.
	 */
	class ViewHolderTwo extends ViewHolderOne{
		ImageView iv_item;
		ImageView iv_two;
	}
	
	class ViewHolderThree extends ViewHolderTwo{
		ImageView iv_item;
		ImageView iv_three;
	}
	
	class ViewHolderFour extends ViewHolderThree{
		ImageView iv_item;
		ImageView iv_four;
	}
}
