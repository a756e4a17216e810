/*
 * Collects a feedback text and an optional contact line and posts them to the server. findView
 * binds views from the layout inflated in onCreateView. setListener wires the buttons and a text
 * watcher that keeps a character counter and the publish button's enabled state in step. onResume
 * and onPause open and close page timing in three analytics SDKs and log a page view. publish
 * checks lengths, shows a progress dialog and hands the result to identifyHandler, which closes
 * the dialog and either leaves the screen or reports failure.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DefaulCityUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

@NBSInstrumented
public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    private static final int FEED_BACK_SUCCESS = 1;

    private static final int FEED_BACK_FAIL = 2;

    /**
     * Set in onCreateView; every lookup in findView goes through it, so findView must run after
     * onCreateView.
     */
    View root;

    EditText et_description;

    EditText et_email;

    Button btn_publish;

    NumButton btn_topleft;

    NumButton btn_topright;

    TextView tvTitle;

    TextView tv_number;

    private Dialog mdialog;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout(
				"feedback_fragment"), container, false);
		return root;
	}

    @Override
    protected void findView() {
        et_description = (EditText) root.findViewById(ResUtil.getResofR(mContext).getId(
                        "et_description"));
        et_email = (EditText) root.findViewById(ResUtil.getResofR(mContext).getId("et_email"));
        btn_publish = (Button) root.findViewById(ResUtil.getResofR(mContext).getId(
                "btn_publish"));
        tv_number = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_number"));
        // titleName is inherited; when nothing was set the default feedback title is used.
        if (TextUtils.isEmpty(titleName)) {
            titleName = "意见反馈";
        }
        tvTitle = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        tvTitle.setText(titleName);
        tvTitle.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor(
                "black")));
        btn_topleft = (NumButton) root.findViewById(ResUtil.getResofR(mContext).getId(
                "btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable(
                "btn_back"));
        btn_topright = (NumButton) root.findViewById(ResUtil.getResofR(mContext).getId(
                "btn_topright"));
        btn_topright.setText("");
        btn_topright.setTextColor(getResources().getColor(
                ResUtil.getResofR(mContext).getColor("white")));
        btn_topright.setVisibility(View.VISIBLE);
    }
    
    @Override
	public void onResume() {
    	super.onResume();
    	setTongJiStart("APP_意见反馈");
		// The publish button matches the description text each time the page shows and is then
		// kept in step by the text watcher.
		btn_publish.setClickable(CommonUtil.isNotBlank(et_description.getText()));
		btn_publish.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable(btn_publish.isClickable() ? "btn_login" : "btn_login_disable"));
		btn_publish.invalidate();
		
		 // 页面埋点
        String userId = "";
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (userModel!=null) {
        	userId = userModel.getmUserid();
		}
        String cityId = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        // The entry time is stamped now and sent with the page view; userId stays empty when no
        // account is active.
        Long entryTime=System.currentTimeMillis();
        StatisticProxy.getInstance().onPageViews(getActivity(), "m0523", cityId, CommonUtil.getVersion(getActivity()), "", userId, "APP_意见反馈", "FeedbackFragment", entryTime);
	}
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Uses the same page name as onResume so that each SDK can pair the start with the end.
    	setTongJiEnd("APP_意见反馈");
    }
    
    @SuppressWarnings("unused")
	private void setTongJiStart(String s) {
		// 百度
		StatService.onPageStart(getActivity(), s);
		TCAgent.onPageStart(getActivity(), s); // 开启页面统计
		MobclickAgent.onPageStart(s);

	}

	@SuppressWarnings("unused")
	private void setTongJiEnd(String s) {
		// 百度
		StatService.onPageEnd(getActivity(), s);
		TCAgent.onPageEnd(getActivity(), s); // 关闭页面统计
		MobclickAgent.onPageEnd(s);
	}

    @Override
    protected void setListener() {
        btn_publish.setOnClickListener(this);
        btn_topleft.setOnClickListener(this);
        et_description.addTextChangedListener(new TextWatcher() {
            private int num;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            	Editable et = et_description.getText();
                // num is the number of characters left: 35 typed gives 165. num < 200 means the
                // field is not empty.
                num = 200 - et.length();
                if (num < 200)
                {
                	// Enables the button only if it is disabled and the text has a non-blank
                	// character; once enabled it stays enabled until the field is emptied.
                	if (!btn_publish.isClickable() && CommonUtil.isNotBlank(et))
					{
                		btn_publish.setClickable(true);
                		btn_publish.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
					}
				}
                else
				{
                	if (btn_publish.isClickable())
                	{
                		btn_publish.setClickable(false);
                		btn_publish.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
					}
				}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // onTextChanged runs before this, so 200 - num is the current length, shown as
                // "35/200"; the count can go past 200, and publish rejects that.
                tv_number.setText((200 - num) + "/200");
            }
        });

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Both keyboards are hidden on every click, before the click itself is handled.
        UIUtil.hideSoftInput(mContext, et_description);
        UIUtil.hideSoftInput(mContext, et_email);
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_publish")) {
            publish();
        }
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    void publish() {
    	
        String description_temp = et_description.getText().toString();
        
        // 过滤emoji
        String description_content = CommonUtil.filterEmoji(description_temp);
        
        // When filtering leaves nothing, the raw text picks the message: empty raw text gets one
        // toast, and raw text the filter removed entirely gets the other.
        if (description_content.length() == 0)
        {
        	//通过原始字符串来判断内容是否为空   1、全为空格  2、emoji  无法直接发布
        	if (description_temp.length()==0) {
        		  DialogUtil.toast(mContext, "反馈内容不能为空");
			}else {
				DialogUtil.toast(mContext, "输入内容不能为空");
			}
        	
            return;
        } else if (description_temp.length() > 200) {
            DialogUtil.toast(mContext, "评论内容超过200字，请重新编辑。");
            return;
        }

        String email_temp = et_email.getText().toString();
        
        // 过滤emoji
        String email_content = CommonUtil.filterEmoji(email_temp);
        
        // The contact line is optional: an empty or fully filtered value passes, and only raw text
        // longer than 50 characters is rejected.
        if (email_temp.length() > 50) {
            DialogUtil.toast(mContext, "联系方式超过50字，请重新编辑。");
            return;
        }

        mdialog = DialogUtil.showProgress(getActivity(), "提交中");
        // Default-city mode sends the fixed code 100000 in place of the stored city code.
        String cityCode = "100000";
        if (!DefaulCityUtil.isDefaulCity()) {
        	cityCode = SpUtils.getStringToSp(getActivity(), "selected_city_code");
		}
        
        String accessTicket = SpUtils.getStringToSp(mContext, "current_access_ticket");
        UserProxy.getInstance(mContext).publishFeedback(description_content, email_content,
                cityCode,accessTicket, new UserProxy.VertifyLoginCallback() {
            @Override
            public void onSuccess(String accessTicket) {
                // Both callbacks post to identifyHandler, so dialog and toast work runs on the
                // handler's thread whatever thread the proxy answers on.
                identifyHandler.obtainMessage(FEED_BACK_SUCCESS).sendToTarget();
            }

            @Override
            public void onFailed(String errorCode) {
                identifyHandler.obtainMessage(FEED_BACK_FAIL).sendToTarget();
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this fragment.
     */
    public Handler identifyHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case FEED_BACK_SUCCESS:
                	if (mdialog!=null) {
                		   mdialog.dismiss();
					}
                  
                    DialogUtil.toast(mContext, "意见发表成功，感谢您的反馈。");
                    // The success toast appears even when detached; the back-stack pop needs an
                    // attached activity.
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    break;
                case FEED_BACK_FAIL:
                	
                	if (mdialog!=null) {
                		   mdialog.dismiss();
					}
                  
                    // On failure the screen and the typed text stay, so the same feedback can be
                    // sent again.
                    DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false, leaving key events to the default handling.
        return false;
    }

	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}
