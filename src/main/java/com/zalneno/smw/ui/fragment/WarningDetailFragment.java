/*
 * Shows the details of one warning: its title, HTML text and an image. The fragment arguments give
 * a key, which is matched against each entry's shortTitle, and an image URL. findView first parses
 * a JSON list cached in shared preferences. If that yields no match, it fetches the list from
 * ServiceProxy and caches any non-empty reply. Parsing picks the matching entry into noticeItem
 * and posts loadView to the UI thread to fill the views. findView also cancels the notifications
 * whose ids NotificationUtil holds.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.model.WarningDesResponse;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.NotificationUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@NBSInstrumented
public class WarningDetailFragment extends BaseFragment implements
        View.OnClickListener {
    private static final String TAG = "WarningDetailFragment";
    private LinearLayout ll;
    public LinearLayout llMainContainer;
    public LinearLayout llTitlebar;
    public NumButton btn_topleft;
    public NumButton btn_topright;
    public ImageView message_detail_img;
    public TextView tvTitle, message_detail_content;
    private DisplayImageOptions options = null;
    private String imagUrl;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("warning_detail_fragment"), container,
                false);
        // The same drawable stands in while the image loads, when the URL is empty and when
        // loading fails. RGB_565 uses 2 bytes per pixel instead of 4, and the image fades in over
        // 300 ms.
        int imgid=CommonUtil.getCourseDrawableID(mContext);
        options = new DisplayImageOptions.Builder() //
                .showImageForEmptyUri(imgid) //
                .showImageOnLoading(imgid) //
                .showImageOnFail(imgid) //
                .resetViewBeforeLoading(true) //
                .cacheInMemory(true) //
                .cacheOnDisk(true) //
                .considerExifParams(true) //
                .displayer(new FadeInBitmapDisplayer(300)) //
                .bitmapConfig(Bitmap.Config.RGB_565) //
                .build();
        // parseServiceRecord compares entries against warningImg, so the key must be read before
        // any parse runs. Without arguments, both fields stay null and no image is loaded.
        Bundle data = getArguments();
        if (data != null) {
            warningImg = data.getString("WARNING_IMG");
            imagUrl=data.getString("WARNING_IMG_PIC");
        }
        return ll;
    }

    @Override
    protected void findView() {
        llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
        tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        btn_topright.setVisibility(View.GONE);
        message_detail_img=(ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("message_detail_img"));
        message_detail_content=(TextView)ll.findViewById(ResUtil.getResofR(mContext).getId("message_detail_content"));
        // A cached JSON list that holds this warning skips the network call; the cache is only
        // written after a non-empty server reply, and is refreshed when the warning is missing.
        warningDescSet = SpUtils.getStringToSp(mContext,
                "WARNING_INFO_DESC_SET");
        if(warningDescSet!=null&&!warningDescSet.isEmpty()){
            parseServiceRecord(warningDescSet);

        }
        if(noticeItem==null){
            getAllServiceByNet();
        }
        cancelNotification();
    }



    /**
     * Cancels every notification id in NotificationUtil's set; the set itself is not changed here.
     * Any exception, such as from a missing context, is caught and ignored, so the screen still
     * opens.
     */
    private void cancelNotification(){
        try {
            Set<Integer> notificationNumSet= NotificationUtil.getNotificationIDset();
            if(notificationNumSet.size()>0){
                NotificationManager notiManager=(NotificationManager) getContext().getSystemService(mContext.NOTIFICATION_SERVICE);
                Iterator<Integer> it = notificationNumSet.iterator();
                while (it.hasNext()) {
                    notiManager.cancel(it.next());
                }
            }

        }catch (Exception e){

        }
    }
    /**
     * The key matched against shortTitle; it comes from the "WARNING_IMG" argument.
     */
    private String warningImg;
    /**
     * The raw cached JSON list, kept as read from shared preferences.
     */
    String warningDescSet;
    /**
     * The entry that matches warningImg; it stays null until a parse finds one, and loadView shows
     * nothing without it.
     */
    WarningDesResponse noticeItem;

    /**
     * The callback parses the reply before caching it. onFailed does nothing, so a failed fetch
     * leaves the views as the layout defines them.
     */
    private void getAllServiceByNet() {
        ServiceProxy.getInstance(getActivity()).getWarningDesList("97",
                new ServiceProxy.ServiceCallback() {
                    @Override
                    public void onSuccess(String returnjson) {
                        // Logs the full reply under the tag "HomeServiceAddActivity".
                        Log.i("HomeServiceAddActivity", returnjson);
                        if (!TextUtils.isEmpty(returnjson)) {
                            parseServiceRecord(returnjson);
                            SpUtils.putValueToSp(mContext,
                                    "WARNING_INFO_DESC_SET", returnjson);
                        }
                    }

                    @Override
                    public void onFailed(int code) {

                    }
                });
    }



    /**
     * Scans the whole list without stopping at a match, so when several entries share the key the
     * last one wins. For example, if entries 2 and 5 both match, noticeItem is entry 5. Every
     * non-null entry must have a non-null shortTitle. An empty or null string returns early, and
     * an empty list skips loadView.
     */
    private void parseServiceRecord(String returnjson) {

        if (returnjson == null || returnjson.equals("")) {
            return;
        }
        Type type = new TypeToken<ArrayList<WarningDesResponse>>() {
        }.getType();
        List<WarningDesResponse> notices = gson.fromJson(returnjson, type);
        if (notices != null && notices.size() > 0) {

            for (WarningDesResponse item : notices) {
                if (item != null) {
                    if (item.shortTitle.equals(warningImg)) {
                        noticeItem = item;

                    }
                }
            }

            // Called from both the UI thread and the network callback, so view updates are always
            // posted to the UI thread. If the fragment was detached before the reply arrived,
            // getActivity() is null and the views are left alone.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadView();
                }
            });
        }
    }

    /**
     * Fills the title and the HTML-rendered text only when a match exists. The image is requested
     * only for a non-empty URL, with the options built in onCreateView.
     */
    private void loadView(){
        if(noticeItem!=null){
            message_detail_content.setText(Html.fromHtml(noticeItem.txt));
            tvTitle.setText(noticeItem.title);
            if(imagUrl!=null&&!imagUrl.equals("")){
                ImageLoader.getInstance().displayImage(
                        imagUrl,
                        message_detail_img,
                        options,
                        null);

            }

        }

    }

    @Override
    protected void setListener() {
        // The back button is the only control; the hidden right button gets no listener.
        btn_topleft.setOnClickListener(this);

    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            // popBack comes from BaseFragment.
            popBack();
        }
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    /**
     * Field initializers run when the fragment is constructed, so gson is ready before findView or
     * a network reply can call parseServiceRecord.
     */
    private Gson gson = new Gson();



}
