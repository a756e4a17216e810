/*
 * Popup announcing points earned at login, filled from the "point_popupwindow" layout with the
 * point count, a login message and a city label. showPopupWindow dims the host activity's window
 * and shows the popup centred. On dismiss, the internal listener restores the dimming, calls the
 * caller's listener and then clears isTaskClicked, so callers must read isTaskClicked inside their
 * own dismiss callback.
 */
package com.zalneno.smw.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class PointPopupWindow extends PopupWindow {
	
	private Activity mContext;
	private View conentView;	
	private Window window;
	private WindowManager.LayoutParams params;
	private OnDismissListener dimissCallback;
	private boolean isTaskClicked;
	/**
	 * loginType must not be null, since equals is called on it; points is shown as given after a
	 * plus sign.
	 */
	public PointPopupWindow(Activity context , String loginType,String points){
		this.mContext=context;
    	window = mContext.getWindow();// 获得当前窗体
	    params = window.getAttributes();// 获得窗体参数，如背景颜色，透明度，等等
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(ResUtil.getResofR(context).getLayout("point_popupwindow"), null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(conentView);			
        // Width is the display width minus 100 pixels; height wraps the content.
        setWidth(w-100);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获得焦点
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // platforms, so a fully transparent one is set.
        ColorDrawable dw = new ColorDrawable(0x00000000);// 实例化一个透明的ColorDrawable
        this.setBackgroundDrawable(dw);
        TextView prePoint=(TextView) conentView.findViewById(ResUtil.getResofR(mContext).getId("pre_point"));
        TextView city=(TextView) conentView.findViewById(ResUtil.getResofR(mContext).getId("mypoint_mycity"));
        // For Nantong, pre_point is hidden while keeping its space and a fixed label is used;
        // otherwise the label is read from the "selected_city_name" preference.
        if(AppConfig.CURRENT_CITY== AppConfig.CITYLIST.NANTONG){
            prePoint.setVisibility(View.INVISIBLE);
            city.setText("我的南通");
        }else {
            city.setText(SpUtils.getStringToSp(mContext,"selected_city_name"));
        }
        TextView login_point=(TextView) conentView.findViewById(ResUtil.getResofR(mContext).getId("login_point"));
        login_point.setText("+"+points);
        TextView loin_text=(TextView) conentView.findViewById(ResUtil.getResofR(mContext).getId("login_text"));
        // Values other than "0" and "1" keep the layout's own text.
        if(loginType.equals("0")){
        	loin_text.setText("登录成功");
        }else if (loginType.equals("1")){
        	loin_text.setText("连续登录奖励");
        }        
        
        
        Button cancelTask=(Button) conentView.findViewById(ResUtil.getResofR(mContext).getId("cancel_task"));
		cancelTask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		Button gotoTask=(Button) conentView.findViewById(ResUtil.getResofR(mContext).getId("goto_task"));
		gotoTask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Set before dismiss so the caller's dismiss callback sees it as true.
				isTaskClicked=true;
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
        
        // Registered on the superclass because this class's setOnDismissListener only stores the
        // caller's listener, which this listener then calls.
        super.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
				// 恢复窗体透明度
				 params.alpha=1f;
			     window.setAttributes(params);
			     if(dimissCallback!=null){
			    	 dimissCallback.onDismiss();
			     }
			     // Cleared after the callback so a later dismissal from the cancel button or an
			     // outside touch is not reported as a task click.
			     isTaskClicked = false;
			}
		});
        
    }
	public boolean isTaskClicked(){
		return isTaskClicked;
	}
	@Override
	public void setOnDismissListener(OnDismissListener dismissCallBack){
		this.dimissCallback=dismissCallBack;
	}
	/** 
     * 显示popupWindow 
     *  
     * @param parent 
     */  
    public void showPopupWindow(View parent) {  
        // 背景变暗
        params.alpha=0.5f;
        // Alpha 0.5 dims the whole activity window until the dismiss listener sets it back to 1.
        window.setAttributes(params);
        window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);         
        showAtLocation(parent, Gravity.CENTER, 0,-this.getHeight()/2);  
    } 
}
