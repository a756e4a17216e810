/*
 * Lets the user pick an area by drilling down a hierarchy read from AreaTableDao, starting with
 * the areas whose parent code is 1. Tapping an item with children replaces the list with those
 * children. Tapping a leaf passes its name and code to the hosting RegistActivity and pops the
 * fragment. The back button and the Back key go up one level using the parent code of the first
 * visible item, and pop the fragment once that parent is 1.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.dao.AreaTableDao;
import com.zalneno.smw.model.AreaModel;
import com.zalneno.smw.ui.activity.RegistActivity;
import com.zalneno.smw.ui.adapter.AreaAdapter;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class AreaSelectFragment extends BaseFragment implements View.OnClickListener , AdapterView.OnItemClickListener{

	public LinearLayout llTitlebar;

	private View fragmentView;

	public TextView tvTitle;
	public NumButton btn_topleft;
	public NumButton btn_topright;
	
	private ListView mListView;

	/**
	 * Parent code of the level being shown; 1 marks the top level.
	 */
	private int parentcode = 1;
	
	private AreaTableDao dao;

	private List<AreaModel> mlist;
	private AreaAdapter mAddressListAdapter;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(
				ResUtil.getResofR(mContext).getLayout("address_list_fragment") , container, false);
		dao = AreaTableDao.getInstance(mContext);
		return fragmentView;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if(v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")){
			// The parent code of the first item decides the step back. For example, a first item
			// with parent 110000 refills the list from queryAreaListByareacode(110000), while a
			// first item with parent 1 closes the fragment. Because mlist.get(0) is read, an empty
			// level throws.
			parentcode = mlist.get(0).getParentcode();
			if (parentcode == 1) {
				getActivity().getSupportFragmentManager().popBackStack();
			} else {
				mlist.clear();
				mlist.addAll(dao.queryAreaListByareacode(parentcode));
				mAddressListAdapter.notifyDataSetChanged();
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void findView() {
		
		mListView = (ListView) fragmentView.findViewById(ResUtil.getResofR(mContext).getId("address_list"));
		mListView.setOnItemClickListener(this);
		
		llTitlebar = (LinearLayout) fragmentView.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
		tvTitle = (TextView) fragmentView.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText("所在地");
		btn_topleft = (NumButton) fragmentView.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		
		btn_topright = (NumButton) fragmentView.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);
		
		
		// The first level is the list of areas whose parent code is 1.
		mlist = dao.queryAreaByParentcode(1);
		mAddressListAdapter = new AreaAdapter(mContext, mlist);
		
		mListView.setAdapter(mAddressListAdapter);

	}

	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter( view,position, this);
		AreaModel model = mlist.get(position);
		// Any non-null child result counts as having children, even an empty one. The same query
		// runs twice: once to test and once to load.
		if (dao.queryAreaByParentcode(model.getArea_code()) != null) {
			mlist = dao.queryAreaByParentcode(model.getArea_code());
			parentcode = model.getArea_code();
			if (mAddressListAdapter != null) {
				mAddressListAdapter.setData(mlist);
			}
			mAddressListAdapter.notifyDataSetChanged();
		} else {
			String areaName = dao.queryAreaNameBycode(model.getArea_code());
			((RegistActivity) getActivity()).setArea(areaName,model.getArea_code());
			getActivity().getSupportFragmentManager().popBackStack();
		}
		NBSEventTraceEngine.onItemClickExit();
	}



	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {

		boolean isTrue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// Repeats the back-button logic from onClick and returns true for the Back key, so
			// that key is reported as handled.
			parentcode = mlist.get(0).getParentcode();
			
			if (parentcode == 1) {
				getActivity().getSupportFragmentManager().popBackStack();
			} else {
				mlist.clear();
				mlist.addAll(dao.queryAreaListByareacode(parentcode));
				mAddressListAdapter.notifyDataSetChanged();
			}
			isTrue = true;
		}
		
		return isTrue;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

}
