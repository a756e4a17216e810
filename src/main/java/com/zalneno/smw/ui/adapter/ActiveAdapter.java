/*
 * A ViewPager adapter that shows one page per channel item, each page a LinearLayout of rows
 * holding either articles (when isNews) or question threads. instantiateItem inflates a page the
 * first time it is needed and starts its load, and makeCurrentRequest reloads the selected page. A
 * load first replays a SharedPreferences cache keyed by channel and city, then asks the server.
 * Every outcome passes through sendResultMessage, which posts the list to mHandler to build rows,
 * shows or hides the parent's no-more panel, marks the page loaded and notifies the stored
 * callback. Tapping a row opens a web page or a question detail screen.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.proxy.newProxy.QuestionProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.service.module.ActiveView;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.VoiceDetailActivity;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler casts msg.obj to typed lists, which are unchecked casts.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ActiveAdapter extends PagerAdapter {
    // Message codes for mHandler. The two update codes carry the page position in arg1 and the
    // list in obj. PARENT_VISIBILITY only checks whether obj is null.
    private static final int UPDATE_NEWS_MSG = 1;
    private static final int UPDATE_QUESTION_MSG = 2;
    private static final int PARENT_VISIBILITY = 3;

    // Built with the no-argument constructor, so it runs on the looper of the thread that
    // constructs the adapter. All row building for loaded data happens here, not in the network
    // callbacks.
    @SuppressWarnings("deprecation")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ResUtil res = null;
            List<ArticleBasicVo> articList;
            switch (msg.what) {
                case UPDATE_NEWS_MSG:
                    // Drops a result whose position is outside the current page range.
                    if (msg.arg1 >= getCount()) break;
                    res = ResUtil.getResofR(context);
                    articList = (List<ArticleBasicVo>) msg.obj;
                    // The slot is null if the page was never instantiated, so data for an unbuilt
                    // page is dropped. instantiateItem starts a fresh load when it later inflates
                    // that page.
                    LinearLayout container = (LinearLayout) views[msg.arg1];
                    if (container == null) break;
                    // This records how many rows the latest result had. Rows left over from an
                    // earlier, longer result are removed after the loop.
                    child_counts[msg.arg1] = articList.size();
                    // Existing rows are reused by index and only missing ones are inflated. For
                    // example, with 3 rows shown and 5 results, rows 0 to 2 are rebound and rows 3
                    // and 4 are inflated and appended.
                    for (int i = 0; i < articList.size(); i++) {
                        final ArticleBasicVo vo = articList.get(i);
                        View itemview;
                        if (container.getChildCount() > i) {
                            itemview = container.getChildAt(i);
                        } else {
                            int adapter_item = ResUtil.getResofR(context).getLayout("active_adapter_item1");
                            itemview = View.inflate(context, adapter_item, null);
                        }
                        final TextView title = (TextView) itemview.findViewById(res.getId("tv_title"));
                        final TextView summer = (TextView) itemview.findViewById(res.getId("tv_summer"));
                        final ImageView image = (ImageView) itemview.findViewById(res.getId("iv_image"));
                        // Only the row at index 2 hides its id_border view.
                        if (i == 2) {
                            View border = itemview.findViewById(res.getId("id_border"));
                            border.setVisibility(View.GONE);
                        }
                        
                        // 10 dp converted to pixels. It becomes the title's right padding whenever
                        // no image is shown.
                        final int padding = CommonUtil.dip2px(context, 10);
                        title.setText(vo.getName());
                        summer.setText(vo.getSummary());
                        if (vo.getImgUrl() != null) {
                            // The field may hold several comma-separated URLs, and only the first
                            // is displayed. With limit -1 the split keeps empty parts and always
                            // yields at least one element, so "a.jpg,b.jpg" gives "a.jpg" at index
                            // 0.
                            String imgUrl[] = vo.getImgUrl().split(",", -1);
                            //image
                            ImageLoader.getInstance().displayImage(imgUrl[0], image, options, new SimpleImageLoadingListener(){
                                // A failed load hides the image and pads the title in its place. A
                                // completed load restores both, which matters when a row that
                                // earlier failed is reused.
                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    image.setVisibility(View.GONE);
                                    title.setPadding(0, 0, padding, 0);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    image.setVisibility(View.VISIBLE);
                                    title.setPadding(0, 0, 0, 0);
                                }
                            });
                        } else {
                            image.setVisibility(View.GONE);
                            title.setPadding(0, 0, padding, 0);
                        }
                        // A reused row already has the container as its parent, and adding it
                        // again would throw. Only newly inflated rows are added.
                        if (itemview.getParent() == null) {
                            container.addView(itemview);
                        }
                        // The listener is replaced on every bind so that it captures this row's
                        // current article, not one from an earlier result.
                        itemview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //这边做点击事件
                                serviceClicked(vo);
                            }
                        });
                    }
                    // Removes surplus rows left from a longer earlier list. With 5 children and 3
                    // results this calls removeViews(3, 2). When the counts are equal the count is
                    // 0 and nothing is removed.
                    container.removeViews(articList.size(), container.getChildCount() - articList.size());
                    break;
                case UPDATE_QUESTION_MSG:
                    if (msg.arg1 >= getCount()) break;

                    res = ResUtil.getResofR(context);
                    List<QuestionThreadModel> questionlist = (List<QuestionThreadModel>) msg.obj;
                    LinearLayout container2 = (LinearLayout) views[msg.arg1];
                    if (container2 == null) break;
                    child_counts[msg.arg1] = questionlist.size();
                    for (int i = 0; i < questionlist.size(); i++) {
                        final QuestionThreadModel vo = questionlist.get(i);
                        View itemview;
                        if (container2.getChildCount() > i) {
                            itemview = container2.getChildAt(i);
                        } else {
                            // Question rows use their own layout, active_adapter_item2, but share
                            // the reuse-by-index scheme of the article branch.
                            int adapter_item = ResUtil.getResofR(context).getLayout("active_adapter_item2");
                            itemview = View.inflate(context, adapter_item, null);
                        }
                        TextView title = (TextView) itemview.findViewById(res.getId("tv_title"));
                        TextView summer = (TextView) itemview.findViewById(res.getId("tv_summer"));
                        TextView state = (TextView) itemview.findViewById(res.getId("tv_state"));
                        ImageView header = (ImageView) itemview.findViewById(res.getId("tv_header"));
                        // Visibility is reset first because an earlier bind may have left a reused
                        // row INVISIBLE.
                        state.setVisibility(View.VISIBLE);
                        // Status 0 and 8 each map to a fixed drawable. Any other status shows the
                        // answered drawable only if an answer was parsed; otherwise the state view
                        // is hidden but keeps its space.
                        switch (vo.getStatus()){
                            case 0:
                                int id1 = res.getDrawable("ic_status_unapplied");
                                state.setCompoundDrawablesWithIntrinsicBounds(id1, 0, 0, 0);
                                break;
                            case 8:
                                int id2 = res.getDrawable("ic_status_resolved");
                                state.setCompoundDrawablesWithIntrinsicBounds(id2, 0, 0, 0);
                                break;
                            default:
                                if(vo.getAnswerContent() != null){
                                    int id3 = res.getDrawable("ic_status_answered");
                                    state.setCompoundDrawablesWithIntrinsicBounds(id3, 0, 0, 0);
                                }else{
                                    state.setVisibility(View.INVISIBLE);
                                }
                                break;
                        }
                        title.setText(vo.getUserName());
                        // Content goes through filter, so a missing or empty body never clears the
                        // summary text.
                        summer.setText(filter(vo.getContent()));
                        //header
                        if(!vo.getUserId().isEmpty()){
                            ImageLoader.getInstance().displayImage(
                                    ServerConfig.getAvatarUrl()
                                            + vo.getUserId() + ".jpg" + MyHomePageFragment.getTag(context), header, options, null);
                        }
                        if (itemview.getParent() == null) {
                            container2.addView(itemview);
                        }
                        itemview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //这边做点击事件
                                Intent intent = new Intent(context, VoiceDetailActivity.class);
                                intent.putExtra("event_id", vo.getEventId());
                                intent.putExtra("source", 0);
                                intent.putExtra("status", vo.getStatus());
                                context.startActivity(intent);
                            }
                        });
                    }
                    container2.removeViews(questionlist.size(), container2.getChildCount() - questionlist.size());
                    break;
                case PARENT_VISIBILITY:
                    // A null obj hides the no-more panel and any non-null obj shows it.
                    // sendResultMessage sends null after a success and 1 after a first failure on
                    // the selected page.
                    parent.setNomorePanelVisible(msg.obj != null);
                    break;
            }
        }
    };

    // Returns two spaces for null or empty text; otherwise returns the text unchanged.
    private static String filter(String text) {
        return TextUtils.isEmpty(text) ? "  " : text;
    }

    // Routes a tapped article. Three names get special handling by exact match on vo.getName().
    // After that, outer articles open PluginActivity with getOuterUrl() and all others with
    // getPubPath(). The active account, if any, supplies the user id for the statistics event;
    // without one, an empty id is sent.
    private void serviceClicked(ArticleBasicVo vo) {
        String userId = "";
		UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
        if (userModel != null) {
        	userId = userModel.getmUserid();
        }
        String imgUrl = null;
        String url = vo.getOuterUrl();
        // This name opens another app through AppUtil.openApp and returns before any statistics
        // event or plugin page.
        if("北京交警".equals(vo.getName())){
            AppUtil.openApp(context, "com.zcbl.bjjj_driving", "http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving");
            return;
        }else if("药品快送".equals(vo.getName())){
            // Adds a from parameter, then a phone parameter when the account has a mobile number.
            // For example, outer URL U with number N becomes U?from=12&phone=N.
            url += "?from=12";
            if(userModel != null && !TextUtils.isEmpty(userModel.getmMobileNum())){
                url += "&phone=" + userModel.getmMobileNum();
            }
        }else if("充值".equals(vo.getName())){
            // This name opens LoadActivity instead of a web page and sends no statistics event.
            Intent intent = new Intent(context, LoadActivity.class);
            context.startActivity(intent);
            return;
        }
        // An outer article with a null URL does nothing at all, not even the statistics event.
        if (vo.isOuter()) {
            if (url != null) {
                String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                StatisticProxy.getInstance().onEvent(context, "m0101", cityId,
                        CommonUtil.getVersion(context), "clk_news",
                        vo.getName(), "", userId);
                // The outer URL, possibly extended above, is loaded, while the share link still
                // uses the article's pubPath.
                Intent intent = new Intent(context, PluginActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "资讯详情");
                Log.d("TAG1",url+"2323");
                intent.putExtra("is_micro_topic", true);
                intent.putExtra("is_hide_collect", true);
                intent.putExtra("display_top_bar", false);
                intent.putExtra("serviceid", "");
                intent.putExtra("shared_url", vo.getPubPath());
                intent.putExtra("shared_content", vo.getSummary());
                intent.putExtra("shared_title", vo.getName());
                // The extra is true only when superState is exactly "1". Calling equals on the
                // literal also handles a null field.
                intent.putExtra("superState", "1".equals(vo.superState));
                intent.putExtra("serviceSuperUrl", vo.serviceSuperUrl);
                imgUrl = vo.getImgUrl();
                if(imgUrl != null){
                    // Both serviceSuperImage and shared_image get the first comma-separated image
                    // URL. Both are left unset when the article has no image.
                    intent.putExtra("serviceSuperImage", imgUrl.split(",", -1)[0]);
                }
                intent.putExtra("serviceSuperNav", vo.serviceSuperNav);
                intent.putExtra("serviceSuperShareDes", vo.serviceSuperShareDes);
                if(imgUrl != null){
                    intent.putExtra("shared_image", imgUrl.split(",", -1)[0]);
                }
                context.startActivity(intent);
            }
        } else {
            // Non-outer articles use pubPath as both the loaded URL and the shared URL. The
            // name-specific URL changes above are not applied here.
            String cityId = SpUtils.getStringToSp(context,
                    "selected_city_code");
            StatisticProxy.getInstance().onEvent(context, "m0101", cityId,
                    CommonUtil.getVersion(context), "clk_news", vo.getName(),
                    "", userId);
            Intent intent = new Intent(context,
                    com.zalneno.smw.ui.activity.PluginActivity.class);
            intent.putExtra("url", vo.getPubPath());
            intent.putExtra("title", "资讯详情");
            intent.putExtra("is_micro_topic", true);
            intent.putExtra("is_hide_collect", true);
            intent.putExtra("display_top_bar", false);
            intent.putExtra("serviceid", "");
            intent.putExtra("shared_url", vo.getPubPath());
            intent.putExtra("shared_content", vo.getSummary());
            intent.putExtra("shared_title", vo.getName());
            intent.putExtra("superState", "1".equals(vo.superState));
            intent.putExtra("serviceSuperUrl", vo.serviceSuperUrl);
            imgUrl = vo.getImgUrl();
            if(imgUrl != null){
                intent.putExtra("serviceSuperImage", imgUrl.split(",", -1)[0]);
            }
            intent.putExtra("serviceSuperNav", vo.serviceSuperNav);
            intent.putExtra("serviceSuperShareDes", vo.serviceSuperShareDes);
            if(imgUrl != null){
                intent.putExtra("shared_image", imgUrl.split(",", -1)[0]);
            }
            context.startActivity(intent);
        }
    }

    // One page per entry. views, child_counts and loaded are parallel arrays sized from this list
    // in the constructor.
    List<ChannelItem> channelItems;
    ActiveView parent;
    // The inflated page per position. It is kept after destroyItem, so instantiateItem reuses it
    // without reloading.
    View[] views;
    // Number of rows in the latest result bound for each page.
    int[] child_counts;
    // Set once any result, success or failure, has passed through sendResultMessage for that page.
    // Only the first failure may show the no-more panel.
    boolean[] loaded;
    VoiceInformationAgent voiceInformationAgent;
    Context context;
    // Stored by makeCurrentRequest. From then on it receives every result, including those from
    // loads started by instantiateItem.
    OnRequestCallback callback;
    public boolean isNews;
    // Image options shared by article thumbnails and question avatars.
    DisplayImageOptions options;

    // parent must be non-null because the context comes from it. The placeholder used while
    // loading, for an empty URI and on failure depends on isNews. Images are cached in memory and
    // on disk and fade in over 300 ms.
    public ActiveAdapter(List<ChannelItem> channelItems, ActiveView parent, boolean isNews) {
        this.channelItems = channelItems;
        this.parent = parent;
        context = parent.getContext();
        this.isNews = isNews;
        voiceInformationAgent = new VoiceInformationAgent();
        views = new View[channelItems.size()];
        child_counts = new int[channelItems.size()];
        loaded = new boolean[channelItems.size()];
        int default_image_id ;
        if(isNews){
            default_image_id = ResUtil.getResofR(context).getDrawable("com_loading_new_110");
        }else{
            default_image_id = ResUtil.getResofR(context).getDrawable("icon_default_head");
        }
        options  = new DisplayImageOptions.Builder()
                        .showImageOnLoading(default_image_id)
                        .showImageForEmptyUri(default_image_id)
                        .showImageOnFail(default_image_id).cacheInMemory(true)
                        .cacheOnDisk(true).considerExifParams(true)
                        .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    @Override
    public int getCount() {
        return channelItems.size();
    }

    public ChannelItem getItem(int position) {
        return channelItems.get(position);
    }

    // instantiateItem returns the page view itself as the key, so identity is the match.
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // Detaches the page but keeps views[position], so its rows and data survive until the page is
    // instantiated again.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View child = views[position];
        if (child != null) {
            container.removeView(child);
        }
    }

    // Row count of the latest result for the page; 0 before any successful bind.
    public int getChildCount(int position) {
        return child_counts[position];
    }

    public boolean isLoaded(int position) {
        return loaded[position];
    }

    // Only the first call for a position inflates the page and starts its load. Later calls just
    // reattach the kept view.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (views[position] == null) {
            int layout = ResUtil.getResofR(context).getLayout("active_adapter_view");
            views[position] = View.inflate(context, layout, null);
            if (isNews) {
                makeMorePlainArticleRquest(position);
            } else {
                queryTreasureList(position);
            }
        }
        container.addView(views[position]);
        return views[position];
    }

    // With no channels, the callback is told true at once and is not stored. Otherwise it is
    // stored and a load starts for selectedItem.
    public void makeCurrentRequest(int selectedItem, OnRequestCallback callback) {
        if (getCount() == 0) {
            if (callback != null) {
                callback.onRequest(true);
            }
        } else {
            this.callback = callback;
            if (isNews) {
                makeMorePlainArticleRquest(selectedItem);
            } else {
                queryTreasureList(selectedItem);
            }
        }
    }

    // Cached data is posted at once, then the network result follows. The handler may therefore
    // bind the same page twice, and the second bind reuses the rows from the first.
    private void makeMorePlainArticleRquest(final int position) {
        if (channelItems.isEmpty()) {
            sendResultMessage(UPDATE_NEWS_MSG, false, null, position);
            return;
        }
        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
        String channelName = channelItems.get(position).channelName;
        final String cacheKey = getCacheKey(channelName, cityId);
        String cache = SpUtils.getStringToSp(context, cacheKey);
        // The cache holds the body of an earlier successful response, written below.
        if (cache.length() > 0) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<ArticleBasicVo>>() {
            }.getType();
            List<ArticleBasicVo> articList = gson.fromJson(cache, type);
            sendResultMessage(UPDATE_NEWS_MSG, true, articList, position);
        }
        // The page size requested is the parent's item count.
        String itemcount = Integer.toString(parent.getItemCount());
        voiceInformationAgent.getVoiceInformationListByChannelName(new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int status, JSONObject jsonObj) {
                        // Success needs status 200, a head.rtnCode of "000000" and a non-empty
                        // parsed list. Only then is the body written to the cache, so an empty or
                        // failed reply keeps the older cache.
                        if (status == 200 && jsonObj != null) {
                            if (jsonObj.optJSONObject("head").optString(
                                    "rtnCode").equals("000000")) {
                                String body = jsonObj.optString("body");
                                List<ArticleBasicVo> articList;
                                try {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<ArticleBasicVo>>() {
                                    }.getType();
                                    articList = gson.fromJson(body, type);
                                    if (articList != null
                                            && articList.size() > 0) {
                                        SpUtils.putValueToSp(context, cacheKey, body);
                                        sendResultMessage(UPDATE_NEWS_MSG,
                                                true, articList, position);
                                    } else {
                                        sendResultMessage(UPDATE_NEWS_MSG,false, null, position);
                                    }
                                } catch (Exception e) {
                                    sendResultMessage(UPDATE_NEWS_MSG, false,null, position);
                                    e.printStackTrace();
                                }
                            } else {
                                sendResultMessage(UPDATE_NEWS_MSG, false, null,position);
                            }
                        } else {
                            sendResultMessage(UPDATE_NEWS_MSG, false, null,position);
                        }
                    }
                }, channelName, 0 + "", "0", itemcount, null
        );
    }

    // On success the update message is always posted, and the no-more panel is hidden if this page
    // is the one selected. On failure the panel is shown only for the selected page and only
    // before its first result. For example, a failed first load of selected page 2 shows the
    // panel; a later failure there does not post anything.
    private void sendResultMessage(int msg, boolean sucess, Object obj, int position) {
        int selected = parent.getViewPager().getCurrentItem();
        if (sucess) {
            mHandler.obtainMessage(msg, position, 0, obj).sendToTarget();
            if (selected == position) {
                mHandler.obtainMessage(PARENT_VISIBILITY, null).sendToTarget();
            }
        } else {
            if (!loaded[position] && selected == position) {
                mHandler.obtainMessage(PARENT_VISIBILITY, 1).sendToTarget();
            }
        }
        loaded[position] = true;
        // The callback runs directly on the thread that called this method, not through mHandler.
        if (callback != null) {
            callback.onRequest(sucess);
        }
    }

    // Channel id "999999" loads the user's own questions through QuestionProxy without any cache.
    // Every other channel replays its cache, then calls VoiceProxy.
    private void queryTreasureList(final int position) {
        if (channelItems.isEmpty()) {
            sendResultMessage(UPDATE_QUESTION_MSG, false, null, position);
            return;
        }
        ChannelItem mChannel = channelItems.get(position);
        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
        // The question branch keys both the request and the cache on channelId, while the article
        // branch uses channelName.
        String channelName = mChannel.channelId;
        final String itemcount = Integer.toString(parent.getItemCount());
        if (channelName.equals("999999")) {
            QuestionProxy.getInstance(context).getMyQuestionList("1", itemcount, new QuestionProxy.QuestionListCallback() {
                        @Override
                        public void onSuccess(int PageNo, int RecordsNo, List<QuestionThreadModel> questionlist) {
                            if (questionlist != null) {
                                boolean result = false;
                                // An empty list is reported as a failure, so the handler binds no
                                // rows for it.
                                if (questionlist.size() > 0) {
                                    result = true;
                                }
                                sendResultMessage(UPDATE_QUESTION_MSG, result,
                                        questionlist, position);
                            } else {
                                sendResultMessage(UPDATE_QUESTION_MSG, false,
                                        null, position);
                            }
                        }

                        @Override
                        public void onSuccess(int rowEnd, List<QuestionThreadModel> toplist, List<QuestionThreadModel> questionlist) {
                            // This overload ignores toplist and forwards rowEnd as the page number
                            // to the overload above.
                            onSuccess(rowEnd, 0, questionlist);
                        }

                        @Override
                        public void onFailed(int rtnCode) {
                            sendResultMessage(UPDATE_QUESTION_MSG, false, null,
                                    position);
                        }
                    }
            );

        } else {
            final String cacheKey = getCacheKey(channelName, cityId);

            String cache = SpUtils.getStringToSp(context, cacheKey);
            // The cache holds the whole response JSON. A parse error leaves the list null, which
            // is reported as a failure.
            if (cache.length() > 0) {
                List<QuestionThreadModel> questionlist = null;
                try {
                    questionlist = parseQuestionList(new JSONObject(cache));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                boolean result = false;
                if (questionlist != null) {
                    result = true;
                }
                sendResultMessage(UPDATE_QUESTION_MSG, result, questionlist,
                        position);
            }
            VoiceProxy.getInstance(context).getQuestionInfoList("1", itemcount,
                    cityId, channelName, new BaseProxy.DefaultRequestCallback() {
                        @Override
                        public void onSuccess(String jsonString) {
                            JSONObject body = null;
                            try {
                                body = new JSONObject(jsonString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The raw response is stored before parsing, whatever
                            // parseQuestionList then returns. A body without resultList yields
                            // null and a failure.
                            SpUtils.putValueToSp(context, cacheKey, jsonString);
                            List<QuestionThreadModel> questionlist = parseQuestionList(body);
                            sendResultMessage(UPDATE_QUESTION_MSG,
                                    questionlist != null, questionlist,
                                    position);
                        }

                        @Override
                        public void onFail(String rtnCode, String rtnMsg) {
                            sendResultMessage(UPDATE_QUESTION_MSG, false, null,
                                    position);
                        }
                    }
            );
        }
    }

    // Returns null when the JSON is null or has no resultList array. Otherwise it returns a list,
    // possibly empty, that skips non-object entries. Missing fields become "" or 0 through the opt
    // getters, and only the first entry of the comment array is read.
    protected ArrayList<QuestionThreadModel> parseQuestionList(JSONObject questionjson) {
        ArrayList<QuestionThreadModel> questionlist = null;
        if (questionjson != null) {
            JSONArray questionArray = questionjson.optJSONArray("resultList");
            if (questionArray != null) {
                questionlist = new ArrayList<>();
                for (int i = 0; i < questionArray.length(); i++) {
                    JSONObject subObject = questionArray.optJSONObject(i);
                    if (subObject != null) {
                        QuestionThreadModel model = new QuestionThreadModel();
                        model.setEventId(subObject.optString("event_id"));
                        model.setCommentNum(subObject.optString("comment_num"));
                        model.setUserId(subObject.optString("user_id"));
                        model.setUserName(subObject.optString("user_name"));
                        model.setUserPhoto(subObject.optString("user_photo"));
                        model.setContent(subObject.optString("content"));
                        model.setCreateTime(subObject.optString("create_time"));
                        model.setImageUrl(subObject.optString("image_url"));
                        model.setStatus(subObject.optInt("status"));
                        model.setAddress(subObject.optString("address"));
                        model.setIsNetReply(subObject.optInt("is_netReply"));
                        model.setIsTop(subObject.optInt("is_top"));
                        JSONArray commentarray = subObject.optJSONArray("comment");
                        if (commentarray != null) {
                            JSONObject commentobj = commentarray.optJSONObject(0);
                            if (commentobj != null) {
                                // optString returns "" rather than null for a missing key. The
                                // reply fields below are therefore set whenever a first comment
                                // object exists, and the handler then treats the thread as
                                // answered.
                                if (commentobj.optString("replier_name") != null) {
                                    model.setCommentUserType(commentobj.optInt("user_type"));
                                    model.setReplierName(commentobj.optString("user_name"));
                                    model.setAnswerContent(commentobj.optString("answer_content"));
                                    model.setIsAccept(commentobj.optInt("is_accept"));
                                    model.setmAnswerUserId(commentobj.optString("user_id"));

                                }

                            }
                        }
                        questionlist.add(model);
                    }
                }
            }
        }
        return questionlist;
    }

    // Prefixes news and question keys differently so that the two modes never share a cache entry.
    // For example, news channel X in city C gives "_NEWS_CACHE_X_C".
    private String getCacheKey(String channelItem, String cityCode) {
        return (isNews ? "_NEWS_CACHE_" : "_QUES_CACHE_") + channelItem + "_"
                + cityCode;
    }

    // success mirrors the flag given to sendResultMessage. A load that replays a cache and then
    // gets a reply reports twice.
    public static interface OnRequestCallback {
        void onRequest(boolean success);
    }
}
