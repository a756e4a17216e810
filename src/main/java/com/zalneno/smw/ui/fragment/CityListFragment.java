/*
 * Lets the user pick a city from a list that a cursor loader fills, with an alphabet bar for
 * jumping to sections. Outside SCHOOL mode the list also gets two headers, one for the located
 * city and one for recommended cities. Every pick runs the same steps: save the code and name to
 * shared preferences, clear VoicePublicFragment data, call CityListCache, register a push tag and
 * show a toast. After that, SCHOOL mode sends the new site through changeRole; otherwise the host
 * handler is notified and the back stack is popped. mHandler drives the progress dialog, the fixed
 * two-second wait after a location request, and the switch to role selection. mContext is set in
 * onAttach, which the lifecycle runs before onCreateView, and every ResUtil resource lookup
 * depends on it.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.SplashActivity;
import com.zalneno.smw.ui.adapter.CityListAdapter;
import com.zalneno.smw.ui.widget.AlphabetScrollBar;
import com.zalneno.smw.ui.widget.GridViewWrapper;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CityListCache;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.MIUIUtils;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class CityListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
        ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, AlphabetScrollBar.OnAlphabetTouchedListener {

    /**
     * Message codes for mHandler. UPLOADING, NO_CONTACTS_LOCAL through HAVE_FRIEND, the two
     * location codes and TO_ROLE each have a case in handleMessage.
     */
    public static final int UPLOADING = 0;

    public static final int NO_CONTACTS_LOCAL = 1;

    public static final int NO_CONTACTS_SERVER = 2;

    public static final int FOUND_CONTACTS = 3;

    public static final int FOUND_CONTACT_ERROR = 4;

    public static final int HAVE_FRIEND = 6;

    public static final int UPDATE_UNREAD_FRIEND = 7;

    public static final int DISPLAY_CONTACTS = 8;

    public static final int NO_CONTACTS = 9;
    public static final int MSG_SEND_REQUEST_SUCCESS = 10;
    public static final int MSG_SEND_REQUEST_FAIL = 11;
    /**
     * MSG_START_LOCATION shows the progress dialog and schedules MSG_END_LOCATION 2000 ms later,
     * which is when the located city is read.
     */
    public static final int MSG_START_LOCATION = 12;
    public static final int MSG_END_LOCATION = 13;
    /**
     * changeRole's success callback posts TO_ROLE when the account has no usable role, so the
     * fragment transaction in gotoRole runs from mHandler.
     */
    public static final int TO_ROLE = 14;
    public boolean searching = false;

    private RelativeLayout mDisplayContactLayout;

    private LinearLayout mNoContactsLayout;

    private CityListAdapter mAdapter;

    private ListView mListView;

    private AlphabetScrollBar mAlphabetScrollBar;

    /**
     * Text view in the location header. It is assigned only when the headers are added, so it is
     * never set in SCHOOL mode.
     */
    public TextView location_name;

    public TextView tvTitle;

    public NumButton btn_topleft, btn_topright;

    /**
     * Created lazily on the first show and reused after that.
     */
    private ProgressDialog pd;

    /**
     * Root view inflated in onCreateView; findView reads its child views from it.
     */
    private View mView;

    private Context mContext;

    private View recommCityView;

    /**
     * Handler supplied by the host through setHandler. After a pick outside SCHOOL mode it
     * receives message 28; when it is null, that notice is skipped.
     */
    private Handler sHandler;
    
    /**
     * Holds the most recently shown confirmation dialog so that its own button listener can
     * dismiss it. Each new dialog overwrites this reference.
     */
    private Dialog gdialog;
    
    /**
     * Active account read in onCreateView. It may be null; changeRole sets its site id and stores
     * it again.
     */
    private UserModel userModel;
    
    private AccountsDbAdapter accountsDbAdapter;
    

    /**
     * Rows from the latest cursor whose level is above zero, kept in ascending level order. The
     * list is cleared and rebuilt on every load.
     */
    private List<CityListModel> recommendcitylist = new ArrayList<CityListModel>();

    private CityListDbAdapter mCityListDbAdapter;

    private boolean fromMainActivity = false;

    private void showProgressDialog() {
        if (pd == null) {
            pd = new ProgressDialog(getActivity());
        }
        // Touching outside the dialog does not cancel it. The custom progress layout is set after
        // show(), replacing the dialog's default content.
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        pd.setContentView(ResUtil.getResofR(mContext).getLayout("progress"));
    }

    private void hideProgressDialog() {
        // Does nothing if the dialog was never created.
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * 更新界面的Handler
     *
     * @param handler
     */
    public void setHandler(Handler handler) {
        sHandler = handler;
    }


    // --------------------------------------生命周期代码区---------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    	// The account and its adapter are kept here for changeRole, which writes the new site id
    	// back through the same adapter.
    	accountsDbAdapter = AccountsDbAdapter.getInstance(getActivity());
    	userModel = accountsDbAdapter.getActiveAccount();
        mCityListDbAdapter = CityListDbAdapter.getInstance(getActivity());
        mView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("city_list_fragment"), container, false);
        // 设置右侧字母
        mAlphabetScrollBar = (AlphabetScrollBar) mView
                .findViewById(ResUtil.getResofR(mContext).getId("alphabet_scroll_bar"));
        if (mAlphabetScrollBar != null) {
            mAlphabetScrollBar.setListener(this);
        }

        // The adapter starts without a cursor; onLoadFinished swaps in the loaded one.
        mAdapter = createListAdapter();
        mListView = (ListView) mView.findViewById(ResUtil.getResofR(mContext).getId("friends_list"));
        // The layout must contain this list; without it the fragment fails here rather than later
        // on a null list.
        if (mListView == null) {
            throw new RuntimeException(
                    "Your content must have a ListView whose id attribute is " + "'ResUtil.getResofR(mContext).getId(\"friends_list\")'");
        }
        mListView.setOnItemClickListener(this);
        // Headers are added only outside SCHOOL mode and before setAdapter, which older ListView
        // versions require. onItemClick and onAlphabetTouched both offset positions by the
        // resulting header count.
        if (AppConfig.CURRENT_CITY!=AppConfig.CITYLIST.SCHOOL){
            addListviewHeaderOrFooter(inflater, mListView);
        }
        mListView.setAdapter(mAdapter);
        // 初始化一个loader加载数据（线程）
        getLoaderManager().initLoader(0, null, this);

        // 第一次打开
        if (SpUtils.getStringToSp(getActivity(), "selected_city_code").isEmpty()) {
            // An empty saved city code means no city has been picked yet. In that case, outside
            // SCHOOL mode and with a known location, the located city is checked against the local
            // list.
            if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.SCHOOL) {
                // 重定位提示弹出框
                String locationCity = ((AppContext) getActivity().getApplicationContext()).locationCity;
                if (locationCity != null && !locationCity.isEmpty()) {
                    // 判断城市是否开通
                    CityListModel containCity = CityListDbAdapter.getInstance(getActivity())
                            .searchSingleCity(locationCity.substring(0, locationCity.length() - 1));
                    // The lookup drops the last character of the located name, so "ABC" is
                    // searched as "AB". No match means the city is not in the list, and a
                    // one-button notice is shown.
                    if (containCity == null) {// 未开通弹出提示框
                        gdialog = DialogUtil.singleConfirm(getActivity(), "", "您的定位城市" + locationCity + "尚未开通，请选择其他城市信息",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        if (gdialog != null) {
                                            gdialog.dismiss();
                                        }
                                    }
                                });
                        // Both returns hand back the same inflated view; the notice dialog is the
                        // only difference.
                        return mView;
                    }
                }
            }
        }
        return mView;
    }

    /**
     * 提示弹出框
     */
    protected void displayDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(message);
        // title must not be null, since isEmpty is called on it. An empty title leaves the dialog
        // untitled, and the single confirm button only dismisses it.
        if (!title.isEmpty())
            builder.setTitle(title);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 判断是否开启定位
     */
    public static final boolean isOpenLocation(final Context context) {
        // Returns true when at least one of the GPS and network providers is enabled, and false
        // only when both are off.
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络(3G/2G)确定的位置(也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位)
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network)
            return true;
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the list. Any exception, for example from a list that was
        // never created, is swallowed.
        try {
            mListView.setAdapter(null);
        } catch (Exception e) {

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for ResUtil lookups and preference writes, starting with onCreateView, which runs
        // after this callback.
        mContext = activity;
    }

    /**
     * 添加定位城市
     */
    protected void addListviewHeaderOrFooter(LayoutInflater inflater, ListView listView) {
        // 定位显示城市
        View locationView = LayoutInflater.from(getActivity())
                .inflate(ResUtil.getResofR(mContext).getLayout("city_list_top_location_item"), listView, false);
        // The location header is added first, so it sits at list position 0 and the recommendation
        // header at position 1. onItemClick relies on this order.
        listView.addHeaderView(locationView, null, true);
        // 获取定位地市信息
        location_name = (TextView) locationView.findViewById(ResUtil.getResofR(mContext).getId("location_name"));
        String locationCity = ((AppContext) getActivity().getApplicationContext()).locationCity;
        // Three cases by located name. Null means location failed, and tapping retries. An empty
        // string leaves the header text unset with no listener. Any other name is shown with its
        // last character removed.
        if (locationCity == null) {// 未定位到位置信息
            // Prompt tips
            location_name.setText("定位失败，请稍后重试");
            // 添加点击监听事件
            location_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // If both providers are off, a dialog asks the user to enable location.
                    // Otherwise a new location request is made, and MSG_START_LOCATION starts the
                    // two-second wait before MSG_END_LOCATION reads the result.
                    if (!isOpenLocation(getActivity()))
                        gdialog = DialogUtil.singleConfirm(getActivity(),"定位服务未开启",
                                "请在系统设置中开启定位服务！", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        if ( gdialog != null) {
                                            gdialog.dismiss();
                                        }
                                    }
                                });
                    else {
                        ((AppContext) getActivity().getApplicationContext()).requestLocation();
                        mHandler.obtainMessage(MSG_START_LOCATION).sendToTarget();
                    }
                }
            });
        } else if (!locationCity.isEmpty()) {
            // 是否开通
            location_name.setText(locationCity.substring(0, locationCity.length() - 1));
            // 判断城市是否开通
            final CityListModel scontainCity = CityListDbAdapter.getInstance(getActivity())
                    .searchSingleCity(locationCity.substring(0, locationCity.length() - 1));
            // Gray text marks a located city that is missing from the list or has open state "2".
            // The click handler below refuses the same two cases.
            if (scontainCity==null || scontainCity !=null && "2".equals(scontainCity.getOpenState())){
                location_name.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("location_city_gray_color")));
            }
            // 添加点击事件
            location_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The city is selectable only when the lookup found it and its open state is
                    // not "2"; otherwise a toast asks the user to pick from the list.
                    if (scontainCity!=null && (scontainCity==null || !"2".equals(scontainCity.getOpenState()))){
                        String scitycode = scontainCity.getCityCode();
                        String scityname = scontainCity.getCityName();
                        // 把选择的自动保存到sp
                        SpUtils.putValueToSp(mContext, "selected_city_code", scitycode);
                        SpUtils.putValueToSp(mContext, "selected_city_name", scityname);
                        // 切换后清空公共意见页面
                        VoicePublicFragment.clearData(mContext);
                        //缓存获取到的配置信息
                        CityListCache.getCityList(scitycode, null);
                        Tag[] tagParam = new Tag[1];
                        // The push tag is the fixed value "111111" for the INTEGRATION server type
                        // and the city code otherwise. MIUIUtils.isMIUI chooses between
                        // MiPushClient.subscribe and PushManager.setTag, so only one of them
                        // receives the tag.
                        if (ServerConfig.CURRENT_TYPE == ServerConfig.PROTYPE.INTEGRATION) {
                            Tag t = new Tag();
                            t.setName("111111");
                            tagParam[0] = t;
                            if (MIUIUtils.isMIUI(getActivity())) {
                                MiPushClient.subscribe(mContext.getApplicationContext(), "111111", null);
                            } else {
                                PushManager.getInstance().setTag(mContext.getApplicationContext(), tagParam);
                            }

                        } else {
                            Tag t = new Tag();
                            t.setName(scitycode);
                            tagParam[0] = t;
                            if (MIUIUtils.isMIUI(getActivity())) {

                                MiPushClient.subscribe(mContext.getApplicationContext(), scitycode, null);
                            } else {
                                PushManager.getInstance().setTag(mContext.getApplicationContext(), tagParam);
                            }

                        }
                        DialogUtil.toast(getActivity(),"您选择的城市是" + scityname);
                        // In SCHOOL mode the pick is also sent to the server through changeRole,
                        // which then either pops the fragment or opens role selection. Otherwise
                        // the host handler is told, and this fragment is popped at once.
                        if (AppConfig.CURRENT_CITY==AppConfig.CITYLIST.SCHOOL) {
                            changeRole(scitycode);
                        }else {
                            if (sHandler != null) {
                                sHandler.obtainMessage(28).sendToTarget();
                            }
                            getActivity().getSupportFragmentManager().popBackStack();

                        }

                    }else{
                        DialogUtil.toast(getActivity(),"此城市尚未开通，请从列表中选择其他城市");
                    }
                }
            });

        }
        // The recommendation header is added empty; refreshRecommendTab later fills or hides it
        // once the loader delivers rows.
        recommCityView = LayoutInflater.from(getActivity()).inflate(
                ResUtil.getResofR(mContext).getLayout("city_list_top_recommend_item"), listView, false);
        listView.addHeaderView(recommCityView, null, true);
    }

    private void refreshRecommendTab() {
        // Shows the header with a fresh GridViewWrapper when recommendations exist and hides it
        // otherwise. recommCityView is null in SCHOOL mode, so nothing changes there.
        if (recommendcitylist.size() > 0) {
            if (recommCityView != null) {
                recommCityView.setVisibility(View.VISIBLE);
                LinearLayout recommContainer = (LinearLayout) recommCityView
                        .findViewById(ResUtil.getResofR(mContext).getId("recommend_city_container"));
                GridViewWrapper gridViewWrapper = new GridViewWrapper(getActivity(), recommendcitylist);
                View view = gridViewWrapper.getView();
                // Recommended entries carry only code, name and level from setRecommendCitys, so
                // no open-state check is made here. CityListCache is called after the toast
                // instead of before the push tag.
                gridViewWrapper.setSelectListener(new GridViewWrapper.SelectListener() {
                    // 点击事件的监听
                    public void onSelectListener(CityListModel selectBean) {
                        // 把选择的自动保存到sp
                        SpUtils.putValueToSp(mContext, "selected_city_code",
                                selectBean.getCityCode());
                        SpUtils.putValueToSp(mContext, "selected_city_name",
                                selectBean.getCityName());
                        // 切换后清空公共意见页面
                        VoicePublicFragment.clearData(mContext);
                        Tag[] tagParam = new Tag[1];
                        if (ServerConfig.CURRENT_TYPE == ServerConfig.PROTYPE.INTEGRATION) {
                            Tag t = new Tag();
                            t.setName("111111");
                            tagParam[0] = t;
                            if (MIUIUtils.isMIUI(getActivity())) {

                                MiPushClient.subscribe(mContext.getApplicationContext(), "111111", null);
                            } else {
                                PushManager.getInstance().setTag(mContext.getApplicationContext(), tagParam);
                            }

                        } else {
                            Tag t = new Tag();
                            t.setName(selectBean.getCityCode());
                            tagParam[0] = t;

                            if (MIUIUtils.isMIUI(getActivity())) {

                                MiPushClient.subscribe(mContext.getApplicationContext(), selectBean.getCityCode(),
                                        null);
                            } else {
                                PushManager.getInstance().setTag(mContext.getApplicationContext(), tagParam);
                            }

                        }
                        DialogUtil.toast(getActivity(),"您选择的城市是" + selectBean.getCityName());
                        //缓存获取到的配置信息
                        CityListCache.getCityList(selectBean.getCityCode(), null);
                        if (AppConfig.CURRENT_CITY==AppConfig.CITYLIST.SCHOOL) {
                            changeRole(selectBean.getCityCode());
                        }else {
                            if (sHandler != null) {
                                sHandler.obtainMessage(28).sendToTarget();
                            }
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                });
                // The previous grid is removed first so that repeated loads do not stack grids in
                // the container.
                recommContainer.removeAllViews();
                recommContainer.addView(view);
            }
        } else {
            if (recommCityView != null) {
                recommCityView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside SCHOOL mode, positions 0 and 1 are the location and recommendation headers, so
        // only positions above 1 are cities; SCHOOL mode has no headers. For example, with two
        // headers, tapping position 2 gives adapter index 0, the first city.
        if (position>1 || AppConfig.CURRENT_CITY==AppConfig.CITYLIST.SCHOOL) {
            position = position - mListView.getHeaderViewsCount();
            CityListModel entity = mAdapter.getCityListModel(position);
            final String scitycode = entity.getCityCode();
            final String scityname = entity.getCityName();
            // Cities with open state "2" appear in the list but are refused with a toast, and
            // nothing is saved.
            if ("2".equals(entity.getOpenState())){
                DialogUtil.toast(getActivity(),"您选择的城市正在建设中");
                return;
            }
            // 把选择的自动保存到sp
            SpUtils.putValueToSp(mContext, "selected_city_code", scitycode);
            SpUtils.putValueToSp(mContext, "selected_city_name", scityname);
            // 切换后清空公共意见页面
            VoicePublicFragment.clearData(mContext);
            // 缓存获取到的配置信息
            CityListCache.getCityList(scitycode, null);
            Tag[] tagParam = new Tag[1];
            if (ServerConfig.CURRENT_TYPE == ServerConfig.PROTYPE.INTEGRATION) {
                Tag t = new Tag();
                t.setName("111111");
                tagParam[0] = t;
                if (MIUIUtils.isMIUI(getActivity())) {

                    MiPushClient.subscribe(mContext.getApplicationContext(), "111111", null);
                } else {
                    PushManager.getInstance().setTag(mContext.getApplicationContext(), tagParam);
                }
            } else {
                Tag t = new Tag();
                t.setName(scitycode);
                tagParam[0] = t;

                if (MIUIUtils.isMIUI(getActivity())) {
                    MiPushClient.subscribe(mContext.getApplicationContext(), scitycode, null);
                } else {
                    PushManager.getInstance().setTag(mContext.getApplicationContext(), tagParam);
                }
            }
            DialogUtil.toast(getActivity(),"您选择的城市是" + scityname);
            if (AppConfig.CURRENT_CITY==AppConfig.CITYLIST.SCHOOL) {
                changeRole(scitycode);
            }else {
                if (sHandler != null) {
                    sHandler.obtainMessage(28).sendToTarget();
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Sends the chosen code as "siteid" together with the stored access ticket. On success, the
     * account (if any) gets the new site id and is persisted, and the code is saved again. The
     * fragment is then popped if the role is neither empty nor the text "null"; otherwise TO_ROLE
     * opens role selection. On failure the fragment is popped without updating the account.
     */
    private void changeRole(final String siteid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("siteid", siteid);
        String accessTicket = SpUtils.getStringToSp(mContext, "current_access_ticket");
        UserProxy.getInstance(getActivity()).changeUserInfo(params, new UserProxy.UserOperationCallback() {
            @Override
            public void onSuccess() {
            	if(userModel!=null){
            		userModel.setmSiteId(siteid);
            		accountsDbAdapter.insertOrUpdateProfile(getActivity().getApplicationContext(),userModel);
            	}
            	SpUtils.putValueToSp(getActivity(), "selected_city_code", siteid);
                if (userModel!=null&&!TextUtils.isEmpty(userModel.getRole())&&!"null".equals(userModel.getRole())) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else{
                    mHandler.obtainMessage(TO_ROLE).sendToTarget();
                }
            }

            @Override
            public void onFailed(int status) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }, accessTicket);
    }

    /**
     * Replaces the content of fragment_container with SchoolRoleSelect. commitAllowingStateLoss
     * lets the commit proceed even after the activity has saved its state, which can happen when
     * the server callback arrives late.
     */
    private void gotoRole() {
        SchoolRoleSelect roleSelect = new SchoolRoleSelect();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(ResUtil.getResofR(getActivity()).getId("fragment_container"), roleSelect);
        ft.commitAllowingStateLoss();
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. It owns the progress dialog, the delayed location check and the
     * switch to role selection.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOADING:
                    showProgressDialog();
                    break;
                case NO_CONTACTS_LOCAL:
                case NO_CONTACTS_SERVER:
                    hideProgressDialog();
                    DialogUtil.toast(getActivity(),"用户不存在");
                    break;
                case FOUND_CONTACTS:
                    hideProgressDialog();
                    break;
                case FOUND_CONTACT_ERROR:
                    hideProgressDialog();
                    DialogUtil.toast(getActivity(),"错误，请稍后再试！");
                    break;
                case HAVE_FRIEND:
                    hideProgressDialog();
                    break;
                case MSG_START_LOCATION:
                    showProgressDialog();
                    // No callback reports the location; the result is read from AppContext after a
                    // fixed 2000 ms delay.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_END_LOCATION), 2000);
                    break;
                case MSG_END_LOCATION:
                    hideProgressDialog();
                    // The delayed message can arrive after the fragment has left its activity, and
                    // in that case only the dialog is hidden.
                    if (getActivity() == null) {
                        break;
                    }
                    if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.SCHOOL) {
                        // 获取定位到的城市信息
                        final String locationCity = ((AppContext) getActivity().getApplicationContext()).locationCity;
                        if (locationCity != null && !locationCity.isEmpty()) {
                            // 是否开通
                            location_name.setText(locationCity.substring(0, locationCity.length() - 1));
                            if (locationCity != null && !locationCity.isEmpty()) {
                                // 判断城市是否开通
                                final CityListModel scontainCity = CityListDbAdapter.getInstance(getActivity())
                                        .searchSingleCity(locationCity.substring(0, locationCity.length() - 1));
                                // A found city whose open state is not "2" gets a click listener.
                                // Otherwise the listener is removed, a notice dialog is shown and
                                // the text turns gray.
                                if (scontainCity != null && (scontainCity == null || !"2".equals(scontainCity.getOpenState()))) {
                                    // 添加点击事件
                                    location_name.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            // The city is looked up again at click time instead of
                                            // reusing the result found above.
                                            CityListModel scontainCity = CityListDbAdapter.getInstance(getActivity())
                                                    .searchSingleCity(
                                                            locationCity.substring(0, locationCity.length() - 1));
                                            String scitycode = scontainCity.getCityCode();
                                            String scityname = scontainCity.getCityName();
                                            // 把选择的自动保存到sp
                                            SpUtils.putValueToSp(mContext, "selected_city_code", scitycode);
                                            SpUtils.putValueToSp(mContext, "selected_city_name", scityname);
                                            // 切换后清空公共意见页面
                                            VoicePublicFragment.clearData(mContext);
                                            CityListCache.getCityList(scitycode, null);
                                            Tag[] tagParam = new Tag[1];
                                            if (ServerConfig.CURRENT_TYPE == ServerConfig.PROTYPE.INTEGRATION) {
                                                Tag t = new Tag();
                                                t.setName("111111");
                                                tagParam[0] = t;
                                                if (MIUIUtils.isMIUI(getActivity())) {

                                                    MiPushClient.subscribe(mContext.getApplicationContext(), "111111", null);
                                                } else {
                                                    PushManager.getInstance().setTag(mContext.getApplicationContext(), tagParam);
                                                }

                                            } else {
                                                Tag t = new Tag();
                                                t.setName(scitycode);
                                                tagParam[0] = t;
                                                if (MIUIUtils.isMIUI(getActivity())) {

                                                    MiPushClient.subscribe(mContext.getApplicationContext(), scitycode, null);
                                                } else {
                                                    PushManager.getInstance().setTag(mContext.getApplicationContext(), tagParam);
                                                }

                                            }
                                            DialogUtil.toast(getActivity(),"您选择的城市是" + scityname);
                                            if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
                                                changeRole(scitycode);
                                            } else {
                                                if (sHandler != null) {
                                                    sHandler.obtainMessage(28).sendToTarget();
                                                }
                                                getActivity().getSupportFragmentManager().popBackStack();
                                            }
                                        }
                                    });
                                } else {
                                    // 添加点击监听事件
                                    location_name.setOnClickListener(null);
                                    gdialog = DialogUtil.singleConfirm(getActivity(), "",
                                            "您的定位城市" + locationCity + "尚未开通，请选择其他城市信息", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View arg0) {
                                                    if (gdialog != null) {
                                                        gdialog.dismiss();
                                                    }
                                                }
                                            });
                                    location_name.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("location_city_gray_color")));
                                }


                            }
                        } else {
                            // 未定位成功
                            DialogUtil.toast(getActivity(),"定位失败,请稍后再试");
                        }
                    }
                    break;
                case TO_ROLE:
                    gotoRole();
                    break;
            }
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Protected so that a subclass can supply another adapter. Its cursor stays null until the
     * loader finishes.
     */
    protected CityListAdapter createListAdapter() {
        return new CityListAdapter(getActivity(), null);
    }

    @Override
    public void onClick(View v) {

        // Only the top-left close button is handled here. setListener attaches this listener only
        // when the host is MainActivity.
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            // 关闭，返回当前fagment
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Starting to drag a page resets the alphabet bar.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            mAlphabetScrollBar.reset();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    protected void findView() {
        // Reads child views from mView, so it can run only after onCreateView has inflated the
        // layout. The close button is hidden in SplashActivity and in SCHOOL mode, and the right
        // button is always hidden.
        mDisplayContactLayout = (RelativeLayout) mView
                .findViewById(ResUtil.getResofR(mContext).getId("display_contact_panel"));
        mNoContactsLayout = (LinearLayout) mView.findViewById(ResUtil.getResofR(mContext).getId("no_contact_layout"));

        mNoContactsLayout.setVisibility(View.GONE);
        tvTitle = (TextView) mView.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        tvTitle.setText("选择城市");
        // 关闭
        btn_topleft = (NumButton) mView.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        if (getActivity() instanceof SplashActivity) {
            btn_topleft.setText("");
            btn_topleft.setVisibility(View.GONE);
        } else {
            btn_topleft.setText("");
            btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("close_dark_icon"));
            btn_topleft.setVisibility(View.VISIBLE);
        }
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
            btn_topleft.setVisibility(View.GONE);
        }
        btn_topright = (NumButton) mView.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        btn_topright.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {

        // Only a MainActivity host gets a working close button. In other non-splash hosts the
        // button is visible but has no listener.
        if (getActivity() instanceof MainActivity) {
            btn_topleft.setOnClickListener(this);
        }
    }

    @Override
    public String getUmsAgentPageName() {
        return "城市列表";
    }

    @Override
    public void onAlphabetTouched(String alphabet) {
        // Arrays.binarySearch needs the adapter's sections in natural String order, and a letter
        // that is not a section gives a negative index and is ignored. The header count is added
        // because setSelection takes list positions: a section starting at adapter position 5 with
        // two headers selects position 7.
        final int sectionIndex = Arrays.binarySearch(mAdapter.getSections(), alphabet);
        if (sectionIndex >= 0) {
            final int listViewSelection = mAdapter.getPositionForSection(sectionIndex) + mListView.getHeaderViewsCount();
            mListView.setSelection(listViewSelection);
        }
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key.
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader starts with no URI or query, and the adapter's configureLoader is given it
        // before it is returned. onCreateView creates mAdapter before initLoader.
        CursorLoader loader = new CursorLoader(mContext, null, null, null, null, null);
        if (mAdapter != null) {
            mAdapter.configureLoader(loader);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mAdapter != null) {
            // The recommendation list is rebuilt from the new cursor before the swap. The cursor
            // the adapter held before is then closed if it is still open.
            if (recommendcitylist != null)
                recommendcitylist.clear();
            setRecommendCitys(data);
            final Cursor oldCursor = mAdapter.swapCursor(data);
            if (oldCursor != null && !oldCursor.isClosed()) {
                oldCursor.close();
            }

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mAdapter != null) {
            // On reset the adapter drops its cursor, and the old one is closed if it is still
            // open.
            final Cursor oldCursor = mAdapter.swapCursor(null);
            if (oldCursor != null && !oldCursor.isClosed()) {
                oldCursor.close();
            }
        }
    }

    protected void setRecommendCitys(Cursor newCursor) {
        // Walks every row and keeps those whose level is above zero. Each entry is inserted before
        // the first entry with a larger level, so equal levels keep cursor order: with levels [1,
        // 3], a new 2 lands at index 1 and a new 3 at index 2. A null or empty cursor skips
        // refreshRecommendTab, so the header keeps its last state. The cursor is left past its
        // last row.
        if (newCursor != null) {
            if (newCursor.moveToFirst()) {
                while (!newCursor.isAfterLast()) {
                    String citycode = newCursor.getString(newCursor.getColumnIndex("city_code"));
                    String cityname = newCursor.getString(newCursor.getColumnIndex("city_name"));
                    int level = newCursor.getInt(newCursor.getColumnIndex("level"));
                    if (level > 0) {
                        CityListModel citymodel = new CityListModel();
                        citymodel.setCityCode(citycode);
                        citymodel.setCityName(cityname);
                        citymodel.setLevel(level);
                        // 按level从小到大插入
                        int position = 0;
                        for (CityListModel entity : recommendcitylist) {
                            if (entity.getLevel() > level)
                                break;
                            position++;
                        }
                        recommendcitylist.add(position, citymodel);
                    }
                    newCursor.moveToNext();
                }
                refreshRecommendTab();
            }
        }
    }
}
