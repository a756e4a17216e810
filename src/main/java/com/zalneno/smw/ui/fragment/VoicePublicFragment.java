/*
 * Screen for composing and publishing a question, made of a description, an optional title, up to
 * three cropped photos, a chosen region and, when categories exist, a category. Photos go from
 * camera or gallery through the system crop activity into ImageGroup, which uploads each one right
 * away. Submit runs through onClick, refreshToken, commitImages, getAllCityList and
 * publishQuestion, and each outcome is posted as a message code to mHandler. The region and
 * category pickers share one PopupWindow driven by the two BottomView entries. The draft is saved
 * to the voicepublic preferences in onDestroy and read back in findView.
 */
package com.zalneno.smw.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityArea;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.QuestionType;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.newProxy.QuestionProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.widget.BadgeView;
import com.zalneno.smw.ui.widget.ItemPicker;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.UpdateUserAvatar;
import com.zalneno.smw.utils.CityListCache;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.FileUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * <p/>
 * 发布问答
 */
@NBSInstrumented
public class VoicePublicFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "VoicePublicFragment";
    /**
     * Grey text color for the send button while the description is empty; ENABLE is the color used
     * once any text is present.
     */
    private static final int DISABLE = Color.parseColor("#999999");
    private static final int ENABLE = Color.parseColor("#1eb6b7");
    /**
     * Compile-time switch; when true, findView hides the category selector and onClick no longer
     * requires a category on submit.
     */
    private static final boolean CLOSE_QUESTION_TYPE = false;
    /**
     * Indexes into bottomViews: slot 0 is the region selector and slot 1 is the question-category
     * selector.
     */
    private static final int LOCATION = 0;
    private static final int QUESTION_TYPE = 1;
    /**
     * Gates every read and write of the voicepublic draft preferences in clearCache, clearData,
     * saveData and restoreData.
     */
    private static final boolean SAVE_DATA = true;

    /**
     * Two picker states, created in the constructor so getCityList and getQuestionTypeList can
     * fill them before the views exist; findView attaches their labels later.
     */
    BottomView[] bottomViews = new BottomView[2];

    /**
     * Set at the end of the first findView; after that, onCreateView and findView reuse the
     * inflated view tree instead of building it again.
     */
    boolean loaded;

    TextView tv_number;
    EditText et_title;
    EditText et_description;
    TextView tv_current_location;
    TextView tv_question_type;

    LinearLayout ll_location;
    FrameLayout fl_container;
    CheckBox publishck;
    CheckBox phoneck;
    ImageView btn_capature;
    PopupWindow popupWindow;
    ArrayAdapter<String> area_adapter;
    Spinner area_choose;
    /**
     * Pixel size of the add-image drawable, measured once in onCreateView and passed to the crop
     * activity as the output size and aspect ratio.
     */
    int image_width;
    int image_height;
    String et_content;
    //添加图片相关变量
    File mStorageFile;
    /**
     * Camera output target: a timestamped jpg in external storage, set just before the capture
     * intent and later handed to cropPicture.
     */
    Uri mCaptureFileUri;
    /**
     * Bottom sheet offering take-photo, choose-photo and close; showAvatar rebuilds it each time
     * with this fragment as its click listener.
     */
    UpdateUserAvatar mUpdateUserAvatar;
    View iv_container;
    /**
     * Pixel size of the delete-badge drawable; half the width becomes each badge margin and a
     * quarter of the height becomes the top padding of the image slots.
     */
    int close_width;
    int close_height;


    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the message codes
     * that follow are a separate set handled by mHandler.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 0;
    private static final int REQUEST_CODE_CHOOSE_LIB = 1;
    private static final int REQUEST_CODE_CROP = 2;
    private static final int GET_TICKET_SUCCESS = 3;
    private static final int GET_TICKET_FAIL = 4;
    private static final int NO_LOGIN_USER = 5;
    private static final int PUBLISH_QUESTION_SUCCESS = 6;
    private static final int PUBLISH_QUESTION_FAIL = 7;
    private static final int UPLOAD_IMAGE_SUCCESS = 8;
    private static final int GET_CITY_LIST_FAILED = 9;
    private static final int GET_POINT_SUCCESS = 10;
    private static final int ALERT_PUBLISH_SUCCESS = 11;
    private static final int SHOW_BOTTOM_VIEW = 12;
    private static final int GET_EMPTY_QUESTION_LIST = 13;

    /**
     * Progress dialog shown during submit; each handler message that ends the submit flow
     * dismisses it if it is set.
     */
    private Dialog mdialog;
    private DisplayImageOptions options;
    /**
     * Sent as the publish flag: the checkbox listener stores "0" when checked and "1" when
     * unchecked, and the value starts at "0".
     */
    String ispublish = "0";//是否公开
    /**
     * Sent as the phone flag: "1" when its checkbox is checked and "0" otherwise, starting at "1".
     */
    String isphone = "1";//是否公开联系电话
    ImageGroup imageGroup;
    private Dialog sDialog = null;
    /**
     * Region name-to-code list that publishQuestion consults to fill areaCode when the list is
     * present.
     */
    List<CityArea> areaList = null;
    String areaCode;
    /**
     * Reset to true on each onCreateView; toImageView sets it false so that returning from the
     * image viewer keeps the chosen region and category.
     */
    private boolean needClearData = true;
    /**
     * Root view, inflated once and returned again on later onCreateView calls after it is detached
     * from its previous parent.
     */
    View ll;
    /**
     * True between onCreateView and onDestroy.
     */
    static boolean instanceExit;
    /**
     * Set false while the camera, gallery or crop flow is launched or delivers a result, and set
     * back to true in onResume.
     */
    boolean allowRestore = true;
    /**
     * Latest instance created by getInstance and cleared in onDestroy; the static clearData
     * reaches the live form through it.
     */
    static VoicePublicFragment instance;
    TextView btn_topleft;
    TextView btn_topright;

    public static final Pattern emoji = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    /**
     * Creates a fresh fragment on each call and records it as the static instance, replacing any
     * earlier one.
     */
    public static VoicePublicFragment getInstance() {
        instance = new VoicePublicFragment();
        return instance;
    }

    /**
     * Filling both BottomView slots here keeps bottomViews entries non-null for the async list
     * callbacks and for restoreData.
     */
    public VoicePublicFragment() {
        bottomViews[0] = new BottomView();
        bottomViews[1] = new BottomView();
    }

    /**
     * Receives results posted from network and cache callbacks and handles them on this handler's
     * looper thread, so UI changes happen there; the message codes mark the steps and end states
     * of the submit flow.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The ticket was renewed or obtained again by login, so the flow continues by
                // uploading any pending photos.
                case GET_TICKET_SUCCESS:
                    commitImages();
                    break;
                case GET_TICKET_FAIL:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
                    break;
                // The stored login could not be reused; refreshToken has already opened a login
                // screen, so only the progress dialog closes here.
                case NO_LOGIN_USER:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    break;
                // Publish accepted: close the progress dialog, tell a BaseActivity host, wipe the
                // draft and the form, request points, notify the registered refresh handler and
                // leave this screen.
                case PUBLISH_QUESTION_SUCCESS:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }

                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).publicQuestionSuccess();
                    }
                    VoicePublicFragment.clearData(mContext);
                    // The region and category selections are dropped here; clearData also resets
                    // them and their labels when the static instance is set.
                    bottomViews[0].location = null;
                    bottomViews[1].location = null;
                    String siteid = SpUtils.getStringToSp(mContext, "selected_city_code");
                    String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
                    // Points are requested with the current city code and ticket; success sends
                    // GET_POINT_SUCCESS carrying the points string, and failure sends
                    // ALERT_PUBLISH_SUCCESS.
                    PointProxy.getInstance(mContext).productPoint("APP0000000001002", siteid, accessTicket, new PointProxy.DefaultRequestPointsCallback() {
                        @Override
                        public void onSuccess(String points) {
                            obtainMessage(GET_POINT_SUCCESS, points).sendToTarget();
                        }

                        @Override
                        public void onFail(String rtnCode, String rtnMsg) {
                            sendEmptyMessage(ALERT_PUBLISH_SUCCESS);
                        }
                    });

                    // The handler given through setHandler, if any, receives message 1005.
                    if (refreshHanler != null) {
                        refreshHanler.sendEmptyMessage(1005);
                    }
                    popBack();
                    break;
                case PUBLISH_QUESTION_FAIL:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
                    break;
                // Every pending photo now has a server URL, so the flow goes on to the city/app-ID
                // check before publishing.
                case UPLOAD_IMAGE_SUCCESS:
                    getAllCityList();
                    break;
                // Shows the text carried in msg.obj, which getCityList or getQuestionTypeList
                // posts on failure.
                case GET_CITY_LIST_FAILED:
                    DialogUtil.toast(mContext, (String) msg.obj);
                    break;
                case GET_POINT_SUCCESS:
                    DialogUtil.imgtoast(mContext, "发布问题成功", msg.obj.toString());
                    break;
                // Opens the picker for the BottomView carried in msg.obj once its list has
                // arrived.
                case SHOW_BOTTOM_VIEW:
                    showBottomView((BottomView) msg.obj);
                    break;
                // An empty category list hides the selector; onClick then skips the category
                // requirement because it checks the selector's visibility.
                case GET_EMPTY_QUESTION_LIST:
                    tv_question_type.setVisibility(View.GONE);
                    break;
            }
        }


    };
    /**
     * Optional outside handler set through setHandler.
     */
    Handler refreshHanler;

    /**
     * The first call builds the image-loader options, inflates the layout and measures two
     * drawables; later calls return the same view tree. Both paths prefetch the region and
     * category lists without opening a picker.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instanceExit = true;


        if (!loaded) {
            Log.i(TAG, "onCreateView");
            // Options used by restoreData when it loads saved draft photos: the default head icon
            // while loading, for an empty URI or on error, a memory cache only, and RGB_565
            // bitmaps.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
                    .showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
                    .showImageOnFail(ResUtil.getResofR(mContext).getDrawable("icon_default_head")).cacheInMemory(true)
                    .cacheOnDisk(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            ll = inflater.inflate(ResUtil.getResofR(mContext).getLayout("voice_public_fragment"), container, false);
            // This local BitmapFactory.Options shadows the DisplayImageOptions field; with
            // inJustDecodeBounds set, only outWidth and outHeight are filled and no bitmap is
            // kept.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeResource(getResources(), ResUtil.getResofR(mContext).getDrawable("icon_delete"), options);
            close_width = options.outWidth;
            close_height = options.outHeight;
            // The same options object is reused, so the second decode overwrites outWidth and
            // outHeight with the add-image drawable's size.
            NBSBitmapFactoryInstrumentation.decodeResource(getResources(), ResUtil.getResofR(mContext).getDrawable(AppConfig.addImageButton), options);
            image_width = options.outWidth;
            image_height = options.outHeight;
        } else {
            Log.i(TAG, "Retrive View!");
            // A view can have only one parent, so the retained tree is removed from its old
            // container before it is returned.
            ViewGroup parent = (ViewGroup) ll.getParent();
            if (parent != null) {
                parent.removeView(ll);
            }
            // The description is emptied on every return; findView does nothing once loaded, so
            // restoreData is not run again.
            et_description.getText().clear();
            // Selections survive only when toImageView cleared needClearData before navigating
            // away.
            if (needClearData) {
                bottomViews[0].location = null;
                bottomViews[1].location = null;
            }
        }
        needClearData = true;
        // false means the lists are only cached into bottomViews and no picker opens.
        getCityList(false);
        getQuestionTypeList(false);
        return ll;
    }

    @Override
    protected void findView() {
        if (!loaded) {
            et_title = (EditText) ll.findViewById(ResUtil.getResofR(mContext).getId("et_title"));


            et_description = (EditText) ll.findViewById(ResUtil.getResofR(mContext).getId("et_description"));
            tv_number = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_number"));
            tv_current_location = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_current_location"));
            tv_question_type = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_question_type"));
            btn_capature = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_capature"));
            iv_container = ll.findViewById(ResUtil.getResofR(mContext).getId("iv_container"));
            publishck = (CheckBox) ll.findViewById(ResUtil.getResofR(mContext).getId("ispublish"));
            // The publish checkbox label depends on the configured city, and the panel holding the
            // checkbox is hidden below for every other city.
            if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.WEIHAI || AppConfig.CURRENT_CITY == AppConfig.CITYLIST.RUSHAN) {
                publishck.setText("是否公开微观");
            } else {
                publishck.setText("是否公开");

            }

            phoneck = (CheckBox) ll.findViewById(ResUtil.getResofR(mContext).getId("isphone"));
            ll_location = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("ll_location"));
            fl_container = (FrameLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("fl_container"));
            area_choose = (Spinner) ll.findViewById(ResUtil.getResofR(mContext).getId("spinner_area_choose"));
            LinearLayout publish_panel = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("publish_panel"));

            if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.WEIHAI && AppConfig.CURRENT_CITY != AppConfig.CITYLIST.RUSHAN) {
                publish_panel.setVisibility(View.GONE);
            }



            ImageView iv_picture1 = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("iv_picture1"));
            ImageView iv_picture2 = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("iv_picture2"));
            ImageView iv_picture3 = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("iv_picture3"));
            // All three slots start with the add-image drawable; ImageGroup.reset then decides
            // which slots are visible.
            iv_picture1.setImageResource(ResUtil.getResofR(getActivity()).getDrawable(AppConfig.addImageButton));
            iv_picture2.setImageResource(ResUtil.getResofR(getActivity()).getDrawable(AppConfig.addImageButton));
            iv_picture3.setImageResource(ResUtil.getResofR(getActivity()).getDrawable(AppConfig.addImageButton));
            String hintStr = "请详细描述问题，限2000字哦~";
            et_description.setHint(hintStr);
            et_description.setText("");



            // The spinner is seeded with one fixed entry, and its selection listener only traces
            // events.
            area_adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item);
            area_adapter.add("北京");
            area_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            area_choose.setAdapter(area_adapter);

            // The counter starts empty; the text watcher shows the remaining characters only when
            // 50 or fewer remain.
            tv_number.setText("");
            tv_number.setTextColor(Color.RED);
            tv_current_location.setText("选择区域");
            if (!AppConfig.SHOW_QUESTION_TITLE) {
                et_title.setVisibility(View.GONE);
            }
            // Linking each BottomView to its label lets setLocation and clear update the visible
            // text.
            bottomViews[LOCATION].textView = tv_current_location;
            bottomViews[QUESTION_TYPE].textView = tv_question_type;
            if (CLOSE_QUESTION_TYPE) {
                tv_question_type.setVisibility(View.GONE);
            }
            // Each slot is a third of the display width with a 27:39 height ratio; for example,
            // 1080 px wide gives 360, and 360*27/39.0 = 249.2, truncated to 249.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int viewWidth = display.getWidth() / 3;
            int viewHeight = (int) (viewWidth * 27 / 39.0f);
            LinearLayout.LayoutParams parent_params = new LinearLayout.LayoutParams(viewWidth, viewHeight);
            iv_picture1.setLayoutParams(parent_params);
            iv_picture2.setLayoutParams(parent_params);
            iv_picture3.setLayoutParams(parent_params);
            // A top padding of a quarter of the badge height leaves room for the delete badge; for
            // example, a 40 px badge gives 10.
            iv_picture1.setPadding(3, close_height / 4, 0, 0);
            iv_picture2.setPadding(3, close_height / 4, 0, 0);
            iv_picture3.setPadding(3, close_height / 4, 0, 0);


            TextView tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
            tvTitle.setText("发出声音");
            tvTitle.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("black")));
            // Both top-bar buttons are NumButton views; the back button shows an icon instead of
            // text.
            btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
            btn_topleft.setText("");
            btn_topleft.setOnClickListener(this);
            btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
            btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
            btn_topright.setText("发布");
            // The size is the current text size in pixels minus 4, converted by CommonUtil.px2dip
            // and passed to setTextSize.
            btn_topright.setTextSize(CommonUtil.px2dip(mContext, btn_topright.getTextSize() - 4));
            // Send starts grey; restoreData or the text watcher enables it once there is text.
            btn_topright.setTextColor(DISABLE);
            btn_topright.setVisibility(View.VISIBLE);

            View topbar = ll.findViewById(ResUtil.getResofR(mContext).getId("layout_top"));
            topbar.setBackgroundColor(Color.parseColor("#F6F6F6"));
            tvTitle.setOnClickListener(this);
            btn_topright.setOnClickListener(this);

            // The first build wraps the three ImageViews and sets dummy to the decoded add-image
            // bitmap used for empty slots; otherwise the existing icons are rebound to the new
            // views and keep their bitmaps.
            if (imageGroup == null) {
                imageGroup = new ImageGroup();
                imageGroup.add(new ImageIcon(iv_picture1));
                imageGroup.add(new ImageIcon(iv_picture2));
                imageGroup.add(new ImageIcon(iv_picture3));
                imageGroup.dummy = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), ResUtil.getResofR(mContext).getDrawable(AppConfig.addImageButton));
                imageGroup.reset();
            } else {
                imageGroup.update(0, iv_picture1);
                imageGroup.update(1, iv_picture2);
                imageGroup.update(2, iv_picture3);
            }

            // Fills the text, the selections and the photos from the voicepublic draft.
            restoreData();
            loaded = true;
        }


    }


    /**
     * Fetches region names for the selected city code through CityListCache. With show true, the
     * picker opens through mHandler once the data arrives; a null or empty result posts a failure
     * toast instead.
     */
    void getCityList(boolean show) {
        String cityid = SpUtils.getStringToSp(mContext, "selected_city_code");
        CityListCache.getCityList(cityid, new CityListCache.CityListCallback() {
            @Override
            public void onResult(String[] citylist) {
                if (citylist == null || citylist.length == 0) {
                    mHandler.obtainMessage(GET_CITY_LIST_FAILED, "没有获取到该城市的地区信息").sendToTarget();
                } else {
                    // Only area_data is filled here; region entries get no ids, and
                    // publishQuestion calls getID only on the category slot.
                    bottomViews[LOCATION].area_data = citylist;
                    if (show) {

                        mHandler.obtainMessage(SHOW_BOTTOM_VIEW, bottomViews[0]).sendToTarget();

                    }
                }
            }
        });


    }

    /**
     * Fetches question categories and splits them into parallel name and id arrays, so
     * BottomView.getID can map a picked name back to its id; for example, names [A, B] with ids
     * [7, 9] and B chosen yield 9.
     */
    void getQuestionTypeList(boolean show) {
        String cityid = SpUtils.getStringToSp(mContext, "selected_city_code");
        CityListCache.getQuestionList(cityid, new CityListCache.QuestionTypeCallback() {
            @Override
            public void onResult(List<QuestionType> citylist) {
                // A null result counts as a failure; an empty list is accepted but hides the
                // category selector.
                if (citylist == null) {
                    mHandler.obtainMessage(GET_CITY_LIST_FAILED, "没有获取到该城市的问题类型").sendToTarget();
                } else {
                    String[] areas = new String[citylist.size()];
                    String[] ids = new String[citylist.size()];
                    for (int i = 0; i < citylist.size(); i++) {
                        areas[i] = citylist.get(i).eventName;
                        ids[i] = citylist.get(i).id;
                    }
                    BottomView bottomView = bottomViews[1];
                    bottomView.area_data = areas;
                    bottomView.ids = ids;
                    if (citylist.isEmpty()) {
                        mHandler.sendEmptyMessage(GET_EMPTY_QUESTION_LIST);
                    } else if (show) {
                        mHandler.obtainMessage(SHOW_BOTTOM_VIEW, bottomView).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    protected void setListener() {
        tv_current_location.setOnClickListener(this);
        tv_question_type.setOnClickListener(this);

        btn_capature.setOnClickListener(this);
        iv_container.setOnClickListener(this);

        publishck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ispublish = isChecked ? "0" : "1";
            }
        });

        phoneck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isphone = isChecked ? "1" : "0";
            }
        });

        et_description.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the description dismisses any open picker popup and restores the window
                // alpha.
                if (hasFocus) {
                    closeWindow();
                }

            }
        });
        et_description.addTextChangedListener(new TextWatcher() {
            int num;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String etstr = et_description.getText().toString();
                String newstr = etstr;
                num = 2000 - newstr.length();
                if (num == 2000) {
                    //禁用发送按钮
                    btn_topright.setClickable(false);
                    btn_topright.setTextColor(DISABLE);
                } else {
                    btn_topright.setClickable(true);
                    btn_topright.setTextColor(ENABLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter appears only near the limit: 1960 chars give 40, which is shown,
                // while 1900 give 100, so the counter is blanked; negative values over the limit
                // are shown as well.
                if (num <= 50)
                    tv_number.setText(Integer.toString(num));
                else
                    tv_number.setText("");
            }
        });
        et_description.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves editor actions to their default handling.
                return false;
            }
        });


        area_choose.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Only trace instrumentation runs here; picking a spinner item changes no fragment
                // state.
                NBSEventTraceEngine.onItemSelectedEnter(arg1, arg2, this);
                NBSEventTraceEngine.onItemSelectedExit();
            }
        });
        // The keyboard comes up for the description as soon as the listeners are in place.
        et_description.requestFocus();
        UIUtil.showOrHideKeyboard(mContext, et_description);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (imageGroup != null) {
            if (!allowRestore) {
                allowRestore = true;
            }
            // resume sets each stored bitmap back on its view and makes its delete badge visible.
            imageGroup.resume();
        }
        if (imageGroup != null && imageGroup.imageCount == 0) {
        }

        // Stays empty when no account is active.
        String userId = "";

        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();

        if (userModel != null) {
            userId = userModel.getmUserid();
        }

        String cityId = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        Long entryTime = System.currentTimeMillis();



        StatisticProxy.getInstance().onPageViews(getActivity(), "m0102", cityId, CommonUtil.getVersion(getActivity()), "", userId, "我的声音_问答_发布", "VoicePublicFragment", entryTime);

        publishSwitch(userModel);
    }

    /**
     * Shows the real-name prompt only when AppConfig.publishSwitch is on, a user is logged in, and
     * that user's level matches none of the six listed codes, compared ignoring case; with no
     * active user nothing is shown.
     */
    private void publishSwitch(UserModel userModel) {
        //获取发布开关
        if (AppConfig.publishSwitch) {
            if (userModel != null) {
                if (!userModel.getmLevel().equalsIgnoreCase("0201") && !userModel.getmLevel().equalsIgnoreCase("02") && !userModel.getmLevel().equalsIgnoreCase("0203")
                        && !userModel.getmLevel().equalsIgnoreCase("0204") && !userModel.getmLevel().equalsIgnoreCase("0205") && !userModel.getmLevel().equalsIgnoreCase("03")) {
                    openDialog(userModel);
                }
            }

        }

    }


    /**
     * Confirm dialog with two handlers: the first opens RealNameFragment, and the second logs a
     * refusal event with the user and city and leaves this screen. Both dismiss the dialog held in
     * sDialog.
     */
    private void openDialog(final UserModel userModel) {
        sDialog = DialogUtil.confirm(getActivity(), "", "为了更好地解决问题，需要您进行实名认证。" +
                        "现在去认证吗？",
                "放弃", "立即去", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        toRealNameFragment();
                        if (sDialog != null) sDialog.dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        String userId = "";
                        if (userModel != null) {
                            userId = userModel.getmUserid();
                        }
                        String cityId = SpUtils.getStringToSp(getActivity(),
                                "selected_city_code");
                        StatisticProxy.getInstance().onEvent(getActivity(), "m051001", cityId, CommonUtil.getVersion(getActivity()),
                                "clk_other", "拒绝实名制认证", "", userId);
                        if (sDialog != null) sDialog.dismiss();
                        popBack();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }

        );

    }

    /**
     * Replaces the main container with RealNameFragment and adds it to the back stack, so back
     * returns here; commitAllowingStateLoss lets the commit go through even after state has been
     * saved.
     */
    private void toRealNameFragment() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("realnamefragment");
        ft.replace(ResUtil.getResofR(getActivity()).getId("fragment_container"), new RealNameFragment());
        ft.commitAllowingStateLoss();
    }

    /**
     * Moves the region row back into fl_container when it sits elsewhere, and keeps its previous
     * layout params in locationParams.
     */
    void onSoftKeyboardHideEvent() {
        ViewGroup parent = (ViewGroup) ll_location.getParent();
        if (parent != fl_container) {
            locationParams = (FrameLayout.LayoutParams) ll_location.getLayoutParams();
            parent.removeView(ll_location);
            fl_container.addView(ll_location);
        }
    }

    /**
     * The reverse move: the region row leaves fl_container and is added to the root of its own
     * view hierarchy.
     */
    void onSoftKeyboardPopEvent() {
        ViewGroup parent = (ViewGroup) ll_location.getParent();
        if (parent == fl_container) {
            fl_container.removeView(ll_location);
            ((ViewGroup) ll_location.getRootView()).addView(ll_location);
        }
    }

    FrameLayout.LayoutParams locationParams;

    /**
     * Opens the photo-source sheet unless a picker popup is showing. A new UpdateUserAvatar is
     * built each time with this fragment as its click listener, so taps on its three buttons
     * arrive in onClick.
     */
    private void showAvatar() {
        if (popupWindow == null || !popupWindow.isShowing()) {
            mUpdateUserAvatar = new UpdateUserAvatar(mContext, this);
            mUpdateUserAvatar.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
            mUpdateUserAvatar.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v == btn_topright) {
            // The text watcher clears clickability while the description is empty, so this check
            // also stops empty sends.
            if (v.isClickable()) {
                //发送按钮
                String source = et_description.getText().toString();
                // The length limits apply to the text after emoji filtering, so text that filters
                // down to nothing counts as empty and nothing happens.
                String text = CommonUtil.filterEmoji(source);
                if (text.length() == 0) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (text.length() > 2000) {
                    DialogUtil.toast(mContext, "您输入的文字太多啦，请删除一些吧");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                // Stored for publishQuestion, which sends this filtered text rather than the raw
                // field contents.
                et_content = text;
                //不选择区域和问题类别不能提交
                if (TextUtils.isEmpty(bottomViews[LOCATION].location)) {
                    DialogUtil.toast(mContext, "为更好地解决您的问题，请选择您所在的区域");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                } else {
                    Log.i("HciCloudOcrHelper", "location = " + bottomViews[LOCATION].location);
                }

                // A category is required only while its label is visible; an empty category list
                // hides the label.
                if (!CLOSE_QUESTION_TYPE && tv_question_type.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(bottomViews[QUESTION_TYPE].location)) {
                        DialogUtil.toast(mContext, "为更好地解决您的问题，请选择分类");
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    } else {
                        Log.i("HciCloudOcrHelper", "Question Type = " + bottomViews[QUESTION_TYPE].location);
                    }
                }

                //判断是否有登录用户，如果没有则跳转到登录页
                UserModel activeUser = AccountsDbAdapter.getInstance(mContext)
                        .getActiveAccount();
                // With no active account, the school or general login screen opens with
                // not_clear_data set and the form stays as typed; otherwise the progress dialog
                // shows and refreshToken starts the submit chain.
                if (activeUser == null) {
                    //判断当前是否是教育城市
                    if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
                        Intent intent = new Intent(mContext, SchoolLoginActivity.class);
                        intent.putExtra("not_clear_data", true);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("not_clear_data", true);
                        startActivity(intent);
                    }
                } else {
                    mdialog = DialogUtil.showProgress(getActivity(), "提交中");
                    refreshToken();
                }

            }
        } else if (v == btn_capature) {
            if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            // There are three slots in total, so with all of them filled the button does nothing;
            // it also does nothing while the sheet is already open.
            if (imageGroup.imageCount == 3) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            allowRestore = false;
            UIUtil.hideSoftInput(mContext, et_description);
            UIUtil.hideSoftInput(mContext, et_title);
            showAvatar();


        } else if (mUpdateUserAvatar != null && v == mUpdateUserAvatar.capture_pic_bt) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to this timestamped file through EXTRA_OUTPUT;
                // onActivityResult later reads mCaptureFileUri.
                mStorageFile = new File(Environment.getExternalStorageDirectory(),
                        "dfh_" + System.currentTimeMillis() + ".jpg");
                mCaptureFileUri = Uri.fromFile(mStorageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureFileUri);

                allowRestore = false;
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                closeAvatar();
            } catch (Exception e) {
            }
        } else if (mUpdateUserAvatar != null && v == mUpdateUserAvatar.select_pic_bt) {
            try {
                // ACTION_GET_CONTENT with an image MIME type lets any openable image source
                // answer; onActivityResult crops the returned Uri.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_LIB);
                closeAvatar();
            } catch (Exception e) {
            }
        } else if (mUpdateUserAvatar != null && v == mUpdateUserAvatar.close_update_avatar) {
            closeAvatar();
        } else if (v == btn_topleft) {
            // Back first closes the photo sheet, then a picker popup, and only with neither open
            // hides the keyboard and pops the back stack.
            if (closeAvatar()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if (closeWindow()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            UIUtil.hideSoftInput(mContext, et_description);
            UIUtil.hideSoftInput(mContext, et_title);
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (v == tv_current_location) {
            // The keyboard is hidden and focus cleared so the picker is not covered; with no
            // cached list, the fetch runs again with show true, which opens the picker when the
            // data arrives.
            UIUtil.hideSoftInput(mContext, et_description);
            UIUtil.hideSoftInput(mContext, et_title);
            et_description.clearFocus();
            if (bottomViews[LOCATION].area_data == null) {
                getCityList(true);
            } else {
                showBottomView(bottomViews[LOCATION]);
            }
        } else if (v == tv_question_type) {
            UIUtil.hideSoftInput(mContext, et_description);
            UIUtil.hideSoftInput(mContext, et_title);
            et_description.clearFocus();
            if (bottomViews[QUESTION_TYPE].area_data == null) {
                getQuestionTypeList(true);
            } else {
                showBottomView(bottomViews[QUESTION_TYPE]);
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Dismisses and drops the picker popup and undoes the 0.7 dim; returns true when a popup was
     * showing, so callers can stop there.
     */
    private boolean closeWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            makeBackgroundTransparent(1.0f);
            return true;
        }
        return false;
    }

    /**
     * Returns true when the photo sheet was open and has now been dismissed.
     */
    private boolean closeAvatar() {
        if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
            mUpdateUserAvatar.dismiss();
            return true;
        }
        return false;
    }


    /**
     * Opens the full-screen viewer at the tapped slot. The saved draft is wiped and needClearData
     * set false, so onCreateView keeps the selections on return. Photos stay packed from slot 0,
     * so the slot index matches the bitmap's position in getAllBitmaps.
     */
    private void toImageView(int position) {
        clearCache();
        needClearData = false;

        MultilTouchImageFragment mtf = new MultilTouchImageFragment(imageGroup.getAllBitmaps(), position);
        mtf.setShowIcon(true);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("ImageViewFragment");
        ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), mtf);
        ft.commitAllowingStateLoss();
    }

    private void refreshToken() {
        String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
        // With an empty or absent stored ticket, the submit is reported as failed. When
        // isTicketOutOfTime() reports true, images go up without renewal; otherwise the ticket is
        // renewed first.
        if (!TextUtils.isEmpty(accessTicket)) {
            if (AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()) {

                commitImages();
            } else {
                // Renewal results come back to mHandler as GET_TICKET_SUCCESS or GET_TICKET_FAIL.
                AccessTicketProxy.getInstance(getActivity())
                        .reGetaccessTicket(accessTicket, new AccessTicketProxy.reGetaccessTicketCallback() {
                            @Override
                            public void onSuccess(String accessTicket) {
                                mHandler.obtainMessage(GET_TICKET_SUCCESS).sendToTarget();
                            }

                            @Override
                            public void onFailed(int status) {
                                mHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
                            }

                            @Override
                            public void onFailed(String rtnMsg) {
                                /** 该用户票已经过期，然后通过本地用户名密码获取票 **/
                                if (rtnMsg.equalsIgnoreCase("900902")) {
                                    // A stored int of 1 under user_info03 allows a fresh login
                                    // with the stored user_info01 and user_info02 values, and that
                                    // login's outcome maps to the same two ticket messages.
                                    if (SpUtils.getIntToSp(getActivity(), "user_info03") == 1) {
                                        String username = SpUtils.getStringToSp(getActivity(), "user_info01");
                                        String password = SpUtils.getStringToSp(getActivity(), "user_info02");
                                        UserProxy.getInstance(getActivity())
                                                .vertifyUserLoginInfo(username, password, "", new UserProxy.VertifyLoginCallback() {
                                                    @Override
                                                    public void onSuccess(String accessTicket) {
                                                        mHandler.obtainMessage(GET_TICKET_SUCCESS).sendToTarget();
                                                    }

                                                    @Override
                                                    public void onFailed(String errorCode) {
                                                        mHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
                                                    }
                                                });
                                    } else {
                                        // Without that flag, the progress dialog closes, the
                                        // active account is marked inactive, the stored ticket is
                                        // removed and a login screen opens.
                                        mHandler.obtainMessage(NO_LOGIN_USER).sendToTarget();
                                        UserModel activateModel = AccountsDbAdapter.getInstance(getActivity())
                                                .getActiveAccount();
                                        if (activateModel != null) {
                                            String mAccount = activateModel.getmUserid();
                                            AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(mAccount, false);
                                        }
                                        SpUtils.remove(getActivity(), "current_access_ticket");
                                        //判断当前是否是教育城市
                                        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
                                            Intent intent = new Intent(getActivity(), SchoolLoginActivity.class);
                                            getActivity().startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    }

                                } else {
                                    mHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
                                }

                            }
                        });
            }
        } else {
            mHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
        }
    }

    /**
     * Uploads, all at once, every filled slot that has no server URL yet, such as photos whose
     * upload at crop time failed. With none pending, it goes straight to getAllCityList.
     */
    private void commitImages() {
        int commitImageCount = 0;
        final ImageIcon[] icons = new ImageIcon[3];
        // Only the first imageCount slots hold photos; the array size of 3 matches the slot count.
        for (int i = 0; i < imageGroup.imageCount; ++i) {
            ImageIcon icon = imageGroup.icons.get(i);
            if (icon.imageURL == null) {
                icons[commitImageCount++] = icon;
            }
        }
        if (commitImageCount > 0) {
            // The shared counters are reset before any request starts, and each callback updates
            // them under a lock on icons.
            loading_count = 0;
            success_count = 0;
            final int imageCount = commitImageCount;
            for (int i = 0; i < commitImageCount; ++i) {
                final ImageIcon icon = icons[i];
                Bitmap updateAvatar = icon.image;
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                // Same encoding as onActivityResult: JPEG at quality 60, then Base64.
                updateAvatar.compress(Bitmap.CompressFormat.JPEG, 60, out);
                //icon存成base64String
                String base64Str = encodeBase64(out.toByteArray());
                QuestionProxy.getInstance(mContext).uploadImageOfVoice(base64Str, null,
                        new UserProxy.VertifyLoginCallback() {
                            @Override
                            public void onSuccess(String imageURL) {
                                synchronized (icons) {
                                    ++loading_count;
                                    ++success_count;
                                    icon.imageURL = imageURL;
                                    // The last callback to arrive decides the outcome; for
                                    // example, three uploads with one failure end at loading 3 and
                                    // success 2, giving PUBLISH_QUESTION_FAIL, and only 3 of 3
                                    // sends UPLOAD_IMAGE_SUCCESS.
                                    if (loading_count == imageCount) {
                                        if (success_count == imageCount) {
                                            mHandler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
                                        } else {
                                            mHandler.sendEmptyMessage(PUBLISH_QUESTION_FAIL);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailed(String errorCode) {
                                // A failed upload leaves imageURL null, so a later submit retries
                                // it.
                                synchronized (icons) {
                                    ++loading_count;
                                    if (loading_count == imageCount) {
                                        mHandler.sendEmptyMessage(PUBLISH_QUESTION_FAIL);
                                    }
                                }
                            }
                        });
            }
        } else {
            getAllCityList();
        }

    }

    /**
     * Looks up the selected city in the local database; a missing record or an empty app ID
     * triggers getHttpheadList first, and otherwise publishing starts at once.
     */
    private void getAllCityList() {

        CityListModel model = CityListDbAdapter.getInstance(mContext).searchSingleCityByCode(SpUtils.getStringToSp(mContext, "selected_city_code"));
        if (model != null) {
            String appid = model.getAppID();
            if (appid == null || appid.isEmpty()) {
                getHttpheadList();
            } else {
                publishQuestion();
            }
        } else {
            getHttpheadList();
        }


    }

    /**
     * Fetches header data through QuestionProxy and publishes on success; failure ends with
     * PUBLISH_QUESTION_FAIL.
     */
    private void getHttpheadList() {
        QuestionProxy.getInstance(getActivity()).getHttpHead(new QuestionProxy.QuestionProxyCallback() {
            @Override
            public void onSuccess() {
                publishQuestion();
            }

            @Override
            public void onFailed(int status) {
                mHandler.obtainMessage(PUBLISH_QUESTION_FAIL).sendToTarget();
            }
        });
    }

    /**
     * Gathers the final payload: comma-joined image URLs, the ticket ("" when absent), latitude as
     * x and longitude as y ("" when unknown), region name and code, the optional title, the
     * category id and the two flags.
     */
    private void publishQuestion() {
        UIUtil.hideSoftInput(mContext, et_description);
        UIUtil.hideSoftInput(mContext, et_title);
        String imageURL = imageGroup.getAllImageURL();
        String accessTicket = SpUtils.getStringToSp(mContext, "current_access_ticket");
        AppContext app = (AppContext) getActivity().getApplicationContext();
        String x = "";
        String y = "";
        if (app.Latitude != null) {
            x = app.Latitude.toString();
        }
        if (app.Longitude != null) {
            y = app.Longitude.toString();
        }
        if (accessTicket == null) {
            accessTicket = "";
        }

        // The first area whose name equals the chosen region, ignoring case, supplies areaCode;
        // without a match the previous areaCode stays.
        if (areaList != null) {
            for (CityArea ca : areaList) {
                if (ca.getAreaname().equalsIgnoreCase(bottomViews[LOCATION].location)) {
                    this.areaCode = ca.getAreacode();
                    break;
                }
            }
        }
        String title = "";
        if (AppConfig.SHOW_QUESTION_TITLE) {
            title = et_title.getText().toString();
        }

        // Empty string when no category is chosen or the chosen name is not found.
        String id = bottomViews[QUESTION_TYPE].getID();

        QuestionProxy.getInstance(mContext).publishQuestionOfVoice(title, et_content, accessTicket, x, y,
                bottomViews[LOCATION].location, imageURL, areaCode, false, id, ispublish, isphone, new UserProxy.VertifyLoginCallback() {

                    @Override
                    public void onSuccess(String accessTicket) {
                        mHandler.obtainMessage(PUBLISH_QUESTION_SUCCESS).sendToTarget();
                    }

                    @Override
                    public void onFailed(String errorCode) {
                        mHandler.obtainMessage(PUBLISH_QUESTION_FAIL).sendToTarget();
                    }
                });
    }

    /**
     * Erases the whole saved draft but leaves the on-screen form untouched.
     */
    void clearCache() {
        if (SAVE_DATA) {
            SharedPreferences prefs = getActivity().getSharedPreferences("voicepublic", Context.MODE_PRIVATE);
            prefs.edit().clear().commit();
        }
    }


    /**
     * Erases the draft and, when a live instance exists, recycles its bitmaps, empties every slot,
     * clears the description and puts both selectors back to their default labels.
     */
    public static void clearData(Context context) {
        if (SAVE_DATA) {
            SharedPreferences prefs = context.getSharedPreferences("voicepublic", Context.MODE_PRIVATE);
            prefs.edit().clear().commit();

            if (instance != null) {
                for (int i = 0; i < instance.imageGroup.imageCount; ++i) {
                    String path = prefs.getString("path" + i, null);
                    if (path != null) {
                        FileUtil.deleteFile(path.replace("file:///", ""));
                    }
                }
                // release recycles and nulls the bitmaps but keeps imageCount; reset then shows
                // only the first placeholder and sets imageCount to 0, so it follows the loop that
                // reads imageCount.
                instance.imageGroup.release();
                instance.imageGroup.reset();
                instance.et_description.getText().clear();
                instance.bottomViews[LOCATION].clear("选择区域");
                instance.bottomViews[QUESTION_TYPE].clear("选择分类");
            }
        }
    }

    /**
     * Writes the current draft: text, title, each selection when set, the image count and, for
     * each photo, a JPEG file path and a server URL.
     */
    void saveData() {
        if (SAVE_DATA) {
            Log.i(TAG, "saveData");
            SharedPreferences prefs = mContext.getSharedPreferences("voicepublic", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            String content = et_description.getText().toString();
            editor.putString("description", content);
            editor.putString("title", et_title.getText().toString());
            String location = bottomViews[LOCATION].location;
            if (location != null) {
                editor.putString("location", location);
            }
            location = bottomViews[QUESTION_TYPE].location;
            if (location != null) {
                editor.putString("question_location", location);
            }
            editor.putInt("imageCount", imageGroup.imageCount);
            for (int i = 0; i < imageGroup.imageCount; ++i) {
                // saved marks a bitmap that is already written; showBitmap clears it, so each new
                // or moved bitmap gets a fresh file. The name is the hex of the time plus up to
                // 10000 at random, for example 1500 gives 5dc.jpg.
                if (!imageGroup.icons.get(i).saved) {
                    String filename = Long.toHexString(System.currentTimeMillis() + (long) (10000 * Math.random())) + ".jpg";
                    String url = FileUtil.saveBitmapAsJpg(filename, imageGroup.icons.get(i).image);
                    Log.i("Voice", url);
                    editor.putString("path" + i, url);
                    imageGroup.icons.get(i).saved = true;
                }
                // The URL is written for every photo, null included, under the same index as its
                // path.
                editor.putString("url" + i, imageGroup.icons.get(i).imageURL);
            }
            editor.commit();
        }
    }

    /**
     * Counters shared by the commitImages uploads and the restoreData image loads; each of those
     * resets them before starting.
     */
    int success_count = 0;
    int loading_count = 0;

    /**
     * Refills the form from the voicepublic draft and reloads the saved photo files asynchronously
     * through ImageLoader.
     */
    void restoreData() {
        if (SAVE_DATA) {
            Log.i(TAG, "restoreData");
            SharedPreferences prefs = mContext.getSharedPreferences("voicepublic", Context.MODE_PRIVATE);

            String content = prefs.getString("description", null);
            if (content != null) {
                et_description.setText(content);
                // Send is enabled directly here for a non-empty restored description.
                if (content.length() > 0) {
                    btn_topright.setClickable(true);
                    btn_topright.setTextColor(ENABLE);
                }
            }

            String title = prefs.getString("title", null);
            if (title != null) {
                et_title.setText(title);
            }

            String location = prefs.getString("location", "");

            // An empty or missing stored value resets the selector label to its default.
            if (location.length() > 0) {
                bottomViews[LOCATION].setLocation(location);
            } else {
                bottomViews[LOCATION].clear("选择区域");
            }

            location = prefs.getString("question_location", "");
            if (location.length() > 0) {
                bottomViews[QUESTION_TYPE].setLocation(location);
            } else {
                bottomViews[QUESTION_TYPE].clear("选择分类");
            }

            int imageCount = prefs.getInt("imageCount", 0);
            Log.i("VoicePublic", "imageCount = " + imageCount);

            // uris is null only when imageCount is 0, and then neither loop below runs.
            final String[] uris;
            if (imageCount > 0) {
                uris = new String[imageCount];
            } else {
                uris = null;
            }
            for (int i = 0; i < imageCount; ++i) {
                String url = prefs.getString("url" + i, null);
                // Server URLs go back onto slots by index before any bitmap is placed.
                imageGroup.icons.get(i).imageURL = url;
                uris[i] = "file:///" + prefs.getString("path" + i, null);
                Log.i("VoicePublic", "uri = " + uris[i]);
            }


            // Results are collected by index and added only after all loads have reported, so
            // slots fill in the original order; a failed or cancelled load is skipped and later
            // photos move up. For example, with 3 saved and the second failing, slots 0 and 1 hold
            // photos 0 and 2.
            Bitmap[] bitmaps = new Bitmap[imageCount];
            loading_count = 0;
            for (int i = 0; i < imageCount; ++i) {
                final int index = i;

                ImageLoader.getInstance().loadImage(uris[i], options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        synchronized (bitmaps) {
                            ++loading_count;
                            // Each temporary file is deleted once its load ends, whatever the
                            // outcome; saveData writes new files next time.
                            FileUtil.deleteFile(imageUri.replace("file:///", ""));
                            if (loading_count == imageCount) {
                                for (int i = 0; i < imageCount; ++i) {
                                    if (bitmaps[i] != null) {
                                        imageGroup.addImage(bitmaps[i]);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.i("VoicePublic", "imageUri" + imageUri);
                        synchronized (bitmaps) {
                            bitmaps[index] = loadedImage;
                            ++loading_count;

                            FileUtil.deleteFile(imageUri.replace("file:///", ""));

                            if (loading_count == imageCount) {
                                for (int i = 0; i < imageCount; ++i) {
                                    if (bitmaps[i] != null) {
                                        imageGroup.addImage(bitmaps[i]);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        synchronized (bitmaps) {
                            ++loading_count;
                            FileUtil.deleteFile(imageUri.replace("file:///", ""));
                            if (loading_count == imageCount) {
                                for (int i = 0; i < imageCount; ++i) {
                                    if (bitmaps[i] != null) {
                                        imageGroup.addImage(bitmaps[i]);
                                    }
                                }
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Manages three fixed photo slots. Filled slots occupy 0 to imageCount-1, slot imageCount
     * shows the dummy bitmap as an add button, and any slots after it are invisible. One listener
     * handles taps on both the images and the delete badges.
     */
    @NBSInstrumented
    final class ImageGroup implements View.OnClickListener {

        List<ImageIcon> icons = new ArrayList<ImageIcon>();
        int imageCount;

        /**
         * Placeholder bitmap shown in empty slots.
         */
        Bitmap dummy;

        public void add(final ImageIcon icon) {
            icon.setOnClickListener(this);
            icons.add(icon);
        }

        /**
         * Returns the next free slot; callers need imageCount below the slot count.
         */
        public ImageIcon getIcon() {
            return icons.get(imageCount);
        }

        /**
         * Places the bitmap in the next free slot and turns the slot after it into a visible
         * placeholder; once the last slot is filled there is none to reveal. Returns the filled
         * icon so its URL can be set after upload.
         */
        public ImageIcon addImage(Bitmap image) {
            ImageIcon ii = icons.get(imageCount);
            ii.showBitmap(image);
            ++imageCount;
            if (imageCount < icons.size()) {
                icons.get(imageCount).setToEmpty(dummy, false);
            }
            return ii;
        }

        /**
         * Non-null bitmaps in slot order, passed to the image viewer.
         */
        public Bitmap[] getAllBitmaps() {
            List<Bitmap> bitmaps = new ArrayList<Bitmap>(icons.size());
            for (ImageIcon ii : icons) {
                if (ii.image != null)
                    bitmaps.add(ii.image);
            }
            return bitmaps.toArray(new Bitmap[bitmaps.size()]);
        }

        /**
         * Recycles every bitmap and clears its URL; imageCount and the views are left for reset.
         */
        void release() {
            for (ImageIcon ii : icons) {
                if (ii.image != null) {
                    ii.image.recycle();
                    ii.image = null;
                    ii.imageURL = null;
                }
            }
        }


        /**
         * Puts each stored bitmap back on its view and shows its delete badge after the fragment
         * resumes.
         */
        void resume() {
            for (ImageIcon ii : icons) {
                if (ii.image != null) {
                    ii.view.setImageBitmap(ii.image);
                    if (!ii.close.isShown()) {
                        ii.close.toggle();
                    }
                }
            }
        }

        /**
         * Empties all slots: the first shows the placeholder, the others are hidden, badges are
         * turned off, bitmaps are dropped without recycling and the count is set to 0.
         */
        void reset() {
            int count = 0;
            for (ImageIcon ii : icons) {
                if (count == 0) {
                    ii.view.setVisibility(View.VISIBLE);
                } else {
                    ii.view.setVisibility(View.INVISIBLE);
                }
                if (ii.close.isShown()) {
                    ii.close.toggle();
                }
                ii.view.setImageBitmap(dummy);
                ii.image = null;
                ++count;
            }
            imageCount = 0;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            ClickEvent ec = find(v);
            if (ec == null) {
                Log.e(VoicePublicFragment.this.getTag(), "Inner Error: ec is null.");
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if (!ec.isView) {
                deleteIcon(ec.index);
            } else {
                ImageIcon curr = icons.get(ec.index);
                if (curr.image != null) {
                    toImageView(ec.index);
                } else {
                    showAvatar();
                }
            }
            NBSEventTraceEngine.onClickEventExit();
        }

        /**
         * Joins the URLs of the slots that have one with commas and drops the trailing comma; for
         * example, two URLs a and b give "a,b", and none give "".
         */
        public String getAllImageURL() {
            StringBuilder sb = new StringBuilder();
            for (ImageIcon ii : icons) {
                if (ii.imageURL != null) {
                    sb.append(ii.imageURL).append(',');
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            return sb.toString();
        }

        /**
         * Rebinds a slot to a freshly inflated ImageView with a new delete badge, copying the
         * bitmap or placeholder and the visibility from the old view.
         */
        public void update(int index, ImageView view) {
            ImageIcon ii = icons.get(index);
            BadgeView close = new BadgeView(mContext, view);
            close.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("icon_delete"));
            close.setBadgeMargin(close_width / 2);
            if (ii.image != null) {
                view.setImageBitmap(ii.image);
                if (!close.isShown()) {
                    close.toggle();
                }
            } else {
                view.setImageBitmap(dummy);
                if (close.isShown()) {
                    close.toggle();
                }
            }
            view.setVisibility(ii.view.getVisibility());
            view.setOnClickListener(this);
            close.setOnClickListener(this);
            ii.view = view;
            ii.close = close;
        }
        /**
         * Shifts later photos left by one. For example, with 3 filled and slot 0 deleted, slot 0
         * takes slot 1's bitmap and recycles its own, slot 1 takes slot 2's, and slot 2 becomes
         * the placeholder without recycling because its bitmap moved; the count becomes 2.
         */
        void deleteIcon(int index) {
            for (int i = index; i < imageCount; ++i) {
                ImageIcon curr = icons.get(i);
                boolean hasNext = i < imageCount - 1;
                // Only the deleted slot's own bitmap is recycled; the other bitmaps were copied
                // forward, not removed.
                boolean release = (i == index);
                if (hasNext) {
                    ImageIcon next = icons.get(i + 1);
                    curr.set(next, release);
                } else {
                    curr.setToEmpty(dummy, release);
                }
            }
            // A slot past the old last photo was the placeholder and is now hidden; for example,
            // with 1 of 3 filled, slot 0 turns into the placeholder and slot 1 is hidden.
            if (imageCount < icons.size()) {
                icons.get(imageCount).disable();
            }
            --imageCount;
        }

        /**
         * Maps a clicked view to its slot; a badge counts only while it is shown.
         */
        ClickEvent find(View v) {
            int count = 0;
            for (ImageIcon ii : icons) {
                if (ii.view == v) {
                    return new ClickEvent(count, true);
                }
                if (ii.close == v && ii.close.isShown()) {
                    return new ClickEvent(count, false);
                }
                ++count;
            }
            return null;
        }
    }

    /**
     * One slot: its view, its delete badge, the bitmap, the gallery Uri, the server URL, and
     * whether saveData has already written the bitmap to disk.
     */
    final class ImageIcon {

        Bitmap image;
        BadgeView close;
        Uri imageUri;
        ImageView view;
        String imageURL;
        boolean saved;

        public ImageIcon(ImageView view) {
            this.view = view;
            close = new BadgeView(mContext, view);
            close.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("icon_delete"));
            close.setBadgeMargin(close_width / 2);
        }

        /**
         * Takes another slot's bitmap and URL; the old bitmap is recycled only when releaseBitmap
         * is true.
         */
        void set(final ImageIcon other, boolean releaseBitmap) {
            Bitmap old = image;
            showBitmap(other.image);
            imageURL = other.imageURL;
            if (releaseBitmap) {
                releaseBitmap(old);
            }
        }

        void disable() {
            view.setVisibility(View.INVISIBLE);
        }

        /**
         * Any new bitmap counts as unsaved, so saveData writes it again.
         */
        void showBitmap(Bitmap image) {
            this.image = image;
            saved = false;
            view.setVisibility(View.VISIBLE);
            view.setImageBitmap(image);
            if (!close.isShown()) {
                close.toggle();
            }
        }

        void setOnClickListener(final View.OnClickListener l) {
            view.setOnClickListener(l);
            close.setOnClickListener(l);
        }

        /**
         * Turns the slot into the visible placeholder and clears its bitmap and URL, recycling the
         * bitmap only when release is true.
         */
        void setToEmpty(Bitmap dummy, boolean release) {
            view.setImageBitmap(dummy);
            view.setVisibility(View.VISIBLE);
            if (close.isShown()) {
                close.toggle();
            }
            if (release) {
                releaseBitmap(image);
            }
            image = null;
            imageURL = null;
        }
    }

    /**
     * Result of find: the slot index, and whether the image (true) or the delete badge (false) was
     * tapped.
     */
    final class ClickEvent {
        int index;
        boolean isView;

        public ClickEvent(int index, boolean isView) {
            this.index = index;
            this.isView = isView;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                switch (requestCode) {
                    case REQUEST_CODE_TAKE_PICTURE:
                        cropPicture(mCaptureFileUri);
                        break;
                    case REQUEST_CODE_CHOOSE_LIB:
                        if (data != null) {
                            Uri uri = data.getData();
                            // The gallery Uri is kept on the slot about to be filled.
                            imageGroup.getIcon().imageUri = uri;
                            cropPicture(uri);
                        }
                        break;
                    case REQUEST_CODE_CROP:
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            allowRestore = false;
                            // The crop was requested with return-data, so the bitmap comes back in
                            // the "data" extra.
                            Bitmap updateAvatar = extras.getParcelable("data");
                            Log.i(TAG, "crop_width = " + updateAvatar.getWidth() + ", crop_height = " + updateAvatar.getHeight());
                            final ImageIcon icon = imageGroup.addImage(updateAvatar);
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            updateAvatar.compress(Bitmap.CompressFormat.JPEG, 60, out);
                            //icon存成base64String
                            String base64Str = encodeBase64(out.toByteArray());
                            // A URL on success lets commitImages skip this photo at submit;
                            // failure leaves null, so the photo is uploaded again then.
                            QuestionProxy.getInstance(mContext).uploadImageOfVoice(base64Str, null,
                                    new UserProxy.VertifyLoginCallback() {
                                        @Override
                                        public void onSuccess(String imageURL) {
                                            Log.e("BaseAgent", "上传图片成功！ imageURL = " + imageURL);
                                            icon.imageURL = imageURL;
                                        }

                                        @Override
                                        public void onFailed(String errorCode) {
                                            icon.imageURL = null;
                                        }
                                    });
                        }
                        break;
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The draft is written from this fragment's own selections before the static instance is
        // cleared.
        saveData();
        instanceExit = false;
        instance = null;
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        Log.i("Voice", "onkeyDown: keycode = " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (closeAvatar()) {
                return true;
            }
            if (closeWindow()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    protected String encodeBase64(byte[] data) {

        // Base64.DEFAULT output includes line breaks; null input gives null.
        return data == null ? null : Base64.encodeToString(data, Base64.DEFAULT);
    }


    /**
     * 对拍照或从相册选中的图片进行截取
     */
    private void cropPicture(Uri uri) { // 调用系统的裁切功能
        // Uses the system crop action; the output size and aspect are the add-image drawable's
        // measured size, so every photo matches the slot graphic.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From API 19, the Uri is resolved to a file path through CommonUtil.getPath and passed on
        // as a file Uri.
        if (Build.VERSION.SDK_INT >= 19) {
            String url = CommonUtil.getPath(mContext, uri);
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true"); // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("outputX", image_width); // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputY", image_height);
        intent.putExtra("aspectX", image_width); // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectY", image_height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true); // 是否将数据保留在Bitmap中返回
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    void releaseBitmap(Bitmap image) {
        // Recycles the bitmap when present; null is ignored.
        if (image != null) image.recycle();
    }

    /**
     * State of one selector: its options, the matching ids when known, its label, and the chosen
     * value held in location.
     */
    private static final class BottomView {
        String[] area_data;
        String[] ids;
        TextView textView;
        String location;

        void clear(String defaultValue) {
            location = null;
            textView.setText(defaultValue);
        }

        /**
         * Returns the id at the first name equal to location, or "" when there are no options, no
         * choice or no match.
         */
        String getID() {
            if (area_data != null && area_data.length != 0) {
                if (location != null) {
                    int i = 0;
                    for (String l : area_data) {
                        if (l.equals(location)) {
                            return ids[i];
                        }
                        i++;
                    }
                    return "";
                } else {
                    return "";
                }
            } else {
                return "";
            }
        }

        void setLocation(String value) {
            location = value;
            textView.setText(value);

        }
    }

    /**
     * Opens a bottom PopupWindow with an ItemPicker over the BottomView's options, focused on the
     * current choice or the first item, and dims the window to 0.7; confirm closes it and stores
     * the picked item. Nothing happens while a popup is already showing.
     */
    void showBottomView(final BottomView bottom) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            View contentView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("simple_picker"), null);
            final ItemPicker picker = (ItemPicker) contentView.findViewById(ResUtil.getResofR(mContext)
                    .getId("item_picker"));
            picker.setDisplayValues(bottom.area_data);
            picker.setVisibleItemCount(7);
            picker.setTextSize(CommonUtil.dip2px(mContext, 20f));
            picker.setVerticalPadding(CommonUtil.dip2px(mContext, 12f));
            picker.setFocusedItemColor(0xFF333333);
            picker.setTextColor(0xFF777777);
            picker.setDividerColor(0xFFCCCCCC);
            picker.setDividerWidth(2);
            String location = bottom.location;
            if (location != null && location.length() > 0) {
                picker.setFocusedItem(location);
            } else {
                picker.setFocusedItemPosition(0);
            }


            Button button = (Button) contentView.findViewById(ResUtil.getResofR(mContext).getId("btn_sure"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    closeWindow();
                    String item = picker.getSelectedItem();
                    bottom.setLocation(item);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            popupWindow = new PopupWindow(mContext);
            popupWindow.setContentView(contentView);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
            makeBackgroundTransparent(0.7f);
        }

    }


    /**
     * Sets the activity window's alpha; skipped when the fragment is detached.
     */
    private void makeBackgroundTransparent(float alpha) {
        Activity activity = getActivity();
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }

    }

    /**
     * Handler that receives message 1005 after a successful publish.
     */
    public void setHandler(Handler handler) {
        refreshHanler = handler;
    }

}
