/*
 * Builds the view for one notice category: a name, a toggle that shows or hides its list, and an
 * expandable sectioned list. `fillData` creates a `SectionedExpandableLayoutHelper` over the
 * recycler and adds one section per subject. Item taps add or remove the item's trimmed code in
 * the static `NoticeListActivity.setSelectSet`, which any view can share. Section taps ask the
 * helper to select every item in that section. `onReset` works only after `fillData` has created
 * the helper.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalneno.smw.model.NoticeClassItem;
import com.zalneno.smw.model.NoticeClassMode;
import com.zalneno.smw.ui.activity.NoticeListActivity;
import com.zalneno.smw.ui.adapter.ItemClickListener;
import com.zalneno.smw.ui.adapter.Section;
import com.zalneno.smw.ui.adapter.SectionedExpandableLayoutHelper;
import com.zalneno.smw.utils.ResUtil;

public class SubClassGroupView {
    protected View root;
    protected Context context;
    protected TextView group_name;
    RecyclerView mRecyclerView;
    public SectionedExpandableLayoutHelper sectionedExpandableLayoutHelper;


    /**
     * `root` is null here, so `initViews` inflates the default layout.
     */
    public SubClassGroupView(Context context, String fromMesg) {
        this.context = context;
        initViews();
    }

    /**
     * This constructor uses the given root and takes its context from that view.
     */
    public SubClassGroupView(View root, String fromMesg) {
        this.root = root;
        this.context = root.getContext();
        initViews();
    }

    protected void initViews() {
        if (root == null) {
            root = View.inflate(context, ResUtil.getResofR(context).getLayout("sub_class_group_view"), null);
        }
        group_name = (TextView) root.findViewById(ResUtil.getResofR(context).getId("group_name"));

        mRecyclerView = (RecyclerView) root.findViewById(ResUtil.getResofR(context).getId("recycler_view"));

        ToggleButton toggleButton = (ToggleButton) root.findViewById(ResUtil.getResofR(context).getId("total_toggle_button_section"));
        // The toggle is checked before its listener is attached, so this initial state does not
        // fire the listener or change the list's visibility.
        toggleButton.setChecked(true);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked){
                    mRecyclerView.setVisibility(View.GONE);
                }else{
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Codes are trimmed so that padded and unpadded forms map to one set entry. A null set skips
     * the update, and any exception is swallowed.
     */
    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void itemClicked(NoticeClassMode operator) {
            try {
                if (NoticeListActivity.setSelectSet != null) {
                    // Only `isSelected == 1` adds the code; any other value removes it.
                    if (operator.isSelected == 1) {
                        NoticeListActivity.setSelectSet.add(operator.code.trim());
                    } else {
                        NoticeListActivity.setSelectSet.remove(operator.code.trim());
                    }
                }
            }catch (Exception e){

            }
        }

        @Override
        public void itemClicked(Section section) {
            sectionedExpandableLayoutHelper.selectAll(section.getName());
        }
    };
    public void fillData(final NoticeClassItem entity) {
       if (entity != null) {
           group_name.setText(entity.plate);
           // Each call creates a new helper and replaces the previous one together with its
           // sections.
           sectionedExpandableLayoutHelper =
                   new SectionedExpandableLayoutHelper(context, mRecyclerView, itemClickListener, 3);
           for(NoticeClassItem.Section item:entity.data){
               sectionedExpandableLayoutHelper.addSection(item.subject, item.data);
           }
           sectionedExpandableLayoutHelper.notifyDataSetChanged();
       }
    }


    public View getView() {
        return root;
    }
    //重置数据
    public void onReset(){
        // Needs `fillData` to have run first with a non-null entity; until then the helper is
        // null.
        sectionedExpandableLayoutHelper.onReset();
    }

}
