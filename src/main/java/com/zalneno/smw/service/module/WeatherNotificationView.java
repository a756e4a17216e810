/*
 * Builds a home-page card that stacks a weather stub and a one-line headline in a scroll container
 * above a grid of services, then binds a Params object to it. The constructors store the style
 * type before initViews runs, because initViews reads it to hide the grid for any type other than
 * 9. fillData pushes the weather fields into the single WeatherStubView, wires the headline to its
 * article page and fills the grid with at most four services. Null input blanks the stub and
 * headline and clears the grid. A tap on the headline icon opens the voice list activity.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.activity.VoiceListActivity;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.TrafficeUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class WeatherNotificationView extends AbsServiceView implements View.OnClickListener {
    /**
     * Display parameters for this view. The fields inherited from ServiceWeatherView.Params feed
     * the weather stub and carry the style code (viewType), and the added field the headline.
     */
    public static class Params extends ServiceWeatherView.Params {
        public ArticleBasicVo notification;

        @Override
        public int getServiceViewStyle(){
            return viewType;
        }

        /**
         * Compares the style code first, then each shown field plus the item and service
         * references through CommonUtil.equals; because getClass is compared rather than
         * instanceof, a subclass instance never equals a plain Params.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null)
                return false;
            if (getClass() != o.getClass())
                return false;
            final Params other = (Params) o;
            if( viewType!=other.viewType){
                return false;
            }
            if (!CommonUtil.equals(info1, other.info1)) {
                return false;
            }
            if (!CommonUtil.equals(info2, other.info2)) {
                return false;
            }
            if (!CommonUtil.equals(info3, other.info3)) {
                return false;
            }
            if (!CommonUtil.equals(weather, other.weather)) {
                return false;
            }
            if (!CommonUtil.equals(temperature, other.temperature)) {
                return false;
            }
            if (!CommonUtil.equals(weatherIocn, other.weatherIocn)) {
                return false;
            }
            if (!CommonUtil.equals(vehicleLimit, other.vehicleLimit)) {
                return false;
            }
            if (!CommonUtil.equals(notification, other.notification)) {
                return false;
            }
            if (!CommonUtil.equals(item, other.item)) {
                return false;
            }
            if (!CommonUtil.equals(service, other.service)) {
                return false;
            }
			return true;
        }
    }

    WeatherStubView weatherStubView;
    View iv_notification_icon;
    TextView tv_notification;
    View notification_root;
    GridView service_list_gridview;
    /**
     * Created only while still null in initViews, so the stub and headline views are added to it
     * once.
     */
    SingleScrollView scrollView;
    /**
     * Style type from the constructor; only the value 9 keeps the service grid visible.
     */
    int type;

    /**
     * Assigns type before initViews, which reads it, and leaves inflating the layout to initViews
     * when root is still null.
     */
    public WeatherNotificationView(Context context,String from,int type){
        super(context,from);
        this.type=type;
        initViews();
    }
    /**
     * Reuses a caller's view as root, so initViews only looks up children inside it.
     */
    public WeatherNotificationView(View root,String from,int type){
        super(root,from);
        this.type=type;
        initViews();
    }
    
    @Override
    protected void initViews(){
        ResUtil res=ResUtil.getResofR(context);
        // Inflating only when root is null keeps a layout passed to the View constructor.
        if(root==null){
            root=View.inflate(context, res.getLayout("weather_notification_view"),null);
        }
        // The stub inflates its own weather_stub_view2 layout (new_style false) and joins this
        // card only when added to the scroll view below.
        weatherStubView =new WeatherStubView(fragment,false);
        this.notification_root= View.inflate(context, res.getLayout("notification_stub_view"),null);
        this.iv_notification_icon=notification_root.findViewById(res.getId("iv_notification_icon"));
        this.tv_notification =(TextView) notification_root.findViewById(res.getId("tv_notification"));
        this.service_list_gridview=(GridView) root.findViewById(res.getId("service_list_gridview"));
        service_list_gridview.setBackgroundColor(Color.WHITE);
        if(scrollView ==null){
            scrollView =new SingleScrollView(root);
            scrollView.addView(weatherStubView.root);
            scrollView.addView(notification_root);
            scrollView.done();
        }
        
        // Only the icon uses this class as its listener; the headline text gets a fresh listener
        // in each fillData call.
        iv_notification_icon.setOnClickListener(this);
        if(type!=9){
            service_list_gridview.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void fillData(Object object, int screenwidth) {
        // Either missing-data path sets this, so the grid adapter is cleared in one place at the
        // end.
        boolean needClearGridView = false;
        if (object != null) {
            final Params params=(Params) object;
            weatherStubView.setService(params.service);
            weatherStubView.setInfo12(params.info1, params.info2);
            weatherStubView.setInfo3(params.info3);
            String cityCode = SpUtils.getStringToSp(context,"selected_city_code"); // 当前所在城市代码
            if ("110000".equals(cityCode)) {// 北京的城市代码
                // For that city the limit comes from TrafficeUtil.getTodayLimit instead of the
                // vehicleLimit sent in Params.
                weatherStubView.setXianxing(TrafficeUtil.getTodayLimit());
            } else {
                weatherStubView.setXianxing(params.vehicleLimit);
            }
            // The degree sign is appended here, so setTemperature receives the finished label.
            weatherStubView.setTemperature(params.temperature + "°");
            // USE_WEATHER_NAME chooses whether the icon is looked up by the weather text or by the
            // weatherIocn field.
            weatherStubView.setIcon(MyHomePageFragment.getWeatherIcon(MyHomePageFragment.USE_WEATHER_NAME ? params.weather : params.weatherIocn));
            
            final ArticleBasicVo abv = params.notification;
            if (abv != null) {
                tv_notification.setText(abv.getName());
                // The anonymous listener captures this call's abv, so a tap opens the article from
                // the latest binding.
                tv_notification.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        ServiceOnClickLinstener.gotoArticleDetail(fragment.getActivity(), abv);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                // Removing text and listener keeps a reused view from still opening the previous
                // article.
                tv_notification.setText("");
                tv_notification.setOnClickListener(null);
            }
            
            
            if (params.item != null && params.item.contents != null) {
                List<QueryServiceGroupResponse.GroupResponse> contents = params.item.contents;
                // Example: six services are cut to the first four, and each cell gets a quarter of
                // screenwidth, so 1080 px gives 270 px per cell.
                if (contents.size() > 4) {
                    contents = contents.subList(0, 4);
                }
                service_list_gridview.setAdapter(new ServiceGridViewAdapter(fragment, contents, screenwidth / 4,from));
            } else {
                needClearGridView = true;
            }
        } else {
            // Null data resets every stub field; setIcon(0) also clears the cached icon id.
            weatherStubView.setService(null);
            weatherStubView.setInfo12("", "");
            weatherStubView.setInfo3("");
            weatherStubView.setXianxing("");
            weatherStubView.setTemperature("");
            weatherStubView.setIcon(0);
            tv_notification.setText("");
            tv_notification.setOnClickListener(null);
            needClearGridView = true;
        }
        if (needClearGridView) {
            service_list_gridview.setAdapter(null);
        }
    }


    
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if(v==weatherStubView.root){
            fragment.pushFragment(WeatherFragment.getOrCreateInstance());
        }else if(v==iv_notification_icon){
            // Opens the voice list with a title bar, the FROM_NOTICE flag set and the literal
            // title text below.
            Intent intent = new Intent(context, VoiceListActivity.class);
            intent.putExtra("HAVE_TITLE_BAR", true); //是否有标题栏
            intent.putExtra("FROM_NOTICE",true);
            intent.putExtra("TITLE_BAR_NAME", "市民头条"); //标题栏内容
            context.startActivity(intent);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
