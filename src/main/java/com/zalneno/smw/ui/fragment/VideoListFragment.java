/*
 * Shows a grid of videos as one page of a ChildViewPager, and opens a detail screen when an item
 * is tapped. onCreateView builds the root view once and reuses it, registers it with the pager,
 * binds the grid and asks VoiceInformationAgent for the list. The agent callback parses the reply
 * into groupChatItems and posts a status code to mListHandler. On success, the handler sets a new
 * adapter over that list. Taps index into the same list, and the binding is released in
 * onDestroyView.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalneno.smw.model.VideoListItem;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.ui.activity.VideoDetailActivity;
import com.zalneno.smw.ui.adapter.VideoListItemAdapter;
import com.zalneno.smw.ui.widget.ChildViewPager;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gov.syderia.BeiJingServU.R;

import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class VideoListFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    @BindView(R.id.video_gridview)
    ExtendGridview videoGridview;

    private final VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();
    /**
     * Filled by the agent callback before it posts the success message, then read by the handler
     * and by onItemClick, so all three see the same list.
     */
    List<VideoListItem> groupChatItems;

    VideoListItemAdapter adapter;
    private ChildViewPager bj_news_viewpager;
    private LinearLayout flContent;
    private LayoutInflater mInflater;
    Unbinder unbinder;

    Gson gson = new Gson();

    /**
     * onCreateView registers its root view with this pager, so a pager is needed before the view
     * is built.
     */
    public VideoListFragment(ChildViewPager bj_news_viewpager) {
        this.bj_news_viewpager = bj_news_viewpager;
    }

    /** For the system to restore the page; MainActivity drops the pages it restores and builds them again. */
    public VideoListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view rebuilds. A reused view must first leave its old
        // parent, because Android will not add a view that still has a parent.
        if (flContent == null) {
            mInflater = inflater;
            flContent = (LinearLayout) inflater.inflate(R.layout.video_list_layout, container, false);
        } else {
            ViewGroup parent = (ViewGroup) flContent.getParent();
            if (parent != null) {
                parent.removeView(flContent);
            }
        }
        // Registers the root view with the pager as its page at position 1.
        bj_news_viewpager.setObjectForPosition(flContent, 1);
        // Binds again on every view creation, because onDestroyView unbinds.
        unbinder = ButterKnife.bind(this, flContent);

        videoGridview.setOnItemClickListener(this);

        // The list is fetched again each time the view is created.
        getChatList();
        return flContent;
    }

    @Override
    protected void findView() {
    }

    /**
     * Status codes for mListHandler; only GET_GROUP_CHAT_LIST_SUCCESS has a branch there, and the
     * others reach default and change nothing.
     */
    private static final int GET_GROUP_CHAT_LIST_SUCCESS = 1001;
    private static final int GET_GROUP_CHAT_LIST_FAIL = 1002;
    private static final int NO_MORE_DATA = 1003;
    private static final int NO_NETWORK_STATUS = 1004;

    private void getChatList() {
        voiceInformationAgent.getVideoList(new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                // Success needs HTTP 200, a non-null body and rtnCode "000000"; for example,
                // status 500 or any other rtnCode sends GET_GROUP_CHAT_LIST_FAIL.
                if (status == 200 && jsonObj != null) {
                    if (jsonObj.optString("rtnCode").equals("000000")) {
                        String body = jsonObj.optString("responseData");
                        try {
                            groupChatItems = gson.fromJson(body, new TypeToken<List<VideoListItem>>() {
                            }.getType());
                            // If Gson yields null, for example for an empty responseData,
                            // NO_MORE_DATA is sent instead of success.
                            if (groupChatItems != null) {
                                mListHandler.obtainMessage(GET_GROUP_CHAT_LIST_SUCCESS).sendToTarget();
                            } else {
                                mListHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
                            }
                        } catch (Exception e) {
                            mListHandler.obtainMessage(GET_GROUP_CHAT_LIST_FAIL).sendToTarget();
                            e.printStackTrace();
                        }
                    } else {
                        mListHandler.obtainMessage(GET_GROUP_CHAT_LIST_FAIL).sendToTarget();
                    }
                } else {
                    mListHandler.obtainMessage(GET_GROUP_CHAT_LIST_FAIL).sendToTarget();
                }
            }

        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public Handler mListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case GET_GROUP_CHAT_LIST_SUCCESS:
                    // Each load replaces groupChatItems with a new list, so the adapter is built
                    // again over it; notifyDataSetChanged alone would not show the new list.
                    if (groupChatItems != null) {
                        adapter = new VideoListItemAdapter(getActivity(), groupChatItems);
                        // The reply can arrive after onDestroyView, when the unbinder has cleared
                        // the bound grid field, so the adapter is only attached while the grid is
                        // bound.
                        if (videoGridview != null) {
                            videoGridview.setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes groupChatItems directly, because the adapter is built over that
        // same list in the same order.
        if (position >= 0) {
            VideoListItem dataItem = groupChatItems.get(position);
            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
            // The item goes into the intent as an extra under the key "videoitem", so
            // VideoListItem must be a type putExtra accepts.
            intent.putExtra("videoitem", dataItem);
            getActivity().startActivity(intent);

        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made in onCreateView, and clears the bound grid field.
        unbinder.unbind();
    }
}
