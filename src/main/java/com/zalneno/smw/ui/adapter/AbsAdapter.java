package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters that keep their rows in {@link #mlist} and a view holder per row. A
 * subclass names its row layout ({@link #getLayout()}), makes an empty holder, fills the holder
 * from a new row view ({@link #bindView}) and the row from a record ({@link #setContent}).
 *
 * @param <T> record type of a row
 * @param <H> view holder type
 */
public abstract class AbsAdapter<T, H> extends BaseAdapter {

    protected Context context;
    protected ResUtil resUtil;
    /** The rows; callers may fill or replace it and then call notifyDataSetChanged. */
    public List<T> mlist = new ArrayList<T>();
    /** Page of the list that was loaded last, for paged lists; starts at 1. */
    public int pageNo = 1;

    public AbsAdapter(Context context) {
        this.context = context;
        this.resUtil = ResUtil.getResofR(context);
    }

    /** Name of the row layout. */
    protected abstract String getLayout();

    public abstract H getViewHolder();

    /** Finds the row's views and keeps them in holder. */
    public abstract void bindView(H holder, View v);

    /** Shows record, the row at position, in the row's views. */
    protected abstract void setContent(H holder, T record, int position);

    /** Hook to size a newly inflated row before it is bound; nothing by default. */
    public void setViewLayoutPara(View view) {
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public T getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when rows are inserted or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        // A recycled view without a tag is inflated anew, so only views carrying a holder are
        // reused.
        if (convertView == null || convertView.getTag() == null) {
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // while the list attaches it.
            convertView = LayoutInflater.from(context).inflate(resUtil.getLayout(getLayout()), parent, false);
            // Sizing runs once per new row, before bindView looks up its views; reused rows keep
            // their size.
            setViewLayoutPara(convertView);
            holder = getViewHolder();
            bindView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        setContent(holder, mlist.get(position), position);
        return convertView;
    }
}
