/*
 * Shows the user's selected services and the remaining service groups, and lets the user edit
 * which services are selected. findView splits `data.contents` by `isGroup`: "01" entries go into
 * the draggable selected grid, and "02" entries each become a paged group grid with 8 items per
 * page. Edit mode can be switched on by the top-right button, by a long press in a group grid or
 * by the custom-service entry. In edit mode, taps move services between the selected grid and
 * `selectedList`; outside edit mode, taps open the service through handleClickedListener. On
 * leaving, saveConfig sends the ordered selected IDs to the server, and `callback` then asks
 * MainActivity's active fragment to reload its layout.
 */
package com.zalneno.smw.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.AppConfig.CITYLIST;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.AccessTicketProxy.reGetaccessTicketCallback;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.proxy.UserProxy.VertifyLoginCallback;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.adapter.DragServiceAdapter;
import com.zalneno.smw.ui.adapter.DragSlideAdapter;
import com.zalneno.smw.ui.adapter.OtherServiceAdapter;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.ui.widget.DragGrid.OnEditStateChangedListener;
import com.zalneno.smw.ui.widget.DragServiceGrid;
import com.zalneno.smw.ui.widget.DragServiceView;
import com.zalneno.smw.ui.widget.GroupServiceView;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.google.gson.Gson;

import gov.syderia.BeiJingServU.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;

public class CustomServiceFragment extends BaseFragment implements OnItemClickListener,
        OnClickListener, OnEditStateChangedListener {

    View root;
    LinearLayout ll_content;
    ServiceGridViewAdapter mAdapter;
    Dialog sDialog;
    private CustomShareBoard shareBoard;
    GridView serviceGridview = null;
    DragServiceAdapter userAdapter;
    DragServiceView dragView;
    ImageView custom_service_bg;
    /**
     * One GroupServiceView per non-empty "02" group, in the same order they were added to
     * `ll_content`; edit-mode toggles and deletions walk this list.
     */
    List<GroupServiceView> groupViews = new ArrayList<GroupServiceView>();
    /**
     * True while a move animation runs; onItemClick ignores every tap while it is set.
     */
    boolean isMove = false;
    public ImageView btn_topleft;
    public TextView btn_topright;
    public TextView tvTitle;
    /**
     * Filled by findView from `data.contents`: "01" entries go here as the selected services and
     * "02" entries go into `otherServiceList` as the groups.
     */
    ArrayList<GroupResponse> userServiceList = new ArrayList<GroupResponse>();
    ArrayList<GroupResponse> otherServiceList = new ArrayList<GroupResponse>();
    String from;
    int itemWidth;
    /**
     * contentIds of the selected services; handed to each DragSlideAdapter, and its emptiness
     * decides between the selected grid and the empty panel.
     */
    ArrayList<String> selectedList = new ArrayList<String>();
    /**
     * When true, findView opens the page already in edit mode.
     */
    boolean isEdited = false;
    Gson gson = new Gson();
    GroupResponse data;
    String groupId;
    String title;
    /**
     * All arguments are kept only in fields, so `data` must be non-null before findView runs,
     * since findView iterates `data.contents`.
     */
    @SuppressLint("ValidFragment")
	public CustomServiceFragment(GroupResponse data,String title, int itemWidth,String groupid,String from,boolean edited) {
    	this.data = data;
    	this.title = title;
    	this.from = from;
        this.itemWidth = itemWidth;
        this.groupId = groupid;
        this.isEdited = edited;
    }

    /** For the system to restore the page; MainActivity drops the pages it restores and builds them again. */
    public CustomServiceFragment() {
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	Log.d("TAG1", "CustomServiceFragment");
        // The layout and every view id are looked up by resource name through ResUtil rather than
        // by generated R constants.
        root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("custom_service_fragment"), container,
                false);
        btn_topright = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        btn_topleft = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setImageResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        custom_service_bg = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("custom_service_bg"));
        // The guide overlay is shown until it is tapped once; the flag defaults to true, so a
        // fresh install shows it, and the tap stores false so it never appears again.
        boolean isFirstDisplayBg = SpUtils.getBooleanToSp(mContext, "IS_FIRST_DISPLAY_BG", true);
        if (isFirstDisplayBg) {
            custom_service_bg.setImageResource(R.drawable.bj_add_service_guide);
            custom_service_bg.setVisibility(View.VISIBLE);
            custom_service_bg.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    custom_service_bg.setVisibility(View.GONE);
                    SpUtils.putValueToSp(mContext, "IS_FIRST_DISPLAY_BG", false);
                }
            });
        }
        return root;
    }
    
    @Override
    protected void findView() {

        // Clearing first keeps a repeated findView from duplicating entries; entries whose
        // `isGroup` is neither "01" nor "02" are dropped.
        userServiceList.clear();
        otherServiceList.clear();
        for (GroupResponse entity : data.contents) {
            if ("01".equals(entity.isGroup)) {
                userServiceList.add(entity);
            } else if ("02".equals(entity.isGroup)) {
                otherServiceList.add(entity);
            }
        }
        // `selectedList` must be seeded before showCustomService and the group adapters read it
        // below.
        handleData();
        btn_topright.setOnClickListener(this);
        btn_topleft.setOnClickListener(this);
        btn_topright.setText("管理");
        btn_topright.setOnClickListener(this);
        ll_content = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("ll_content"));
        // The selected-services view is added to `ll_content` first, so the group panels appended
        // in the loop below appear under it.
        dragView = new DragServiceView(mContext, "0");
        ll_content.addView(dragView.getView());
        userAdapter = new DragServiceAdapter(this.mContext,
                dragView.getDragView(), (ArrayList<GroupResponse>) userServiceList);
        dragView.getDragView().setAdapter(userAdapter);
        dragView.getDragView().setOnItemClickListener(this);
        dragView.getDragView().setEditStateChangedListener(this);
        // Decides between the selected grid and the empty panel from `selectedList`, which
        // handleData just filled.
        showCustomService();
        dragView.getCustomService().setOnClickListener(this);
        for (GroupResponse item : otherServiceList) {
            // Groups with null or empty contents get no panel, so `groupViews` can be shorter than
            // `otherServiceList`.
            if (item != null && item.contents != null && item.contents.size() > 0) {
                final GroupServiceView temp = new GroupServiceView(mContext, "0");
                temp.getTitleView().setText(item.contentName);
                int total_page = 1;
                if (item != null && item.contents != null && item.contents.size() > 0) {
                    // Page count is the ceiling of size / 8: 16 items give 16 / 8 = 2 pages, while
                    // 17 give 17 / 8 + 1 = 3 pages.
                    if (item.contents.size() % 8 == 0) {
                        total_page = item.contents.size() / 8;
                    } else {
                        total_page = item.contents.size() / 8 + 1;
                    }
                }
                initViewPager(temp, (GroupResponse) item, itemWidth, total_page);
                ll_content.addView(temp.getView());
                groupViews.add(temp);
            }
        }
        // Used when the page is opened with `edited` true (as getCustomClickListener does): the
        // grid starts editable and every group adapter shows its markers.
        if (isEdited) {
            btn_topright.setText("完成");
            dragView.getDragView().enableEdit();
            for (GroupServiceView entity : groupViews) {
                if (entity != null && entity.getDragView() != null
                        && entity.getDragView().getAdapter() != null) {
                    ((DragSlideAdapter) entity.getDragView().getAdapter())
                            .setVisible(true);
                }
            }
        }
    }
    
    @Override
    protected void setListener() {
        
    }
    
    @Override
    public void onClick(View v) {
        // The top-left button leaves the page, and the top-right button toggles edit mode.
        if (v == btn_topleft) {
            finish();
        } else if (v == btn_topright) {
            changeStatus();
        } else if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topright4")
                || v.getId() == ResUtil.getResofR(mContext).getId("start_search_panel")) {
            // The search opens in `fragment_container` and is put on the back stack, so back
            // returns here; commitAllowingStateLoss avoids the exception a plain commit throws
            // after state has been saved.
            SearchFragment moreServieFragment = new SearchFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.addToBackStack("MoreServieFragment");
            ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), moreServieFragment);
            ft.commitAllowingStateLoss();
        } else if (v == dragView.getCustomService()) {
            // Only enters edit mode, never leaves it; this repeats changeStatus's entering branch
            // except for the final userAdapter refresh.
            if (!dragView.getDragView().isEditable()) {
                btn_topright.setText("完成");
                dragView.getCustomService().setVisibility(View.INVISIBLE);
                dragView.getDragView().enableEdit();
                handleData();
                for (GroupServiceView entity : groupViews) {
                    if (entity != null && entity.getDragView() != null
                            && entity.getDragView().getAdapter() != null) {
                        ((DragSlideAdapter) entity.getDragView().getAdapter())
                                .setVisible(true);
                    }
                }
            }
        }
    }
    
    private void finish() {
        // The grid's back handling runs before saving, and the save runs on every exit path.
        dragView.getDragView().onBackpress();
        saveConfig();
        // When hosted by ContentCustomizedActivty, the activity is closed with RESULT_OK;
        // otherwise this fragment is popped from the back stack.
        if (getActivity() instanceof ContentCustomizedActivty) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            popBack();
        }
    }
    
    private void saveConfig() {
    	String citycode = SpUtils.getStringToSp(mContext, "selected_city_code");
         List<GroupResponse> userChannels = userAdapter.getChannnelLst();
         if (userChannels != null) {
             // The IDs are joined in the adapter's current order: items A, B, C give "A,B,C" once
             // the trailing comma is trimmed, and an empty list gives "", which is still sent.
             StringBuilder sb = new StringBuilder();
             for (GroupResponse item : userChannels) {
                 sb.append(item.contentId).append(',');
             }
             if (sb.length() > 0) {
                 sb.setLength(sb.length() - 1);
             }
             final String channels = sb.toString();
             // Captured once so the asynchronous callbacks below use this Activity instead of
             // calling getActivity later.
             final Activity activity = getActivity();
             String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
             // With no stored ticket, nothing is sent and the edit is not saved on the server.
             if(!accessTicket.isEmpty()){
                 // When isTicketOutOfTime returns false, the ticket is first exchanged through
                 // reGetaccessTicket and the new one is used; otherwise the stored ticket is sent
                 // directly in the else branch.
                 if (!AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()) {
                     AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(accessTicket, new reGetaccessTicketCallback() {
						
						@Override
						public void onSuccess(final String accessTicket) {
							// Every successful path ends in updateSelfServiceInfo with the shared
							// `callback`, which triggers the home layout reload.
							VoiceProxy.getInstance(activity).updateSelfServiceInfo(
			                         accessTicket, citycode, channels,callback);
						}
						
						@Override
						public void onFailed(int status) {
						}
						
						@Override
						public void onFailed(String rtnMsg) {
							// Only the "900902" message is handled; any other message is dropped
							// without sending.
							if(rtnMsg.equalsIgnoreCase("900902")){
		                            // When the stored `user_info03` flag is 1, the stored username
		                            // and password are verified again, and the ticket that returns
		                            // is used for the update; a failed verification sends nothing.
		                            if (SpUtils.getIntToSp(activity, "user_info03")==1) {
		                                String username = SpUtils.getStringToSp(activity,"user_info01");
		                                String password = SpUtils.getStringToSp(activity,"user_info02");
		                                UserProxy.getInstance(activity).vertifyUserLoginInfo(username, password, "", new VertifyLoginCallback() {
		                                    
		                                    @Override
		                                    public void onSuccess(String accessTicket) {
		                                    	VoiceProxy.getInstance(activity).updateSelfServiceInfo(
		         		                         accessTicket, citycode, channels,callback);
		                                    }
		                                    
		                                    @Override
		                                    public void onFailed(String errorCode) {
		                                    }
		                                });
		                            }else{
		                            	 // Otherwise the active account is marked inactive, the
		                            	 // user model is refreshed and the stored ticket removed
		                            	 // before the login page opens; the configuration is not
		                            	 // sent on this path.
		                            	 UserModel activateModel = AccountsDbAdapter.getInstance(activity).getActiveAccount();
		                                  if (activateModel != null) {
		                                      String mAccount = activateModel.getmUserid();
		                                      AccountsDbAdapter.getInstance(activity).setUserActiveStatus(mAccount, false);
		                                  }
		                                  UserModelHolder.getInstance().refreshUserModel(activity);
		                                  SpUtils.remove(activity, "current_access_ticket");
		                                  if (AppConfig.CURRENT_CITY==AppConfig.CITYLIST.SCHOOL) {//是学校需要跳转到学校自己的登录页面
		                                      Intent intent = new Intent(activity,SchoolLoginActivity.class);
		                                      activity.startActivity(intent);
		                                  }else{
						                      	Intent intent = new Intent(activity,LoginActivity.class);
						                      	activity.startActivity(intent);
		                                  }
		                            	
		                            }
		                        }
						}
					});
                     
                 }else {
                	 VoiceProxy.getInstance(getActivity()).updateSelfServiceInfo(
        					accessTicket, citycode,channels, callback);
				}
             }
         }
    }
    
    /**
     * Animates a view from `startLocation` to `endLocation` over 300 ms in an overlay on the
     * window. `isMove` blocks taps until the end, when the overlay copy is removed and the adapter
     * either drops the pending item or shows it again.
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation,
            final GroupResponse moveChannel, final GridView clickGridView) {
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0],
                startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // fillAfter false means the copy does not stay drawn at the end position before it is
        // removed.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                moveViewGroup.removeView(mMoveView);
                if (clickGridView instanceof DragServiceGrid) {
                    userAdapter.remove();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                }
                isMove = false;
            }
        });
    }
    
    /**
     * Because the container is a full-window LinearLayout at the decor view's origin, margins
     * equal to window coordinates place the view where the original sat: a location of {120, 480}
     * gives leftMargin 120 and topMargin 480.
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }
    
    private ViewGroup getMoveViewGroup() {
        // A new full-size LinearLayout is added to the decor view on each call, so the moving copy
        // can be drawn above every other view.
        ViewGroup moveViewGroup = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(mContext);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }
    
    private ImageView getView(View view) {
        // Destroying any earlier cache first makes the snapshot reflect the cell's current look;
        // the bitmap is copied before disabling, because disabling the cache destroys it.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(mContext);
        iv.setImageBitmap(cache);
        return iv;
    }
    
    @Override
    public void onEditStateChanged(boolean editable) {
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps during a move animation are ignored so an item cannot be moved twice.
		if (isMove) {
			return;
		}
		int rid = parent.getId();
		// Edit mode is read from the selected grid only, and it decides how taps on the group
		// grids behave as well.
		if (dragView.getDragView().isEditable()) {
			// 点击已选服务，将其移出
			if (rid == ResUtil.getResofR(mContext).getId("userGridView")) {
				TextView textView = (TextView) view.findViewById(ResUtil
						.getResofR(mContext).getId("text_item"));
				final ImageView moveImageView = getView(view);
				if (moveImageView != null) {
					final TextView newTextView = textView;
					final int[] startLocation = new int[2];
					newTextView.getLocationInWindow(startLocation);
					final GroupResponse channel = ((DragServiceAdapter) parent.getAdapter())
							.getItem(position);
					// A position with no item does nothing.
					if (channel == null)
						return;
					// onItemClick already runs on the UI thread, so runOnUiThread runs this block
					// at once.
					getActivity().runOnUiThread(
							new Runnable() {

								public void run() {
									try {
										int[] endLocation = {startLocation[0], startLocation[1] + 100};
										// The item is marked for removal, its id is cleared from
										// `selectedList` and the group adapters, and then the
										// adapter removes it; any exception is caught, so a
										// failing step leaves the rest undone.
										userAdapter.setRemove(position);
										String serviceid = channel.contentId;
										deleteSelected(serviceid);
										if (dragView.getDragView() instanceof DragServiceGrid) {
											userAdapter.remove();
										} else {
											userAdapter.setVisible(true);
											userAdapter
													.notifyDataSetChanged();
										}
										isMove = false;
									} catch (Exception e) {
									}
								}
							});
				}
			} else if (rid == ResUtil.getResofR(mContext).getId("service_slide_gridview")) {// 从分组面板点击，添加到已选服务中
				TextView textView = (TextView) view.findViewById(ResUtil
						.getResofR(mContext).getId("text_item"));
				final ImageView moveImageView = getView(view);
				if (moveImageView != null) {
					final TextView newTextView = textView;
					final int[] startLocation = new int[2];
					newTextView.getLocationInWindow(startLocation);
					final GroupResponse channel = ((OtherServiceAdapter) parent
							.getAdapter()).getItem((position));
					// Adding relies on addService to refuse a contentId already in
					// `userServiceList`; only a successful add records the id, refreshes the
					// group's markers and updates the empty panel.
					userAdapter.setVisible(false);
					boolean isSuccess = addService(channel);
					if (isSuccess) {
						selectedList.add(channel.contentId);
						OtherServiceAdapter otherAdapter = (OtherServiceAdapter) parent
								.getAdapter();
						if (otherAdapter != null) {
							otherAdapter.notifyDataSetChanged();
						}
						showCustomService();
					}
				}
			}
		} else {
			// Any grid other than `userGridView` is treated as holding an OtherServiceAdapter.
			GroupResponse channel;
			if (rid == ResUtil.getResofR(mContext).getId("userGridView")) {
				channel = ((DragServiceAdapter) parent.getAdapter())
						.getItem(position);
			} else {
				channel = ((OtherServiceAdapter) parent.getAdapter())
						.getItem(position);
			}

			if (channel != null) {
				// requestCode 0 makes toPluginActivity use startActivity instead of
				// startActivityForResult.
				handleClickedListener(channel, 0);
			}
		}
	}

    public void handleClickedListener(GroupResponse entity, int requestCode) {
        final Activity context = getActivity();

        // Group entries open a page instead of a service: "multiline_all" switches MainActivity to
        // page 1 (only when hosted there), and any other group pushes a ServiceDetailFragment
        // whose item width is a quarter of the screen, e.g. 1080 / 4 = 270 px.
        if (entity.isGroup.equals("02")) {
            if ("multiline_all".equalsIgnoreCase(entity.contentId)) {
                if(getActivity() == null || !(getActivity() instanceof MainActivity)) {
                    return;
                }
                ((MainActivity) getActivity()).toPage(1);
            } else {
                int itemWidth = context.getWindowManager().getDefaultDisplay().getWidth() / 4;
                pushFragment(new ServiceDetailFragment(entity.contents,
                        entity.contentName, itemWidth,entity.contentId,from));
            }
            return;
        }
        
        final UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
        
        // `accessAuthority` values other than 1 to 4 do nothing; case 4 shares case 3's
        // login-plus-level check.
        switch (entity.accessAuthority) {
            case 1://无需登录，任何人直接跳转
                toPluginActivity(entity,userModel,requestCode);
                break;
            case 2://先登录不限等级
                if (userModel==null) {
                    toLoginActivity();
                }else{
                    toPluginActivity(entity,userModel,requestCode);
                }
                
                break;
            case 3://先登录在实名
            case 4:
                if (userModel==null) {
                    toLoginActivity();
                }else{
                    //判断用户属不属于实名用户
                    if (userModel.getmLevel().equalsIgnoreCase("0201")
                            ||userModel.getmLevel().equalsIgnoreCase("02")
                            ||userModel.getmLevel().equalsIgnoreCase("0203")
                            ||userModel.getmLevel().equalsIgnoreCase("0204")
                            ||userModel.getmLevel().equalsIgnoreCase("0205")
                            ||userModel.getmLevel().equalsIgnoreCase("03")) {
                        toPluginActivity(entity,userModel,requestCode);
                    }else{
                        //未实名认证时提示是否去实名
                        sDialog = DialogUtil.confirm(context, "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？" , "放弃", "立即去", new OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                // One button opens RealNameFragment, the other only records a
                                // statistic event; both dismiss the dialog.
                                toRealNameFragment();
                                if (sDialog!=null) {
                                    sDialog.dismiss();
                                }
                                
                            }
                        },new OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                String userId = "";  
                                if(userModel != null) {                                
                                	userId = userModel.getmUserid();
                                }
                           	 String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                           	// The refusal event carries the selected city code, app version and
                           	// user id, which is empty when no account is active.
                           	StatisticProxy.getInstance().onEvent(context, "m051001", cityId, CommonUtil.getVersion(context), "clk_other", "拒绝实名制认证", "", userId);  
                                if (sDialog!=null) {
                                    sDialog.dismiss();
                                }
                                
                            }
                        });
                    }
                }
            default:
                break;
        }
    }
    
    private void toRealNameFragment(){
        RealNameFragment fragment =  new RealNameFragment();
        pushFragment(fragment);
    }
    
    private void toLoginActivity(){
        final Activity context = getActivity();
        
        // The school city uses its own login screen; every other city uses LoginActivity.
        if(AppConfig.CURRENT_CITY == CITYLIST.SCHOOL){
            Intent intent = new Intent(getActivity(),SchoolLoginActivity.class);
            startActivity(intent);
        
        }else{
            Intent intent = new Intent(context,LoginActivity.class);
            context.startActivity(intent);
        }
    }
    
    /**
     * Opens one service, normally in PluginActivity with its display and sharing options as
     * extras. The click is logged first, so it is recorded even when a named service opens another
     * app or LoadActivity instead.
     */
    private void toPluginActivity(GroupResponse entity,UserModel userModel,int requestCode){
    	boolean ds = false;
        final Activity context = getActivity();
        
        if(entity.contentType != null && 
        		"02".equalsIgnoreCase(entity.contentType)){
        	ds = false;
        }
        
        Log.i("Adapter", "Enter the toPluginActivity method!");
        String userId = "";
        if(userModel != null){
        	userId = userModel.getmUserid();
        }
        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
        StatisticProxy.getInstance().onEvent(context, this.from, cityId, CommonUtil.getVersion(context), "clk_ser", entity.contentName, "", userId); 
        
        boolean isMicroTopic = false;
        boolean hideComment = false;
        //entity.contentUrl 包含myDetail.html时隐藏分享和评论
        if(!TextUtils.isEmpty(entity.contentUrl) && entity.contentUrl.contains("myDetail.html")) {
        	isMicroTopic = false;
        	ds = true;
        	hideComment = true;
        }
        
        String url = entity.contentUrl;
        String titleName = entity.contentName;
        if(titleName != null && 
        		(titleName.equals("我的退换货") ||
                		titleName.equals("百城优惠券") ||
                		titleName.equals("收货地址")) ) {//特殊处理我的退换货和收货地址，百城优惠券
            // For these three titles, the page is also marked as a micro topic, besides hiding the
            // right-hand button and comments.
            isMicroTopic = true;
            ds = true;
            hideComment = true;
        } else if ("北京交警".equals(titleName)) {
            // This title opens an external app by package name, falling back to a download page,
            // and never reaches PluginActivity.
            AppUtil.openApp(context, "com.zcbl.bjjj_driving", "http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving");
            return;
        } else if("药品快送".equals(titleName)) {//药品快送添加from和mobile参数
        	// For this title, the query is built by plain concatenation: the URL gains "?from=12",
        	// and then "&phone=" plus the mobile number when the active user has one.
        	url = url + "?from=12";
        	if(userModel != null && !TextUtils.isEmpty(userModel.getmMobileNum())) {
           	 	url = url + "&phone=" + userModel.getmMobileNum();
            }
        } else if("充值".equals(titleName)) {//充值
        	Intent intent = new Intent(context, LoadActivity.class);
        	context.startActivity(intent);
        	return;
        }
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", entity.contentName);
        intent.putExtra("is_micro_topic", isMicroTopic);
        intent.putExtra("is_hide_comment", hideComment);
        intent.putExtra("from_self_view", true);
        // The top bar is requested only when `navigation` is exactly 1.
        intent.putExtra("display_top_bar", entity.navigation==1);//设置是否要导航栏 1需要
        intent.putExtra("service_tel", entity.serviceTel);
        intent.putExtra("service_provider", entity.serviceProvider);
        intent.putExtra("serviceid", entity.contentId);
        // In the XUZHOU city configuration, the right-hand button is always hidden, overriding the
        // title checks above.
        if (AppConfig.CURRENT_CITY==AppConfig.CITYLIST.XUZHOU) {
        	ds = true;
		}
        intent.putExtra("is_hide_right", ds);
        intent.putExtra("is_hide_collect", true);
        intent.putExtra("shared_tag", true);
        intent.putExtra("shared_url", url);
        intent.putExtra("shared_content", entity.contentDesc);
        intent.putExtra("shared_title", entity.contentName);
        intent.putExtra("SOURCE_TYPE",CordovaActivity.SOURCETYPE.SERVICE.ordinal());
        // `superState` is passed as a boolean that is true only for the string "1".
        intent.putExtra("superState", "1".equals(entity.superState));
        intent.putExtra("serviceSuperUrl", entity.serviceSuperUrl);
        intent.putExtra("serviceSuperImage", entity.contentImage);
        intent.putExtra("serviceSuperNav", entity.serviceSuperNav);
        intent.putExtra("serviceSuperShareDes", entity.serviceSuperShareDes);
        // The share image URL is the production image server prefix, then "image/get", then the
        // entry's `contentImage` path.
        String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + entity.contentImage;
        intent.putExtra("shared_image", imgUrl);

        // A non-zero requestCode lets the hosting activity receive PluginActivity's result.
        if(requestCode == 0) {
        	context.startActivity(intent);
        }else {
        	context.startActivityForResult(intent, requestCode);
        }
        Log.i("Adapter", "toPluginActivity done!");
    }
    
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the grid's onBackpress returns true, the back key is consumed here and only the
            // group markers are hidden. Otherwise the page is saved and closed, and false is still
            // returned.
            if (dragView.getDragView().onBackpress()) {
                for (GroupServiceView entity : groupViews) {
                    if (entity != null && entity.getDragView() != null
                            && entity.getDragView().getAdapter() != null) {
                        DragSlideAdapter tempadapter = ((DragSlideAdapter) entity
                                .getDragView().getAdapter());
                        if (tempadapter != null) {
                            tempadapter.setVisible(false);
                        }
                    }
                }
                return true;
            } else {
                finish();
            }
        }
        return false;
    }
    
    private void initViewPager(GroupServiceView container,
             GroupResponse item, int itemWidth, int page) {
        if (item != null) {
            final int total_page = page;
            ViewPager vpContainer = container.getDragView();
            LinearLayout llPoint = container.getLlPoint();
            // One dot per page; the first starts highlighted, in a colour that depends on whether
            // the city is BEIJINGNET.
            final ImageView[] imageViews = new ImageView[total_page];
            for (int i = 0; i < total_page; i++) {
                ImageView ivpoint = new ImageView(mContext);
                LinearLayout.LayoutParams la = new LinearLayout.LayoutParams(
                		UIUtil.dip2px(mContext, 8), UIUtil.dip2px(mContext, 8));
                la.setMargins(10, 5, 10, 5);
                ivpoint.setLayoutParams(la);
                if (i == 0) {
                	if(AppConfig.CURRENT_CITY == CITYLIST.BEIJINGNET){
                		ivpoint.setImageResource(ResUtil.getResofR(mContext).getDrawable("circle_image_read"));
                	}else{
                		ivpoint.setImageResource(ResUtil.getResofR(mContext).getDrawable("circle_image_gren"));
                	}
                } else {
                    ivpoint.setImageResource(ResUtil.getResofR(mContext).getDrawable("circle_image_gray"));
                }
                imageViews[i] = ivpoint;
                llPoint.addView(ivpoint);
            }
            if (total_page > 1) {
                llPoint.setVisibility(View.VISIBLE);
            } else {
                llPoint.setVisibility(View.GONE);
            }
            int width = CommonUtil.getWindowWidth(mContext);
            int lineNum = 2;
            // Height fits one row only for a single page of at most 4 items. For example, a 1080
            // px width with two rows gives 270 * 2 = 540 px plus 10 dp.
            if (total_page == 1 && item.contents != null && item.contents.size() <= 4) {
                lineNum = 1;
            }
            final int currentPage = 0;
            android.view.ViewGroup.LayoutParams params = vpContainer.getLayoutParams();
            params.height = width / 4 * lineNum
                    + UIUtil.dip2px(mContext, 10);
            vpContainer.invalidate();
            // The adapter gets the window width, 8 items per page and the page count, and this
            // fragment serves as its item click listener.
            DragSlideAdapter dragSlideAdapter = new DragSlideAdapter(this,
                    item.contents, CommonUtil.getWindowWidth(mContext), from, 8, total_page,
                    this, new OnItemLongClickListener() {
                
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // A long press on any group item toggles edit mode; returning false leaves the
                    // event unconsumed.
                    changeStatus();
                    return false;
                }
            });
            dragSlideAdapter.setSelectedList(selectedList);
            vpContainer.setAdapter(dragSlideAdapter);
            vpContainer.setCurrentItem(currentPage);
            vpContainer.setOnPageChangeListener(new OnPageChangeListener() {
                
                @Override
                public void onPageSelected(int position) {
                    // Every dot is reset to grey and then the selected one is highlighted;
                    // `position` must be below `total_page` to index `imageViews`.
                    int nextPosition = position + 1;
                    for (int index = 0; index < total_page; index++) {
                        imageViews[index].setImageResource(ResUtil.getResofR(mContext).getDrawable("circle_image_gray"));
                    }
                    if(AppConfig.CURRENT_CITY == CITYLIST.BEIJINGNET){
						imageViews[position].setImageResource(ResUtil.getResofR(mContext).getDrawable("circle_image_read"));
                	}else{
						imageViews[position].setImageResource(ResUtil.getResofR(mContext).getDrawable("circle_image_gren"));
                	}
                    
                }
                
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }
    
    BaseProxy.DefaultRequestCallback callback = new BaseProxy.DefaultRequestCallback() {
        
        @Override
        public void onSuccess(String jsonString) {
        	// Only when hosted by MainActivity does a saved configuration make its active fragment
        	// request the service layout again; failures are ignored.
        	if(mContext instanceof MainActivity){//表示系统还在
				((MainActivity) mContext).activeFragment.requestServiceLayout();
        	}
        }

        @Override
        public void onFail(String rtnCode, String rtnMsg) {
        }
    };
    
    private void changeStatus() {
        // Entering edit mode re-seeds `selectedList` from `userServiceList` and shows the markers
        // on every group adapter. Leaving it runs the grid's back handling and hides them again;
        // the button label flips between "完成" and "管理" to match.
        if (!dragView.getDragView().isEditable()) {
            btn_topright.setText("完成");
            dragView.getCustomService().setVisibility(View.INVISIBLE);
            dragView.getDragView().enableEdit();
            handleData();
            for (GroupServiceView entity : groupViews) {
                if (entity != null && entity.getDragView() != null
                        && entity.getDragView().getAdapter() != null) {
                    ((DragSlideAdapter) entity.getDragView().getAdapter())
                            .setVisible(true);
                }
            }
            userAdapter.notifyDataSetChanged();
        } else {
            btn_topright.setText("管理");
            dragView.getDragView().onBackpress();
            dragView.getCustomService().setVisibility(View.VISIBLE);
            for (GroupServiceView entity : groupViews) {
                if (entity != null && entity.getDragView() != null
                        && entity.getDragView().getAdapter() != null) {
                    ((DragSlideAdapter) entity.getDragView().getAdapter())
                            .setVisible(false);
                }
            }
            userAdapter.notifyDataSetChanged();
        }
        
    }
    
    private void showCustomService() {
        // Empty state is judged from `selectedList` rather than from the adapter's items.
        if (selectedList.size() > 0) {
            dragView.getDragView().setVisibility(View.VISIBLE);
            dragView.getErrorPanel().setVisibility(View.GONE);
        } else {
            dragView.getDragView().setVisibility(View.GONE);
            dragView.getErrorPanel().setVisibility(View.VISIBLE);
        }
    }
    
    private void handleData() {
        selectedList.clear();
        for (GroupResponse entity : userServiceList) {
            selectedList.add(entity.contentId);
        }
    }
    
    private void deleteSelected(String serviceid) {
        // A null or empty id changes nothing, and it does not refresh the panel either.
        if (serviceid == null || serviceid.isEmpty()) {
            return;
        }
        for (GroupServiceView items : groupViews) {
            if (items != null && items.getDragView() != null
                    && items.getDragView().getAdapter() != null) {
                DragSlideAdapter tempadapter = (DragSlideAdapter) items.getDragView()
                        .getAdapter();
                for (GroupResponse item : tempadapter.getChannnelLst()) {
                    // The id is dropped from `selectedList` only if some group contains it.
                    // Removing "s3" found in one group clears it, while an id found in no group
                    // stays selected.
                    if (serviceid.equals(item.contentId) && selectedList.contains(serviceid)) {
                        selectedList.remove(serviceid);
                    }
                }
                // Every group adapter is given the updated list and set visible, so its markers
                // redraw in edit mode.
                tempadapter.setSelectedList(selectedList);
                tempadapter.setVisible(true);
            }
        }
        showCustomService();
    }
    
    private boolean addService(GroupResponse service) {
        boolean isContain = false;
        // Existing entries with a null or empty contentId never count as duplicates; a matching id
        // makes the add fail.
        for (GroupResponse entity : userServiceList) {// 谨防被添加数据为空
            if (entity != null && entity.contentId != null
                    && !entity.contentId.isEmpty() && entity.contentId.equals(service.contentId)) {
                isContain = true;
            }
        }
        if (!isContain) {
            userAdapter.addItem(service);
            return true;
        }
        return false;
    }
    
    
    @Override
    public String getUmsAgentPageName() {
        return null;
    }
    
    /**
     * Returns a listener that opens a new CustomServiceFragment for `item`, already in edit mode,
     * when an account is active, and otherwise opens the login screen.
     */
    private OnClickListener getCustomClickListener(final GroupResponse item, final int itemWidth){
        return new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                UserModel userModel= AccountsDbAdapter.getInstance(mContext).getActiveAccount();
                if (userModel!=null) {
                    pushFragment(new CustomServiceFragment(item, item.contentName, itemWidth,item.contentId, from, true));
                }else{
                    
                    toLoginActivity();
                }
                
            }
        };
    }
}
