/*
 * Shows the interest tags available for the user's selected city and lets the user mark and save
 * them. The full tag list comes from a per-city SharedPreferences cache or, failing that, from
 * ServiceProxy. The user's earlier choices are then applied from a second cache or from the
 * server. Each step hands off to the next by posting a message to mHandler, and all steps share
 * beanList, which ends up in a TagGridViewWrapper. findView must run before any loading, because
 * the loading and content panels it binds are touched by every handler branch.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.LikeTagModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.ChannelManager;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.TagGridViewWrapper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SetLikeTagFragment extends BaseFragment implements View.OnClickListener {

	
	/**
	 * Message codes for mHandler; server callbacks post these rather than touching views, so every
	 * view update happens in handleMessage.
	 */
	private static final int GET_ALL_TAGS_LIST = 10001;
	  private static final int GET_ALL_TAGS_LIST_FAIL = 10002;
    private static final int GET_ALL_TAGS_SELECTED_LIST = 10003;
    private static final int UPDATE_USER_TAGS_SUCCESS = 10004;
    private static final int UPDATE_USER_TAGS_FAIL = 10005;
	protected CircleView mCircleView;
	LinearLayout pageLoading;
	public LinearLayout content_panel;
	private LinearLayout no_more_data_panel;
	private Button btnSave;
	private TextView skipSet;
	public TextView tvTitle;
	public NumButton btn_topleft;
	public NumButton btn_topright;
	/**
	 * Created only in setTaglist, so it stays null until a tag list has been shown; the save click
	 * checks for this.
	 */
	private TagGridViewWrapper gridViewWrapper;
	/**
	 * 兴趣标签数据源
	 */
	private List<LikeTagModel> beanList = new ArrayList<LikeTagModel>();
	public LinearLayout llMainContainer;
	private LayoutInflater mInflater;
	private View ll;
	// 用来区分数据是首页用户区域设置调用，还是从设置界面里进入的
	public boolean fromSetting = false;
	/**
	 * Optional listener supplied through setHandler; it receives message 31 on save success, save
	 * failure, skip and key-down, and each send is skipped when it is null.
	 */
	private Handler sHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		ll = inflater.inflate(
				ResUtil.getResofR(mContext).getLayout(
						"layout_set_like_tag_fragment"), container, false);
		return ll;
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates the fragment, and handleMessage runs there.
	 */
	final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Restarts the whole load through getTagData.
			case -2222222:
				getTagData();
				break;
			// beanList is already filled here. An absent, empty or empty-array selection cache
			// falls back to getSelectedTags; otherwise every tag whose id matches a cached
			// selection is marked checked before the grid is shown.
			case GET_ALL_TAGS_LIST:
				String selectedjson = getSelectedCachedList(mContext);
				if (selectedjson != null && !selectedjson.isEmpty()) {
					Gson gson = new Gson();
					Type listType = new TypeToken<List<LikeTagModel>>() {
					}.getType();
					List<LikeTagModel> selectedlist;
					if (gson instanceof Gson) {
						selectedlist = (List<LikeTagModel>) NBSGsonInstrumentation.fromJson(gson, selectedjson, listType);
					} else {
						selectedlist = (List<LikeTagModel>) gson.fromJson(selectedjson, listType);
					}
					if (selectedlist.size() == 0) {
						getSelectedTags();
					} else {
						for (LikeTagModel temp : selectedlist) {
							for (LikeTagModel model : beanList) {
								if (model.id.equals(temp.id)) {
									model.checked = true;
								}
							}
						}
						mHandler.obtainMessage(GET_ALL_TAGS_SELECTED_LIST).sendToTarget();
					}
				} else {
					getSelectedTags();
				}

				break;
			// Final step of a successful load: builds the grid from beanList, then swaps the
			// spinner for the content panel.
			case GET_ALL_TAGS_SELECTED_LIST:
				setTaglist();
				if (mCircleView != null) {
					mCircleView.stopRender();
				}
				pageLoading.setVisibility(View.GONE);
				content_panel.setVisibility(View.VISIBLE);
				break;
			// Same panel swap as the success case but without building a grid, so the content
			// panel shows no tags.
			case GET_ALL_TAGS_LIST_FAIL:
				if (mCircleView != null) {
					mCircleView.stopRender();
				}
				pageLoading.setVisibility(View.GONE);
				content_panel.setVisibility(View.VISIBLE);
				break;

			// A successful save notifies sHandler and leaves the page; a failed save only notifies
			// and keeps the page open so the user can retry.
			case UPDATE_USER_TAGS_SUCCESS:
				DialogUtil.toast(getActivity(), "保存成功");
				if (sHandler != null) {
					sHandler.obtainMessage(31).sendToTarget();
				}
				popBack();
				break;
			case UPDATE_USER_TAGS_FAIL:
				DialogUtil.toast(getActivity(), "操作失败,请稍后再试！");
				if (sHandler != null) {
					sHandler.obtainMessage(31).sendToTarget();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Shows the spinner, records under "opened_set_tag_page" plus the city code that the page was
	 * opened, then uses the cached tag list when it parses to a non-empty list and fetches from
	 * the server otherwise.
	 */
	private void getTagData() {
		pageLoading.setVisibility(View.VISIBLE);
		if (mCircleView != null) {
			mCircleView.startRender();
		}
		String selectCity = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		SpUtils.putValueToSp(mContext, "opened_set_tag_page"+selectCity, true);
		String tagsjson = getCachedList(mContext);
		if (tagsjson != null && !tagsjson.isEmpty()) {
			Gson gson = new Gson();
			Type listType = new TypeToken<List<LikeTagModel>>() {
			}.getType();
			if (gson instanceof Gson) {
				beanList = (List<LikeTagModel>) NBSGsonInstrumentation.fromJson(gson, tagsjson, listType);
			} else {
				beanList = (List<LikeTagModel>) gson.fromJson(tagsjson, listType);
			}
			if (beanList.size() == 0) {
				getAllTags();
			} else {
				mHandler.obtainMessage(GET_ALL_TAGS_LIST).sendToTarget();
			}
		} else {
			getAllTags();
		}
	}

	/**
	 * Must be called before the user acts for the message-31 notifications to reach anyone.
	 */
	public void setHandler(Handler hd) {
		this.sHandler = hd;
	}

	public void setSource(boolean from) {
		this.fromSetting = from;
	}

	public void onResume() {
		super.onResume();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void findView() {
		View topbar = (View) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("top_title"));
		tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("tv_toptitle"));
		tvTitle.setText("设置服务兴趣");
		btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext)
				.getDrawable("btn_back"));
		btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("btn_topright"));
		btn_topright.setVisibility(View.INVISIBLE);
		no_more_data_panel = (LinearLayout) ll.findViewById(ResUtil
				.getResofR(mContext).getId("no_more_data_panel"));
		btnSave = (Button) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("btnSave"));
		skipSet = (TextView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("skipSet"));
		// In the settings layout the top bar is shown, the button reads "save" and the skip link
		// is hidden; otherwise the layout's defaults are kept.
		if (fromSetting) {
			topbar.setVisibility(View.VISIBLE);
			btnSave.setText("保存");
			skipSet.setVisibility(View.GONE);
		}
		pageLoading = (LinearLayout) ll.findViewById(ResUtil.getResofR(
				mContext).getId("whole_page_loading"));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mCircleView = new CircleView(mContext, ResUtil.getResofR(mContext)
				.getDrawable(AppConfig.localrefresh));
		mCircleView.setLayoutParams(params);
		pageLoading.addView(mCircleView);
		content_panel = (LinearLayout) ll.findViewById(ResUtil.getResofR(
				mContext).getId("content_panel"));
		
		// Both branches set true, so getChannelOk is true exactly when
		// ServerConfig.ENABLE_DYMANIC_TABVIEW is set, whatever the stored flag says.
		boolean getChannelOk = false;
		boolean dymanicOk = SpUtils.getBooleanToSp(getActivity(),
				"get_dymanic_channel_name_ok", false);
		if (ServerConfig.ENABLE_DYMANIC_TABVIEW) {
			if (dymanicOk) {
				getChannelOk = true;
			} else {
				getChannelOk = true;
			}
		}

		boolean networkStatus = ((AppContext) getActivity()
				.getApplicationContext()).getNetworkAvailable();

		// When offline or when the flag is off, the retry panel appears over a spinning loader;
		// tapping it is the only way to continue.
		if (networkStatus && getChannelOk) {
			getTagData();
		}else{
			no_more_data_panel.setVisibility(View.VISIBLE);
			pageLoading.setVisibility(View.VISIBLE);
			if(mCircleView!=null){
				mCircleView.startRender();
			}
		}
		
	}
	
    /**
     * Cache keys append the selected city code, so each city keeps its own lists; for city code
     * "gz" the key is "ALL_TAG_CACHEgz".
     */
    public static String getCachedList(Context context){
    	String citycode = SpUtils.getStringToSp(context,"selected_city_code");
        return SpUtils.getStringToSp(context, "ALL_TAG_CACHE"+citycode);
    }
    
    public static String getSelectedCachedList(Context context){
    	String citycode = SpUtils.getStringToSp(context,"selected_city_code");
        return SpUtils.getStringToSp(context, "ALL_SELECTED_TAG_CACHE"+citycode);
    }
    
    /**
     * Empty or null JSON is ignored, so a blank server reply never overwrites a usable cache.
     */
    public static void saveCacheList(Context context, String json){
    	if (TextUtils.isEmpty(json))
            return;
    	String citycode = SpUtils.getStringToSp(context,"selected_city_code");
    	String key = "ALL_TAG_CACHE"+citycode;
    	SpUtils.putValueToSp(context, key, json);
	}
	
    /**
     * Unlike saveCacheList this writes even empty input, which makes GET_ALL_TAGS_LIST fall back
     * to the server on the next load.
     */
    public static void saveSelectedCacheList(Context context, String json){
    	String citycode = SpUtils.getStringToSp(context,"selected_city_code");
    	String key = "ALL_SELECTED_TAG_CACHE"+citycode;
		SpUtils.putValueToSp(context, key, json);
	}

	/**
	 * Wraps the current beanList in a new grid and appends its view to the "container" layout; the
	 * listener keeps the save button enabled and styled only while the grid reports true.
	 */
	private void setTaglist() {
		gridViewWrapper = new TagGridViewWrapper(getActivity(), beanList);

		View view = gridViewWrapper.getView();

		LinearLayout container = (LinearLayout) ll.findViewById(ResUtil
				.getResofR(mContext).getId("container"));

		gridViewWrapper
				.setAllSelectListener(new TagGridViewWrapper.AllSelectListener() {

					@Override
					public void onAllSelectListener(boolean isAllSelect) {
						if (isAllSelect) {
							btnSave.setClickable(true);
							btnSave.setEnabled(true);
							btnSave.setBackgroundResource(ResUtil.getResofR(
									mContext).getDrawable("btn_login"));
						} else {
							btnSave.setClickable(false);
							btnSave.setEnabled(false);
							btnSave.setBackgroundResource(ResUtil.getResofR(
									mContext).getDrawable("btn_login_disable"));
						}

					}
				});

		container.addView(view);
	}

	/**
	 * On success beanList is replaced by the parsed reply before GET_ALL_TAGS_LIST is posted, and
	 * the raw reply is cached for the city; on failure only the fail message is posted.
	 */
	private void getAllTags() {
		String citycode = SpUtils.getStringToSp(mContext,
				"selected_city_code");
		ServiceProxy.getInstance(mContext).getTagList(citycode,
                new ServiceProxy.ServiceCallback() {
                    @Override
                    public void onSuccess(String t) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<LikeTagModel>>() {
                        }.getType();
                        if (gson instanceof Gson) {
                            SetLikeTagFragment.this.beanList = (List<LikeTagModel>) NBSGsonInstrumentation.fromJson(gson, t, listType);
                        } else {
                            SetLikeTagFragment.this.beanList = (List<LikeTagModel>) gson.fromJson(t, listType);
                        }
                        mHandler.obtainMessage(GET_ALL_TAGS_LIST).sendToTarget();
                        saveCacheList(mContext, t);
                    }

                    @Override
                    public void onFailed(int what) {
                        mHandler.obtainMessage(GET_ALL_TAGS_LIST_FAIL).sendToTarget();
                    }
                });
	}
	
	
	/**
	 * Asks the server for this device's saved tags. Every path, including an empty device id,
	 * failure and an empty reply, ends in GET_ALL_TAGS_SELECTED_LIST, so the grid is always shown.
	 * Tags are only marked when matches are found.
	 */
	private void getSelectedTags() {
		String citycode = SpUtils.getStringToSp(mContext,
				"selected_city_code");

		String deviceid = CommonUtil.getDeviceID(mContext);
		if (!deviceid.isEmpty()) {
			ServiceProxy.getInstance(mContext).getUserTags(deviceid, citycode,
					new ServiceProxy.ServiceCallback() {

						@Override
						public void onSuccess(String t) {
							List<LikeTagModel> list = new ArrayList<LikeTagModel>();
							Gson gson = new Gson();
							Type listType = new TypeToken<List<LikeTagModel>>() {
							}.getType();
							List<LikeTagModel> selectedlist;
							if (gson instanceof Gson) {
								selectedlist = (List<LikeTagModel>) NBSGsonInstrumentation.fromJson(gson, t, listType);
							} else {
								selectedlist = (List<LikeTagModel>) gson.fromJson(t, listType);
							}
							if (selectedlist == null || selectedlist.size() == 0) {
								mHandler.obtainMessage(GET_ALL_TAGS_SELECTED_LIST).sendToTarget();
							} else {

								for (LikeTagModel temp : selectedlist) {
									for (LikeTagModel model : beanList) {
										if (model.id.equals(temp.id)) {
											model.checked = true;
										}
									}
								}
								mHandler.obtainMessage(GET_ALL_TAGS_SELECTED_LIST).sendToTarget();
							}
							// The raw reply is cached even when it held no tags.
							saveSelectedCacheList(mContext, t);
						}

						@Override
						public void onFailed(int what) {
							mHandler.obtainMessage(GET_ALL_TAGS_SELECTED_LIST).sendToTarget();

						}
					});
		}else {
			mHandler.obtainMessage(GET_ALL_TAGS_SELECTED_LIST).sendToTarget();
		}
	}
	
	/**
	 * An empty device id is reported as a failure without calling the server.
	 */
	private void updateUserTags(String tags) {
		String citycode = SpUtils.getStringToSp(mContext,
				"selected_city_code");

		String deviceid = CommonUtil.getDeviceID(mContext);
		if (!deviceid.isEmpty()) {
			ServiceProxy.getInstance(mContext).updateUserTags(deviceid, citycode,
					tags, new ServiceProxy.ServiceCallback() {

						@Override
						public void onSuccess(String t) {
							mHandler.obtainMessage(UPDATE_USER_TAGS_SUCCESS).sendToTarget();
						}

						@Override
						public void onFailed(int what) {
							mHandler.obtainMessage(UPDATE_USER_TAGS_FAIL).sendToTarget();

						}
					});
		}else {
			mHandler.obtainMessage(UPDATE_USER_TAGS_FAIL).sendToTarget();
		}
	}
	
	/**
	 * Matches ids case-insensitively, unlike the exact equals used when marking tags from the
	 * caches.
	 */
	private boolean isSelected(String id, List<LikeTagModel> selectedTags){
		for(LikeTagModel model: selectedTags){
			if(model.id.equalsIgnoreCase(id)){
				return true;
			}
		}
		return false;
	}

	@Override
	protected void setListener() {
		btnSave.setOnClickListener(this);
		skipSet.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
		no_more_data_panel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		int id = view.getId();
		if (id == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (id == ResUtil.getResofR(mContext).getId("btnSave")) {
			boolean networkStatus = ((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable();
			if (!networkStatus) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
			} else {
				// Nothing is saved before the grid exists or when it holds no beans; this also
				// keeps uploadTagList from receiving an empty list.
				List<LikeTagModel> beans = gridViewWrapper != null ? gridViewWrapper.getBeans() : null;
				if (beans != null && beans.size() > 0) {
					Gson gson = new Gson();
					String s;
					if (gson instanceof Gson) {
						s = NBSGsonInstrumentation.toJson(gson, beans);
					} else {
						s = gson.toJson(beans);
					}
					// The selection is cached locally before the upload, so the cache reflects the
					// new choice even if the server update fails.
					saveSelectedCacheList(mContext, s);
					uploadTagList(beans);
				}
			}
		} else if (id == ResUtil.getResofR(mContext).getId("skipSet")) {
			 if (sHandler != null) {
				 sHandler.obtainMessage(31).sendToTarget();
			 }
			 popBack();
		}else if (id == ResUtil.getResofR(mContext)
				.getId("no_more_data_panel")) {
			// Retrying only works online: the panel is hidden and ChannelManager is asked to
			// refresh with mHandler as its target.
			boolean networkStatus = ((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable();
			if (networkStatus) {
				no_more_data_panel.setVisibility(View.GONE);
				ChannelManager.getInstance().refreshData(getActivity(),
						mHandler);
			}
		}
		 NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Joins the bean ids with commas, then drops the trailing one; ids "3" and "7" give "3,7," and
	 * then "3,7". The list must be non-empty, or substring gets a negative end index.
	 */
	private void uploadTagList(List<LikeTagModel> beans) {
		String ids = "";
		for (LikeTagModel model : beans) {
			ids = ids + model.id + ",";
		}
		// 去掉末尾的逗号
		ids = ids.substring(0, ids.length() - 1);
		updateUserTags(ids);
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		if (this.sHandler != null) {
			sHandler.obtainMessage(31).sendToTarget();
		}
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

}
