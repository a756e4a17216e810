/*
 * Lists H5 apps fetched through UserProxy and opens a tapped app's url in PluginActivity.
 * onCreateView inflates the layout and binds an adapter with no data. findView then sets up the
 * title bar and starts the fetch. A non-empty result is stored in applist and signalled to
 * mHandler, which passes it to the adapter and refreshes the list. The back button pops the
 * fragment back stack.
 */
package com.zalneno.smw.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.model.AppModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.H5AppListAdapter;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;


/**
 * Fragment to display a list of H5 apps
 */
@NBSInstrumented
public class H5AppListFragment extends BaseFragment implements AdapterView.OnItemClickListener,android.view.View.OnClickListener {

    private ListView mListView;
    private H5AppListAdapter mAdapter;
	private View mView;
	/**
	 * Set in onAttach; onCreateView and findView resolve resources through it, relying on onAttach
	 * running before them in the fragment lifecycle.
	 */
	private Context mContext;
	public static final int GET_APP_LIST_SUCCESS = 0;
	/**
	 * Written by the fetch callback and read by mHandler and onItemClick; stays null until a
	 * non-empty list arrives.
	 */
	private List<AppModel> applist;
	private ProgressDialog pd;
	
	public TextView tvTitle;
	public NumButton btn_topleft, btn_topright;
	public TextView location_name;
	
    private void showProgressDialog(){
		if(pd==null){
			pd=new ProgressDialog(getActivity());
		}
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		// The content is set after show(), replacing the dialog's default content with the
		// progress layout.
		pd.setContentView(ResUtil.getResofR(mContext).getLayout("progress"));
	}
	
	private void hideProgressDialog(){
		if(pd!=null)
			pd.dismiss();
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_APP_LIST_SUCCESS:
				// Gives the adapter the latest applist; other what-codes are ignored.
				mAdapter.setData(applist);
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        mView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("app_list_fragment"), container, false);
        mAdapter = createListAdapter();
        mListView = (ListView) mView.findViewById(ResUtil.getResofR(mContext).getId("app_list"));
        // Fails fast when the layout has no view with the app_list id.
        if (mListView == null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is " +
                    "'ResUtil.getResofR(mContext).getId(\"friends_list\")'");
        }
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        return mView;
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// Detaches the adapter; any exception, such as a null mListView when onCreateView
			// never ran, is swallowed.
			mListView.setAdapter(null);
		}catch(Exception e){
			
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

    /**
     * 每一项Item被点击时触发。{@link ListView#performItemClick(View, int, long)}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	NBSEventTraceEngine.onItemClickEnter(view, position, this);
    	// The position indexes applist directly; tapping the third row opens
    	// applist.get(2).getUrl().
    	AppModel appmodel = applist.get(position);
    	
    	toPlugin(appmodel.getUrl());
    	NBSEventTraceEngine.onItemClickExit();
    }
    
    void toPlugin(String url){
		Intent intent = new Intent(mContext, PluginActivity.class);
		intent.putExtra("url", url);
		Log.d("TAG1", "toPlugin");
		startActivity(intent);
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    protected H5AppListAdapter createListAdapter() {
        // Starts with null data, so the list is empty until the fetch succeeds; subclasses can
        // override this.
        return new H5AppListAdapter(getActivity(), null);
    }
    
	@Override
	protected void findView() {
		tvTitle = (TextView) mView.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText("H5应用列表");
		btn_topleft = (NumButton) mView.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		btn_topleft.setVisibility(View.VISIBLE);
		btn_topright = (NumButton) mView.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);
		//获取H5应用列表
		getAppList();
	}
	
	/**
	 * 获取H5应用列表
	 */
	private void getAppList(){
		UserProxy.getInstance(getActivity()).getAppList(new UserProxy.GetApplistCallback(){

			@Override
			public void onSuccess(List<AppModel> applist) {
				// A null or empty result returns without a message, and onFailed does nothing, so
				// in both cases the list keeps its current contents.
				if(applist==null||applist.size()==0){
					return;
				}else{
					// Qualified with the outer class because the parameter shadows the field.
					H5AppListFragment.this.applist = applist;
					mHandler.obtainMessage(GET_APP_LIST_SUCCESS).sendToTarget();
				}
			}

			@Override
			public void onFailed(int errorno) {
			}

		});
	}

	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);
	}

	@Override
	public String getUmsAgentPageName() {
		return "城市列表";
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Only the top-left back button is handled; it pops this fragment off the back stack.
		if(v.getId()==ResUtil.getResofR(mContext).getId("btn_topleft")){
			this.getActivity().getSupportFragmentManager().popBackStack();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
    	
    
}
