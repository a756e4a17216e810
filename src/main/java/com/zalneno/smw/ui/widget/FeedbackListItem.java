/*
 * Builds and fills one row of a feedback conversation list. newView inflates a sent or received
 * text layout, keeps references to that row's content text, timeline and bubble views, and sets
 * the avatar; bindView then stores the item, decides whether to show a time header and puts the
 * item's content into the text view. Because the view references are instance fields, each
 * instance serves one row, and newView must run before bindView or postToUiThread. Subclasses can
 * hook in through onFinishInflateView and setupView.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.FeedbackItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.ServerDateFormat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import gov.syderia.BeiJingServU.R;

public class FeedbackListItem {

    public enum ItemType {
        SEND_TEXT,
        RECEIVE_TEXT,
        SEND_AUDIO,
        RECEIVE_AUDIO,
        SEND_VIDEO,
        RECEIVE_VIDEO,
        RECEIVE_BROADCAST,
    }

    private Context mContext;
    protected FeedbackItem mBindedModel;
    private TextView mContentTextView;

    private ImageView mErrView;
    private ImageView friend_avatar;

    private String mYesterdayString;
    private static final String TAG="BroadCastItem";
    //判断是否显示时间线
    private static final long TIME_LINE_SPACE = 120 * 1000 ;
    private RelativeLayout mBubbleLayout;
    private RelativeLayout mTimeLine;
    private TextView mTimeLineInfo;


    private DisplayImageOptions options;

    public FeedbackListItem(Context context) {
        mContext = context;
        // Avatar loading shows the default head icon while loading, for an empty URL and on
        // failure; images are cached in memory and on disk and decoded as RGB_565, two bytes per
        // pixel.
        options = new DisplayImageOptions.Builder()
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
     * Only sets the content text view; the other view lookups happen in newView.
     */
    public View initItemViews(Context context, boolean isSentMsg){
        View view;
        if(isSentMsg){
            //发送
            view = View.inflate(context, R.layout.chat_list_item_send_text, null);
        }else{
            //接收
            view = View.inflate(context, R.layout.chat_list_item_receive_text, null);
        }

        mContentTextView=(TextView)view.findViewById(R.id.chat_content);

        return view;
    }

    protected void onFinishInflateView(View convertView, boolean isSend) {

    }

    public View newView(Context context, boolean isSendMsg) {
        View convertView = initItemViews(context,isSendMsg);
        mTimeLine = (RelativeLayout) convertView.findViewById(R.id.timeline);
        mTimeLineInfo = (TextView) convertView.findViewById(R.id.time_line_text);
        mBubbleLayout = (RelativeLayout) convertView.findViewById(com.easemob.redpacket.R.id.bubble);
        mYesterdayString = "昨天";

        // Replaces the constructor's context with the one used to inflate this row.
        mContext = context;

        friend_avatar=(RoundCornerImageView)convertView.findViewById(R.id.friend_avatar);

        if(isSendMsg){
            //发送
            UserModel model = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
            // A sent row loads an avatar only when the active account has a non-empty header photo
            // URL; the URL loaded is built from the avatar base, the user id, ".jpg" and a tag
            // from MyHomePageFragment, not from that stored URL, otherwise the layout's own image
            // stays.
            if(model!=null){
                String vurl = model.getmHeaderPhotoUrl();
                if(!vurl.isEmpty()){

                    String url = ServerConfig.getAvatarUrl()+ model.getmUserid()+".jpg"+ MyHomePageFragment.getTag(mContext);
                    showUserHead(friend_avatar,url);
                }
            }
        }else{
            //接收
            friend_avatar.setImageResource(ResUtil.getResofR(mContext).getDrawable(AppConfig.localAppIcon));
        }
        onFinishInflateView(convertView, isSendMsg);
        return convertView;
    }

    private void showUserHead(ImageView headImg, String httpurl) {
        Log.i("Person", "showUserHead: url = " + httpurl);
        ImageLoader.getInstance().displayImage(httpurl, headImg, options, null);
    }




    /**
     * lastItem is the preceding item and is used only for the time header; null makes the header
     * show.
     */
    public void bindView(Context context, FeedbackItem lastItem,FeedbackItem curItem) {
        mBindedModel =curItem;
        showTimeLineWithCreateTime(lastItem,curItem);

        setupView();
    }

    protected void setupView() {
        mContentTextView.setText(mBindedModel.content);
    }

    public FeedbackItem getMessageModel() {
        return mBindedModel;
    }


    /**
     * Header rules, in order: a null current item or an empty formatted time leaves the header as
     * it was; a current item whose complain_id is the fixed marker hides it; no previous item, or
     * a marked previous one, shows it; otherwise it shows only when the two createtime values are
     * at least TIME_LINE_SPACE apart. Example: items 90000 ms apart keep it hidden, 120000 ms
     * apart show it.
     */
    private void showTimeLineWithCreateTime(FeedbackItem lastModel, FeedbackItem curModel) {
        if (curModel!=null) {
            String msgTime=DateUtil.doGoutongTime(curModel.createtime);
            if (TextUtils.isEmpty(msgTime)){
                return;
            }
            ServerDateFormat format = new ServerDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String curMsgTime = curModel.createtime;
            String time = DateUtil.doGoutongTime(curModel.createtime);
            if("111111111111111".equals(curModel.complain_id)){
                mTimeLine.setVisibility(View.GONE);
                return;
            }

            if(lastModel==null||(lastModel!=null&&"111111111111111".equals(lastModel.complain_id))){
                mTimeLine.setVisibility(View.VISIBLE);
                mTimeLineInfo.setText(time);
                return;
            }
            String lastMsgTime=lastModel.createtime;
            long currentLong=DateUtil.getMillisTime(curMsgTime);
            long lastLong=0;
            // A previous item with no createtime counts as time 0, so the gap becomes the current
            // item's own millisecond value.
            if (lastMsgTime!= null){
                lastLong=DateUtil.getMillisTime(lastMsgTime);
            }

            // Math.abs makes the order of the two times irrelevant.
            if (Math.abs(currentLong-lastLong)>=TIME_LINE_SPACE){
                mTimeLine.setVisibility(View.VISIBLE);
                mTimeLineInfo.setText(time);
            }else{
                mTimeLine.setVisibility(View.GONE);
            }
        }
    }
    private void showMsgTime(String createtime) {
        if (TextUtils.isEmpty(createtime)){

        }
    }

    /**
     * Posts to the bubble view's queue, so the Runnable runs on the UI thread; mBubbleLayout is
     * set only by newView.
     */
    protected void postToUiThread(Runnable runnable) {
        mBubbleLayout.post(runnable);
    }

}
