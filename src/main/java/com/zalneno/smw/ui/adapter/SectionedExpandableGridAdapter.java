/*
 * Drives a RecyclerView grid from one mixed list in which Section objects are headers and
 * NoticeClassMode objects are items. The view type, the layout inflated and the span each come
 * from an instanceof check on the entry at a position. The constructor installs a span lookup on
 * the given GridLayoutManager, so headers fill a row and items take one cell. Title and item taps
 * go to the ItemClickListener and toggle changes go to the SectionStateChangeListener. The adapter
 * itself never adds or removes entries of the list.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalneno.smw.model.NoticeClassMode;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;

/**
 * Grid of notice classes grouped in sections. The data list holds {@link Section} headers, each
 * followed by its {@link NoticeClassMode} items while the section is expanded. A header takes a
 * whole row: tapping its title reports the section (select all), its toggle folds or unfolds the
 * section. Tapping an item flips its selection and reports the item.
 */
public class SectionedExpandableGridAdapter extends RecyclerView.Adapter<SectionedExpandableGridAdapter.ViewHolder> {

    private static final int VIEW_TYPE_SECTION = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private static final int SELECTED_BG = 0xFF1EB6B7;
    private static final int NORMAL_BG = 0xFFF1F1F1;
    private static final int SELECTED_TEXT = 0xFFFFFFFF;
    private static final int NORMAL_TEXT = 0xFF333333;

    private final Context mContext;
    /**
     * The caller's list, kept by reference, so whoever adds or removes entries must notify the
     * adapter.
     */
    private final ArrayList<Object> mDataArrayList;
    private final ItemClickListener mItemClickListener;
    private final SectionStateChangeListener mSectionStateChangeListener;

    public SectionedExpandableGridAdapter(Context context, ArrayList<Object> dataArrayList,
            final GridLayoutManager gridLayoutManager, ItemClickListener itemClickListener,
            SectionStateChangeListener sectionStateChangeListener) {
        mContext = context;
        mDataArrayList = dataArrayList;
        mItemClickListener = itemClickListener;
        mSectionStateChangeListener = sectionStateChangeListener;
        // Replaces any span lookup the manager already had, so every header spans the full row.
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(gridLayoutManager));
    }

    /**
     * The position must lie inside the list, otherwise get throws.
     */
    private boolean isSection(int position) {
        return mDataArrayList.get(position) instanceof Section;
    }

    @Override
    public int getItemViewType(int position) {
        return isSection(position) ? VIEW_TYPE_SECTION : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mDataArrayList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ResUtil res = ResUtil.getResofR(mContext);
        // Both layouts are looked up by name at runtime through ResUtil.
        String layout = viewType == VIEW_TYPE_SECTION ? "notice_class_section" : "notice_class_item";
        View view = LayoutInflater.from(mContext).inflate(res.getLayout(layout), parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (holder.viewType == VIEW_TYPE_SECTION) {
            final Section section = (Section) mDataArrayList.get(position);
            holder.sectionTextView.setText(section.getName());
            // Tapping the title reports the Section object itself, so the listener tells headers
            // from items by their type.
            holder.sectionTextView.setOnClickListener(v -> mItemClickListener.itemClicked(section));
            // The listener is dropped before the state is set, so binding does not report a change.
            holder.sectionToggleButton.setOnCheckedChangeListener(null);
            holder.sectionToggleButton.setChecked(section.isExpanded);
            holder.sectionToggleButton.setOnCheckedChangeListener(
                    (CompoundButton buttonView, boolean isChecked) ->
                            mSectionStateChangeListener.onSectionStateChanged(section, isChecked));
        } else {
            final NoticeClassMode item = (NoticeClassMode) mDataArrayList.get(position);
            holder.itemTextView.setText(item.name);
            // isSelected is an int flag: only 1 shows as selected, and any other value shows as
            // unselected.
            showSelection(holder.itemTextView, item.isSelected == 1);
            holder.itemTextView.setOnClickListener(v -> {
                // Flips the flag on the model in place: 1 becomes 0, and 0 or any other value
                // becomes 1. The cell is then repainted directly without notifying the adapter.
                item.isSelected = item.isSelected == 1 ? 0 : 1;
                showSelection(holder.itemTextView, item.isSelected == 1);
                mItemClickListener.itemClicked(item);
            });
        }
    }

    /**
     * Sets the selected state, the background and the text colour together, so binding and tapping
     * leave a cell looking the same way.
     */
    private static void showSelection(TextView view, boolean selected) {
        view.setSelected(selected);
        view.setBackgroundColor(selected ? SELECTED_BG : NORMAL_BG);
        view.setTextColor(selected ? SELECTED_TEXT : NORMAL_TEXT);
    }

    /** A section header spans the whole row; an item takes one cell. */
    private class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager manager;

        HeaderSpanSizeLookup(GridLayoutManager manager) {
            this.manager = manager;
        }

        @Override
        public int getSpanSize(int position) {
            // With a span count of 4, a header returns 4 and fills its row, while each item
            // returns 1, so items sit four to a row.
            return isSection(position) ? manager.getSpanCount() : 1;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Tells onBindViewHolder which views were found: only the fields for this holder's own
         * type are non-null.
         */
        final int viewType;
        TextView sectionTextView;
        ToggleButton sectionToggleButton;
        TextView itemTextView;

        public ViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            ResUtil res = ResUtil.getResofR(view.getContext());
            if (viewType == VIEW_TYPE_SECTION) {
                sectionTextView = (TextView) view.findViewById(res.getId("text_section"));
                sectionToggleButton = (ToggleButton) view.findViewById(res.getId("toggle_button_section"));
            } else {
                itemTextView = (TextView) view.findViewById(res.getId("text_notice_class"));
            }
        }
    }
}
