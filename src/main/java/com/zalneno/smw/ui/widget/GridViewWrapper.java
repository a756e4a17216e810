/*
 * Wraps an ExtendGridview that lists city names in three columns and reports the tapped
 * CityListModel to a SelectListener. init builds one map per bean, in list order, holding the name
 * cut to at most four characters, and binds them to the adapter_gridview_item layout with a
 * SimpleAdapter; because maps and beans share indexes, a click position picks the matching bean.
 * setSelectListener must be called before any tap, since the click handler calls the listener
 * without a null check.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridViewWrapper {

    private List<CityListModel> beanList;
    private ExtendGridview mGridView;
    private SelectListener listener;
    private Context context;

    public GridViewWrapper(Context context, List<CityListModel> beanList) {
        this.context = context;
        this.beanList = beanList;
        init();
    }

    private void init() {
        mGridView = new ExtendGridview(context);

        mGridView.setNumColumns(3);
        mGridView.setHorizontalSpacing(30);
        mGridView.setVerticalSpacing(30);

        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for(int i = 0; i < beanList.size(); i++)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            CityListModel bean = beanList.get(i);
            String s = bean.getCityName();
            // Keeps at most the first four characters: a six-character name shows its first four,
            // a three-character name shows whole.
            map.put("ItemText", s.substring(0,s.length()>4?4:s.length()));
            lstImageItem.add(map);
        }

        SimpleAdapter mGridAdapter = new SimpleAdapter(context,lstImageItem, ResUtil.getResofR(context).getLayout("adapter_gridview_item"),
                new String[]{"ItemText"}, new int[]{ResUtil.getResofR(context).getId("gridview_item")});
        mGridView.setAdapter(mGridAdapter);

        // ARGB 0x000000 has alpha 0, so the selector is fully transparent and a pressed or
        // selected cell gets no highlight.
        ColorDrawable cd = new ColorDrawable(0x000000);
        mGridView.setSelector(cd);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
            	NBSEventTraceEngine.onItemClickEnter(view, i, this);
                if (beanList != null){
                    CityListModel bean = beanList.get(i);
                    listener.onSelectListener(bean);
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });

    }

    public View getView() {
        return mGridView;
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * BaseAdapter that creates a fresh centered TextView per cell with the same four-character
     * cut; it ignores convertView and so reuses no views.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return beanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CityListModel bean = beanList.get(position);
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            String s = bean.getCityName();
            tv.setText(s.substring(0,s.length()>4?4:s.length()));
            return tv;
        }
    }

    public interface SelectListener {
        void onSelectListener(CityListModel bean);
    }

}
