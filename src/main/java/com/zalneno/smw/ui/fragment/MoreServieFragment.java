/*
 * Shows a two-pane page of service groups: a left list of groups and a grid of the selected
 * group's services, for the page kind given by the from value. When the network is available,
 * onCreateView first renders any JSON cached in SpUtils and then always fetches fresh data through
 * ServiceProxy. Both paths go through setServiceAdapter, which parses with Gson, fills
 * mServiceGroupList and posts a message to mHandler; the handler then changes the views. The
 * handler's success branch uses the adapters built in findView, so findView must run before a
 * success message is handled. Grid taps check the service's access level and the active account,
 * then open login, a real-name prompt or the service page.
 */
package com.zalneno.smw.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.AppConfig.CITYLIST;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.MoreServiceItem;
import com.zalneno.smw.model.MoreServiceResponse;
import com.zalneno.smw.model.MoreServiceResponseList;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.proxy.ServiceProxy.ServiceCallback;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.adapter.MoreServiceItemGridViewAdapter;
import com.zalneno.smw.ui.adapter.MoreServiceListAdapter;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity.SOURCETYPE;

/**
 * Two pages share this class, chosen by from: "2" and "3" each get their own title and cache key.
 * Any other value gets no title and no caching, but it still triggers a fetch when online.
 */
@SuppressLint("ValidFragment")
public class MoreServieFragment extends BaseFragment implements
		OnClickListener, OnItemClickListener {
	/**
	 * SpUtils key holding the last non-empty server JSON for the "3" page;
	 * GOVERN_MORE_SERVICE_LIST_KEY does the same for the "2" page.
	 */
	public static final String LIFE_MORE_SERVICE_LIST_KEY = "life_more_service_list_key";
	public static final String GOVERN_MORE_SERVICE_LIST_KEY = "govern_more_service_list_key";
	/**
	 * Message codes for mHandler: success fills both adapters, fail only hides the loader, and
	 * NO_ANY_SERVICE shows the empty panel.
	 */
	private static final int GET_MORE_SERVICE_LIST_SUCCESS = 1001;
	private static final int GET_MORE_SERVICE_LIST_FAIL = 1002;
	private static final int NO_ANY_SERVICE = 1003;
	TitleView titleView;
	private View mView;
	private GridView moreServiceGridview;
	private ListView mServiceTypeListView;
	private MoreServiceListAdapter mServiceListAdapter;
	/**
	 * Depth-3 groups from the most recent parse; selectposition indexes into it and the grid shows
	 * that group's services.
	 */
	private List<MoreServiceResponse> mServiceGroupList;
	private MoreServiceItemGridViewAdapter mServiceGridViewAdapter;
	protected CircleView mCircleView;
	private LinearLayout pageLoading;
	private RelativeLayout service_content;
	private Gson gson = new Gson();
	private DisplayMetrics dm;
	private int screenWidth;
	private int screenheight;
	public TextView tvTitle;
	public TextView service_background;
	/**
	 * Index of the highlighted group. It survives refreshes and is clamped to 0 in the success
	 * branch.
	 */
	private int selectposition = 0;
	private String mFrom;
	private LinearLayout no_more_data_panel;
	private TextView no_more_data_tv;
	private ImageView no_more_data_img;
	private LayoutInflater mInflater;
	private RelativeLayout top_title;
	/**
	 * Cleared at the start of each fetch. The success branch only applies it when it is non-null,
	 * so otherwise the title set in findView stays.
	 */
	private String titleName;// 标题

	/**
	 * Kept so the second dialog listener can dismiss the dialog it belongs to.
	 */
	private Dialog sDialog = null;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructed the fragment. Parse results arrive here as messages, and all view changes for
	 * them happen in this method.
	 */
	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case GET_MORE_SERVICE_LIST_SUCCESS:
				// The loading views exist only after onCreateView, hence the null check before
				// stopping the spinner and revealing content.
				if (pageLoading != null) {
					if (mCircleView != null) {
						mCircleView.stopRender();
					}
					pageLoading.setVisibility(View.INVISIBLE);
					service_content.setVisibility(View.VISIBLE);
					service_background.setVisibility(View.VISIBLE);
				}
				mServiceListAdapter.setMoreServiceGroupList(mServiceGroupList);
				if (selectposition >= mServiceGroupList.size()) {
					selectposition = 0;
				}
				mServiceListAdapter.setSelectedPosition(selectposition);
				mServiceListAdapter.notifyDataSetChanged();
				// selectposition can be left over from a tap on an earlier, longer list, so it is
				// reset to the first group when the refreshed list is shorter.
				mServiceGridViewAdapter
						.setServiceItemList(mServiceGroupList.isEmpty() ? null
								: mServiceGroupList.get(selectposition).services);
				// A list with no depth-3 entries gives the grid a null item list rather than
				// throwing on get(0).
				mServiceGridViewAdapter.notifyDataSetChanged();
				if (titleName != null) {
					titleView.setTitleText(titleName);
				}

				break;
			// On failure only the loader is hidden; groups already shown from the cache stay on
			// screen.
			case GET_MORE_SERVICE_LIST_FAIL:
				if (pageLoading != null) {
					if (mCircleView != null) {
						mCircleView.stopRender();
					}
					pageLoading.setVisibility(View.INVISIBLE);
					service_content.setVisibility(View.VISIBLE);
					service_background.setVisibility(View.VISIBLE);
				}
				break;
			// Shows the empty panel with its image and text and leaves the content area as it was.
			case NO_ANY_SERVICE:

				pageLoading.setVisibility(View.INVISIBLE);
				if (mCircleView != null) {
					mCircleView.stopRender();
				}
				no_more_data_panel.setVisibility(View.VISIBLE);
				// Drawables and ids are looked up by name through ResUtil rather than through
				// generated R constants.
				no_more_data_img.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_collection_data"));
				no_more_data_tv.setText("空空一片，请稍后再来！");
				break;
			}

		}
	};

	/** For the system to restore the page; mFrom comes back from the arguments. */
	public MoreServieFragment() {
	}

	/** The constructor also keeps from in the arguments, for a page the system restores. */
	public MoreServieFragment(String from) {
		this.mFrom = from;
		// Keeping from in the arguments lets onCreateView read it again on a recreated instance.
		Bundle args = new Bundle();
		args.putString("from", from);
		setArguments(args);
	}

	public void hideTitlebar(boolean isvisible) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// mFrom is always re-read from the arguments, which overrides any value set by the
		// constructor.
		mFrom = getArguments().getString("from");
		mInflater = inflater;
		mView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("more_service_layout"), container, false);
		// Metrics are read only once per instance and reused when the view is recreated;
		// screenWidth feeds the column widths in findView.
		if (dm == null) {
			dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		screenWidth = dm.widthPixels;
		screenheight = dm.heightPixels;
		service_content = (RelativeLayout) mView.findViewById(ResUtil
				.getResofR(mContext).getId("service_content"));
		no_more_data_panel = (LinearLayout) mView.findViewById(ResUtil
				.getResofR(mContext).getId("no_more_data_panel"));
		no_more_data_img = (ImageView) mView.findViewById(ResUtil
				.getResofR(mContext).getId("no_more_data_img"));
		no_more_data_tv = (TextView) mView.findViewById(ResUtil
				.getResofR(mContext).getId("no_more_data_tv"));
		pageLoading = (LinearLayout) mView.findViewById(ResUtil.getResofR(
				mContext).getId("whole_page_loading"));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		// The spinner fills the loading panel; startRender and stopRender are toggled by the cache
		// check below and by the handler.
		mCircleView = new CircleView(mContext, ResUtil.getResofR(mContext)
				.getDrawable(AppConfig.localrefresh));
		mCircleView.setLayoutParams(params);
		pageLoading.addView(mCircleView);
		service_background = (TextView) mView.findViewById(ResUtil
				.getResofR(mContext).getId("service_background"));

		AppContext app = (AppContext) getActivity().getApplicationContext();
		// This flag, read once here, decides both whether the cache is shown and whether a fetch
		// starts.
		boolean networkStatus = app.getNetworkAvailable();
		String goverMentServicejson = SpUtils.getStringToSp(mContext,
				GOVERN_MORE_SERVICE_LIST_KEY);
		String lifeServicejson = SpUtils.getStringToSp(mContext,
				LIFE_MORE_SERVICE_LIST_KEY);

		if (networkStatus) {
			// With a cache, its JSON is parsed at once and passed false so it is not written back;
			// without one, content is hidden and the spinner runs until a handler message arrives.
			if (mFrom.equals("2")) {
				if (!goverMentServicejson.isEmpty()) {
					// 解析本地json
					setServiceAdapter(goverMentServicejson, false);
				} else {
					service_content.setVisibility(View.INVISIBLE);
					service_background.setVisibility(View.INVISIBLE);
					no_more_data_panel.setVisibility(View.INVISIBLE);
					pageLoading.setVisibility(View.VISIBLE);

					if (mCircleView != null) {
						mCircleView.startRender();
					}

				}
			} else if (mFrom.equals("3")) {

				if (!lifeServicejson.isEmpty()) {
					// 解析本地json
					setServiceAdapter(lifeServicejson, false);
				} else {
					service_content.setVisibility(View.INVISIBLE);
					service_background.setVisibility(View.INVISIBLE);
					no_more_data_panel.setVisibility(View.INVISIBLE);
					pageLoading.setVisibility(View.VISIBLE);

					if (mCircleView != null) {
						mCircleView.startRender();
					}
				}
			}
		} else {
			// When offline, the no-network panel is shown; neither the cache nor a fetch is used,
			// even if a cache exists.
			no_more_data_panel.setVisibility(View.VISIBLE);
			no_more_data_img.setImageResource(ResUtil.getResofR(mContext)
					.getDrawable("no_network_icon"));
			no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
		}
		// The fetch runs even after cached data was shown, and its success message replaces the
		// cached groups.
		if (networkStatus) {
			getServiceListData();
		}
		return mView;
	}

	@Override
	protected void findView() {

		titleView = new TitleView(mView);
		if (mFrom.equals("2")) {
			titleView.setTitleText("政府服务");
		} else if (mFrom.equals("3")) {
			titleView.setTitleText("评测报告");
		}
		titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable(
				"btn_back"));
		titleView.setLeftText("");
		titleView.setLeftOnClicklistener(this);
		titleView.getRightButton().setVisibility(View.INVISIBLE);
		titleView.setRightResource(ResUtil.getResofR(mContext).getDrawable(
				"icon_point_instruction"));
		titleView.setDriverVisibility(View.VISIBLE);

		moreServiceGridview = (GridView) mView.findViewById(ResUtil
				.getResofR(mContext).getId("moreservice_gridview"));

		mServiceListAdapter = new MoreServiceListAdapter(mContext, "2");
		mServiceTypeListView = (ListView) mView.findViewById(ResUtil
				.getResofR(mContext).getId("service_list"));

		mServiceTypeListView.setAdapter(mServiceListAdapter);

		// The left column and its background take a quarter of the screen. For a 1080-pixel width
		// they get 270, and the grid adapter gets (1080/3*2)/3 = 720/3 = 240. Dividing by 3 first
		// drops any remainder before doubling.
		service_background.getLayoutParams().width = screenWidth / 4;
		mServiceTypeListView.getLayoutParams().width = screenWidth / 4;
		mServiceGridViewAdapter = new MoreServiceItemGridViewAdapter(mContext,
				null, (screenWidth / 3 * 2) / 3);
		moreServiceGridview.setAdapter(mServiceGridViewAdapter);
		moreServiceGridview.setOnItemClickListener(this);
		
		mServiceTypeListView
				.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View selView,
							int position, long id) {
						// A left-list tap moves the highlight, redraws the list and swaps the grid
						// to that group's services.
						selectposition = position;
						mServiceListAdapter
								.setSelectedPosition(selectposition);
						mServiceListAdapter.notifyDataSetInvalidated();
						MoreServiceResponse moreServiceList = mServiceListAdapter
								.getItem(position);
						mServiceGridViewAdapter
								.setServiceItemList(moreServiceList.services);
						mServiceGridViewAdapter.notifyDataSetChanged();
					}
				});
	}

	private void getServiceListData() {
		titleName = null;
		// The city code stored in SpUtils scopes the service list request.
		String cityId = SpUtils
				.getStringToSp(getActivity(), "selected_city_code");
		ServiceProxy.getInstance(getActivity()).getMoreServiceList(mFrom,
				cityId, new ServiceCallback() {

					@Override
					public void onSuccess(String returnjson) {
						// A null body from a successful call is treated like a failed request.
						if (returnjson != null) {
							setServiceAdapter(returnjson, true);
						} else {
							mHandler.obtainMessage(GET_MORE_SERVICE_LIST_FAIL)
									.sendToTarget();
						}

					}

					@Override
					public void onFailed(int status) {
						mHandler.obtainMessage(GET_MORE_SERVICE_LIST_FAIL)
								.sendToTarget();
					}
				});
	}

	/**
	 * A null parse result sends no message, so the loader stays as it was. A null body sends a
	 * fail message, an empty body sends NO_ANY_SERVICE, and a non-empty body sends a success
	 * message.
	 */
	private void setServiceAdapter(String returnjson, boolean networkresponse) {
		MoreServiceResponseList response = gson.fromJson(returnjson,
				MoreServiceResponseList.class);
		if (response != null) {
			List<MoreServiceResponse> list = response.body;
			if (list != null) {
				if (list.size() > 0) {
					// 网络有数据，则保存本地
					if (networkresponse) {
						if (mFrom.equals("2")) {
							SpUtils.putValueToSp(mContext,
									GOVERN_MORE_SERVICE_LIST_KEY, returnjson);
						} else if (mFrom.equals("3")) {
							SpUtils.putValueToSp(mContext,
									LIFE_MORE_SERVICE_LIST_KEY, returnjson);
						}
					}

					if (mServiceGroupList == null) {
						mServiceGroupList = new ArrayList<MoreServiceResponse>();
					}
					// The list is cleared because the cache parse and the network parse both fill
					// the same instance.
					mServiceGroupList.clear();
					// Only depth-3 entries become left-hand groups. A depth-2 entry supplies the
					// title, and when several exist the last one wins. If no depth-3 entry exists,
					// the success branch still runs and shows an empty grid.
					for (MoreServiceResponse listItem : list) {
						if (listItem.depth == 3) {
							mServiceGroupList.add(listItem);

						} else if (listItem.depth == 2) {
							titleName = listItem.catalogName;
						}
					}
					mHandler.obtainMessage(GET_MORE_SERVICE_LIST_SUCCESS)
							.sendToTarget();

				} else {
					mHandler.obtainMessage(NO_ANY_SERVICE).sendToTarget();
				}
			} else {
				mHandler.obtainMessage(GET_MORE_SERVICE_LIST_FAIL).sendToTarget();
			}
		}
	}

	@Override
	protected void setListener() {
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Only the title's back button is handled; it pops this fragment off the back stack.
		if (v == titleView.getLeftButton()) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The active account is read on every tap; null is treated as not logged in.
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity())
				.getActiveAccount();

		MoreServiceItem serviceItem = (MoreServiceItem) mServiceGridViewAdapter.getItem(position);

		// 跳转
		switch (serviceItem.accessAuthority) {
		case 1:
			toPluginActivity(serviceItem, userModel);
			// 公开，任何人可访问
			break;
		case 2:
			// 注册用户可见
			if (userModel == null) {
				toLoginActivity();
			} else {
				toPluginActivity(serviceItem, userModel);
			}
			break;
		case 3://实名用户可访问
		case 4:
			if (userModel == null) {
				toLoginActivity();
			} else if (userModel.getmLevel().equalsIgnoreCase("0201")
					|| userModel.getmLevel().equalsIgnoreCase("02")
					|| userModel.getmLevel().equalsIgnoreCase("0203")
					|| userModel.getmLevel().equalsIgnoreCase("0204")
					|| userModel.getmLevel().equalsIgnoreCase("0205")
					|| userModel.getmLevel().equalsIgnoreCase("03")) {
				// 实名
				toPluginActivity(serviceItem, userModel);

			} else {
				// 跳转到实名制界面
				sDialog = DialogUtil.confirm(getActivity(), "",
						"只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 通过实名认证的入口进入
								toRealNameFragment();

							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								String user_id = "";
								if (userModel != null) {
									user_id = userModel.getmUserid();
								}
								String cityId = SpUtils.getStringToSp(
										getActivity(),
										"selected_city_code");
								StatisticProxy.getInstance().onEvent(
										getActivity(),
										"m051001",
										cityId,
										CommonUtil.getVersion(getActivity()),
										"clk_other",
										"拒绝实名制认证",
										"", user_id);

								if (sDialog != null) {
									sDialog.dismiss();
								}
							}
						});
			}
			break;

		default:
			break;
		}
	}

	private void toRealNameFragment() {
		// The real-name page replaces the container and is added to the back stack, so Back
		// returns here. commitAllowingStateLoss lets the commit go ahead even after the activity's
		// state has been saved.
		FragmentTransaction ft = getActivity()
				.getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("settingfragment");// 加入备份栈，按返回键会退回上一个状态
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"),
				new RealNameFragment());
		ft.commitAllowingStateLoss();
	}

	private void toLoginActivity() {
		// The login screen is chosen by the configured city.
		if (AppConfig.CURRENT_CITY == CITYLIST.SCHOOL) {
			Intent intent = new Intent(getActivity(),
					SchoolLoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);
		}
	}

	private void toPluginActivity(MoreServiceItem serviceItem,
			UserModel userModel) {
		// There are three special cases: one named service opens an external app by package with a
		// fallback URL, "充值" starts LoadActivity and returns with no event logged, and "药品快送" gets
		// extra query parameters.
		String url = serviceItem.serviceUrl;

		if ("北京交警".equals(serviceItem.serviceName)) {
			AppUtil.openApp(
					getActivity(),
					"com.zcbl.bjjj_driving",
					"http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving");
		} else {
			if ("药品快送".equals(serviceItem.serviceName)) {
				// For a serviceUrl of /a this gives /a?from=12, then /a?from=12&phone=<mobile>
				// when the account has a mobile number.
				url = url + "?from=12";
				if (userModel != null
						&& !TextUtils.isEmpty(userModel.getmMobileNum())) {
					url = url + "&phone=" + userModel.getmMobileNum();
				}
			} else if ("充值".equals(serviceItem.serviceName)) {
				Intent intent = new Intent(getActivity(), LoadActivity.class);
				getActivity().startActivity(intent);
				return;
			}

			String user_id = "";
			if (userModel != null) {
				user_id = userModel.getmUserid();
			}
			String cityId = SpUtils.getStringToSp(getActivity(),
					"selected_city_code");
			// A click event with the service name, city and user id is logged before the service
			// page opens.
			StatisticProxy.getInstance().onEvent(getActivity(),
					"m0522",
					cityId,
					CommonUtil.getVersion(getActivity()),
					"clk_ser", serviceItem.serviceName, "",
					user_id);
			Intent i = new Intent(getActivity(), PluginActivity.class);
			// The source type is passed as the enum's ordinal, so the receiver must read it back
			// by the same ordering.
			i.putExtra("SOURCE_TYPE", SOURCETYPE.SERVICE.ordinal());
			i.putExtra("url", url);
			i.putExtra("title", serviceItem.serviceName);
			i.putExtra("is_micro_topic", false);
			i.putExtra("display_top_bar", true);
			i.putExtra("is_hide_comment", false);
			i.putExtra("serviceid", serviceItem.serviceId);
			i.putExtra("service_tel", serviceItem.serviceTel);
			i.putExtra("service_provider", serviceItem.serviceProvider);
			boolean hideshare = false;
			// The share button is hidden only when the configured city is XUZHOU.
			if (AppConfig.CURRENT_CITY == CITYLIST.XUZHOU) {
				hideshare = true;
			}
			i.putExtra("is_hide_right", hideshare);
			i.putExtra("shared_tag", true);
			i.putExtra("shared_url", url);
			i.putExtra("shared_content", serviceItem.serviceName);
			i.putExtra("shared_title", serviceItem.serviceName);
			// Only the string "1" gives true; any other value, null included, gives false.
			i.putExtra("superState", "1".equals(serviceItem.superState) ?true:false);
			i.putExtra("serviceSuperUrl", serviceItem.serviceSuperUrl);
			i.putExtra("serviceSuperImage", serviceItem.serviceImage);
			i.putExtra("serviceSuperNav", serviceItem.serviceSuperNav);
			i.putExtra("serviceSuperShareDes", serviceItem.serviceSuperShareDes);
			// serviceImage is appended as is, so "/x.png" yields the image server base followed by
			// "image/get/x.png".
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
					+ "image/get" + serviceItem.serviceImage;
			i.putExtra("shared_image", imgUrl);
			getActivity().startActivity(i);
		}
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

}
