/*
 * Keeps an ordered set of titled sections, each holding a list of NoticeClassMode items, and
 * flattens them into one list of headers and items for a grid RecyclerView that does not scroll
 * itself. Callers add or remove sections and items or change selection flags, then call
 * notifyDataSetChanged, which rebuilds the flat list before telling the adapter; adding or
 * removing alone does not flatten. The adapter reports header taps back through
 * onSectionStateChanged, which sets the section's expanded flag and rebuilds. settingItemBack
 * marks selections on a worker thread and posts the refresh to the handler.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.zalneno.smw.model.NoticeClassMode;
import com.zalneno.smw.ui.activity.NoticeListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个SectionedExpandableLayoutHelper封装一对GridLayoutManager和SectionedExpandableGridAdapter,
 * 客户仅需关注数据,而无需关注设置adapter等问题
 */

public class SectionedExpandableLayoutHelper implements SectionStateChangeListener {

    /**
     * Built in the constructor around mDataArrayList, so it is ready before any add or notify
     * call.
     */
    private SectionedExpandableGridAdapter mSectionedExpandableGridAdapter;
    /**
     * 存放sectionHeader和section项条目的信息，按照header加入add顺序加入
     */
    private LinkedHashMap<Section, List<NoticeClassMode>> mSectionDataMap = new LinkedHashMap<>();

    /**
     * Flattened rows: each Section followed by its items when expanded. It is cleared and refilled
     * in place, so the reference handed to the adapter in the constructor stays the one being
     * updated.
     */
    private ArrayList<Object> mDataArrayList = new ArrayList<>();
    // 只有用hashMap方便removeSection时候的操作
    private HashMap<String, Section> mSectionMap = new HashMap<>();

    RecyclerView mRecyclerView;
    /**
     * Moves the refresh onto the thread that owns this Handler; message 0 rebuilds and notifies,
     * and any other what value is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    public SectionedExpandableLayoutHelper(Context context, RecyclerView recyclerView,
                                           ItemClickListener itemClickListener, int gridSpanCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, gridSpanCount) {
            @Override
            public boolean canScrollVertically() {
                // Turning off vertical scrolling makes the grid lay out every row and leave
                // scrolling to whatever contains it.
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        mSectionedExpandableGridAdapter = new SectionedExpandableGridAdapter(context, mDataArrayList,
                gridLayoutManager, itemClickListener, this);
        recyclerView.setAdapter(mSectionedExpandableGridAdapter);
        mRecyclerView = recyclerView;
    }

    public void notifyDataSetChanged() {
        // The flat list must be rebuilt before the adapter is notified, or it would show rows from
        // the previous section state.
        generateDataList();
        mSectionedExpandableGridAdapter.notifyDataSetChanged();
    }

    /**
     * 添加部门名称
     *
     * @param sectionTitle section header title
     * @param items        section 项 items
     */
    public void addSection(String sectionTitle, List<NoticeClassMode> items) {
        // A new Section is created each time, so adding a title again replaces the lookup entry in
        // mSectionMap with the new Section.
        Section section = new Section(sectionTitle);
        mSectionMap.put(sectionTitle, section);
        mSectionDataMap.put(section, items);
    }


    /**
     * 添加单个条目
     *
     * @param sectionTitle
     * @param item
     */
    public void addItem(String sectionTitle, NoticeClassMode item) {
        // The title must have been added with addSection first; otherwise the lookup yields null
        // and list.add throws a NullPointerException.
        Section section = mSectionMap.get(sectionTitle);
        List<NoticeClassMode> list = mSectionDataMap.get(section);
        list.add(item);
    }


    /**
     * 删除单个条目
     * @param sectionTitle
     * @param item
     */
    public void removeItem(String sectionTitle,NoticeClassMode item){
        // Same precondition as addItem; removal relies on the item's equals and drops only the
        // first match.
        Section section = mSectionMap.get(sectionTitle);
        List<NoticeClassMode> list = mSectionDataMap.get(section);
        list.remove(item);
    }

    /**
     * 删除指定项
     * @param sectionTitle
     */
    public void removeSection(String sectionTitle) {
        // The data entry is removed through the Section found by title before the title mapping
        // itself is dropped, since afterwards the Section could no longer be found.
        mSectionDataMap.remove(mSectionMap.get(sectionTitle));
        mSectionMap.remove(sectionTitle);
    }

    private void generateDataList() {
        // Example: section A expanded with items a1 and a2 and section B collapsed with three
        // items gives [A, a1, a2, B]; headers always appear, and items only appear under an
        // expanded header.
        mDataArrayList.clear();
        for (Map.Entry<Section, List<NoticeClassMode>> entry : mSectionDataMap.entrySet()) {
            Section key = entry.getKey();
            mDataArrayList.add(key);
            if (key.isExpanded) {
                mDataArrayList.addAll(entry.getValue());
            }
        }
    }


    /**
     * 取消选中
     */
    public void onReset() {
        for (Map.Entry<Section, List<NoticeClassMode>> entry : mSectionDataMap.entrySet()) {
            List<NoticeClassMode> entity = entry.getValue();
            if (entity != null) {
                for (NoticeClassMode entity_item : entity) {
                    // Clears the flag on every item in every section, including collapsed ones;
                    // null item lists are skipped.
                    entity_item.isSelected = 0;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置勾选的选中状态
     */

    public void settingItemBack() {
        // The scan runs off the calling thread, and the refresh is sent to the handler because
        // adapter notification must happen on the main thread.
        new Thread() {
            @Override
            public void run() {
                for (Map.Entry<Section, List<NoticeClassMode>> entry :
                        mSectionDataMap.entrySet()) {
                    List<NoticeClassMode> entity = entry.getValue();
                    if (entity != null) {
                        for (NoticeClassMode entity_item : entity) {
                            // Null items and items with an empty code are skipped; a null code
                            // would throw here. Flags are only ever set to 1, never cleared.
                            if (entity_item != null && !entity_item.code.equals("")) {
                                if (NoticeListActivity.setSelectSet.contains(entity_item.code)) {
                                    entity_item.isSelected = 1;
                                }
                            }
                        }
                    }
                }
                // 在主线程刷新列表
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * 全选
     */
    public void selectAll(String str) {
        // A null or empty title does nothing, not even a refresh.
        if (!TextUtils.isEmpty(str)) {
            for (Map.Entry<Section, List<NoticeClassMode>> entry : mSectionDataMap
                    .entrySet()) {
                Section key = entry.getKey();
                String title = key.getName();
                if (str.equals(title)) {
                    List<NoticeClassMode> entity = entry.getValue();
                    if (entity != null) {
                        for (NoticeClassMode entity_item : entity) {
                            entity_item.isSelected = 1;
                            // Codes are trimmed before going into the shared selection set.
                            NoticeListActivity.setSelectSet.add(entity_item.code.trim());
                        }
                    }
                    // Only the first section whose name equals the title is selected.
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onSectionStateChanged(Section section, boolean isOpen) {
        // While the RecyclerView is computing a layout the toggle is dropped rather than deferred,
        // because notifying the adapter during layout makes RecyclerView throw.
        if (!mRecyclerView.isComputingLayout()) {
            section.isExpanded = isOpen;
            notifyDataSetChanged();
        }
    }
}
