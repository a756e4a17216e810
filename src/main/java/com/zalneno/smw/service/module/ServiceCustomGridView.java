/*
 * Shows one service group as a grid the user can edit. The grid lists service ids saved per city
 * and rebuilds their entries from a cached full service catalogue. fillData picks the city's cache
 * keys, wires the edit toggle and grid style, then tries loadServiceFromLocal. Only when no saved
 * selection can be rebuilt does it show the group's own contents. updateUI saves the shown ids,
 * appends a trailing placeholder tile and installs a fresh adapter. In edit mode a tap removes a
 * tile, and leaving edit mode saves the remaining ids; onResume re-reads the saved selection and
 * rebuilds the grid.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.SubServiceItem;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.HomeServiceAddActivity;
import com.zalneno.smw.ui.adapter.ServiceCustomGridViewAdapter;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ServiceCustomGridView extends AbsServiceView implements AdapterView.OnItemClickListener, ServiceView {
    /**
     * Both keys are static, so every instance shares them; getCachePojo overwrites them with a
     * city suffix on each fillData.
     */
    public static String SPKEY_CUSTOM_SERVICE = "key_custom_service";
    public static String SPKEY_ALL_SERVICE = "key_all_service";


    ServiceCustomGridViewAdapter adapter;
    TextView titleTV = null;
    ExtendGridview serviceGridview = null;
    View item_content_layout = null;
    TextView moreService = null;

    /**
     * Set by the more-service button; onItemClick reads it (through isEditable) to choose between
     * removing a tile and opening it.
     */
    boolean isEdited = false;

    /**
     * A quarter of the screen width, using integer division, handed to each new adapter; for
     * example 1080 gives 270.
     */
    int itemWidth;

    /**
     * Rebuilt on every fillData for the current group and handles taps on ordinary tiles.
     */
    ServiceOnClickLinstener proxy;
    boolean restricted;
    /**
     * The catalogue cache is set to null after a successful network save; loadServiceFromLocal
     * recreates it when it finds it null.
     */
    private CacheHelper home_service_cache, home_all_service_cache;
    private Gson gson = new Gson();
    private String cityId;

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public ServiceCustomGridView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public ServiceCustomGridView(View root, String from) {
        super(root, from);
        initViews();
    }

    @Override
    protected void initViews() {
        if (root == null) {
            root = View.inflate(context, ResUtil.getResofR(context).getLayout("service_custom_list_item"), null);
        }

        this.titleTV = (TextView) root.findViewById(ResUtil.getResofR(context).getId("title_tv"));
        this.serviceGridview = (ExtendGridview) root.findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));
        this.moreService = (TextView) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
        this.item_content_layout = root.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
    }

    /**
     * data must be a GroupResponse. getCachePojo runs first because updateUI and
     * loadServiceFromLocal both use the caches it creates.
     */
    public void fillData(Object data, int screenwidth) {
        getCachePojo();
        QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;
        itemWidth = screenwidth / 4;
        if (this.titleTV == null ) {
            initViews();
        }
        this.titleTV.setText(item.contentName);

        List<QueryServiceGroupResponse.GroupResponse> contents = item.contents;

        proxy =  new ServiceOnClickLinstener(fragment, item, from, false);

        // The edit button is shown only when the group has contents; otherwise it stays INVISIBLE
        // and keeps its space.
        if(contents!=null && contents.size()>0){
            moreService.setVisibility(View.VISIBLE);
            moreService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (isEdited) {
                        moreService.setText("   编辑   ");
                        adapter.setVisible(false);
                        // subList drops the last element, the placeholder tile that updateUI
                        // appended, so only real ids are saved; with 5 entries the first 4 ids are
                        // stored. The size check stops the end index from going negative.
                        if(adapter.getServiceList()!=null && adapter.getServiceList().size()>=1){
                            home_service_cache.setValue(gson.toJson(getSelectedList(adapter.getServiceList().subList(0,adapter.getServiceList().size()-1))));
                            home_service_cache.save();
                        }
                    } else {
                        moreService.setText("   完成   ");
                        adapter.setVisible(true);
                    }
                    isEdited = !isEdited;
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            });
        }else{
            moreService.setVisibility(View.INVISIBLE);
        }

        // Style 21 switches the grid to mode 2 with grey 1f lines and no border on the first row;
        // any other style uses mode 0.
        if (item.getServiceViewStyle() == 21) {
            serviceGridview.setGridMode(2);
            serviceGridview.setGridColor(0xffcccccc);
            serviceGridview.setGridLineWidth(1f);
            serviceGridview.setSkipFirstRowBorder(true);
        }else{
            serviceGridview.setGridMode(0);
        }

        // The group's own contents are shown and saved only when no cached selection could be
        // rebuilt. updateUI gets a copy, so the group keeps no add-service tile.
        if(!loadServiceFromLocal(""))
            updateUI(new ArrayList<>(item.contents));
    }

    /**
     * The city code comes from shared preferences and is appended to both keys, so each city keeps
     * its own selection and catalogue.
     */
    private void getCachePojo() {
        cityId = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        SPKEY_CUSTOM_SERVICE = "key_custom_service" + cityId;
        SPKEY_ALL_SERVICE = "key_all_service" + cityId;
        home_service_cache = new CacheHelper(context, SPKEY_CUSTOM_SERVICE);
        home_all_service_cache = new CacheHelper(context, SPKEY_ALL_SERVICE);
    }

    /**
     * Keeps the list order and any duplicate ids.
     */
    public static List<String> getSelectedList(List<QueryServiceGroupResponse.GroupResponse> allService) {
        List<String> selectedService = new ArrayList<>();
        for (QueryServiceGroupResponse.GroupResponse item : allService)
            selectedService.add(item.contentId);
        return selectedService;
    }

    /**
     * The ids are saved before the placeholder is added, so its id never reaches the cache from
     * here. Each call builds a new adapter and tags the grid with the same list.
     */
    private void updateUI(List<QueryServiceGroupResponse.GroupResponse> allService) {
        home_service_cache.setValue(gson.toJson(getSelectedList(allService)));
        home_service_cache.save();

        // trailing placeholder entry that opens the add-service screen
        QueryServiceGroupResponse.GroupResponse entity = new QueryServiceGroupResponse.GroupResponse();
        // onItemClick checks for this id to tell the add tile apart from real services.
        entity.contentId = "88888888";
        // This changes the caller's list in place.
        allService.add(entity);


        adapter = new ServiceCustomGridViewAdapter(fragment, this, allService, itemWidth, from);
        serviceGridview.setAdapter(adapter);

        serviceGridview.setTag(allService);
    }

    /**
     * Runs only after fillData has built an adapter. It rebuilds the grid from the value currently
     * stored under the custom-service key.
     */
    @Override
    public void onResume() {
        if (home_service_cache != null && adapter!=null) {
            loadServiceFromLocal(home_service_cache.regetValue());
        }
    }


    /**
     * In edit mode a tap removes the tile 50 ms later, ignoring null items and the placeholder.
     * Otherwise the placeholder opens HomeServiceAddActivity with the fragment's channel id as
     * "positioncode", and any other tile goes to proxy.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Log.d("TAG1", "ServiceGridView::onItemClick, position = " + position);
        ServiceCustomGridViewAdapter adapter = (ServiceCustomGridViewAdapter) parent.getAdapter();
        QueryServiceGroupResponse.GroupResponse dc = adapter.getItem(position);

        if (isEditable()) {
            // A bitmap copy of the tapped cell is made first, and removal goes ahead only when it
            // is non-null.
            final ImageView moveImageView = getView(view);
            if (moveImageView != null) {
                final int[] startLocation = new int[2];
                if (dc == null) {
                    return;
                }
                if(dc.contentId.equals("88888888"))return;

                // The removal is posted with a 50 ms delay on this thread's looper, and any
                // exception from remove is swallowed.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            int[] endLocation = new int[]{startLocation[0], startLocation[1] + 50};

                            // This uses the adapter field, not the local one, so it acts on
                            // whichever adapter is installed when the Runnable runs.
                            ServiceCustomGridView.this.adapter.remove(position);
                        } catch (Exception localException) {
                        }
                    }
                }, 50L);
            }
        } else {
            if (dc.contentId.equals("88888888")) {
                Intent i = new Intent(getActivity(), HomeServiceAddActivity.class);
                i.putExtra("positioncode", ((AbsServiceFragment)fragment).getChannelId());
                getActivity().startActivity(i);
            } else {
               proxy.handleClickedListener(dc);
            }


        }
    }

    @Override
    public View getView() {
        return root;
    }

    /**
     * An empty argument means the selection is read from the cache. The result is true only when
     * both the selection and the catalogue are cached; the grid is then rebuilt and the catalogue
     * is refreshed without re-rendering. With a selection but no catalogue, a fetch with
     * needUpdate true re-enters this method once the catalogue arrives. With no selection it
     * returns false and fetches nothing.
     */
    private boolean loadServiceFromLocal(String localServiceRecord) {
        boolean success = false;
        if (localServiceRecord.isEmpty())
            localServiceRecord = home_service_cache.regetValue();
        if (home_all_service_cache == null)
            home_all_service_cache = new CacheHelper(context, SPKEY_ALL_SERVICE);
        String localAllServices = home_all_service_cache.regetValue();

        if (!TextUtils.isEmpty(localServiceRecord)) {// 本地有缓存
            if (TextUtils.isEmpty(localAllServices)) {// 全量服务为空，则重新请求从net请求全量服务列表
                getAllServiceByNet(true);
            } else {// 全量服务不为空，根据代码转换出来自己订制的服务来显示
                parseServiceRecord(localServiceRecord, localAllServices, true);
                getAllServiceByNet(false);
                success = true;
            }
        }
        return success;
    }

    /**
     * The grid follows the order of the saved ids. Each id is looked up through the catalogue's
     * three nested levels, ids not found are dropped, and an entity already added is skipped. For
     * example, saved ["b","a"] with both in the catalogue gives b, then a.
     */
    private void parseServiceRecord(String serviceRecord, String localAllServices, boolean fromLocal) {
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        List<String> selectedService = gson.fromJson(serviceRecord, type);

        Type allservicetype = new TypeToken<ArrayList<SubServiceItem>>() {
        }.getType();

        List<SubServiceItem> categroyList = null;

        categroyList = gson.fromJson(localAllServices, allservicetype);

        List<QueryServiceGroupResponse.GroupResponse> customServices = new ArrayList<>();
        // 以下是按代码循环全量服务列表，服务项和代码项都不为空
        for (String serviceId : selectedService) {
            for (SubServiceItem item : categroyList) {
                for (SubServiceItem.CategoryList  categoryitem : item.resultList) {
                    for (QueryServiceGroupResponse.GroupResponse entity : categoryitem.resultList) {
                        if (entity.contentId != null && entity.contentId.equals(serviceId) && !customServices.contains(entity))
                            customServices.add(entity);
                    }
                }
            }
        }
        if (customServices.size() >= 0){
            // An empty match list still goes to updateUI, giving a grid with only the placeholder
            // tile.
            updateUI(customServices);
        }
    }

    /**
     * Fetches the catalogue for the fragment's channel and the current city. A non-empty reply is
     * stored raw only if the cache field is still set, and failures are ignored.
     */
    private void getAllServiceByNet(final boolean needUpdate) {
        SpUtils.getStringToSp(getActivity(), "current_access_ticket");

        ServiceProxy.getInstance(getActivity()).getServiceCatList(((AbsServiceFragment) fragment).getChannelId(), cityId, new ServiceProxy.ServiceCallback() {

            @Override
            public void onSuccess(String returnjson) {
                if (!TextUtils.isEmpty(returnjson) && home_all_service_cache != null) {
                    home_all_service_cache.setValue(returnjson);
                    home_all_service_cache.save();
                    // Clearing the field makes the next loadServiceFromLocal build a new
                    // CacheHelper before it reads.
                    home_all_service_cache = null;
                    //本次加载之后的再次加载需要重刷
                    if (needUpdate&&fragment!=null) {
                        // The reload is posted to the UI thread because it rebuilds the adapter
                        // and views.
                        fragment.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                loadServiceFromLocal("");
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int status) {

            }
        });
    }


    public boolean isEditable() {
        return isEdited;
    }

    /**
     * The drawing cache is destroyed and enabled again so the copied bitmap matches the cell's
     * current drawing, and it is disabled right after.
     */
    private ImageView getView(View v) {
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(context);
        iv.setImageBitmap(bm);
        return iv;
    }
}
