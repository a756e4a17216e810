/*
 * Shows a card with today's weather, the traffic restriction for the current weekday and today's
 * solar and lunar date, and opens a weather page in PluginActivity when tapped. The constructor
 * inflates the layout, binds the views and fills the date once. Weather and restriction data come
 * in later through loadWeather and loadTraffic, which can be called again with new data. initViews
 * records tv_limitnum's layout text, size and margins so that loadTraffic can undo its
 * no-restriction styling when a later call brings a restricted day.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.model.TrafficLimitResponse;
import com.zalneno.smw.model.WeatherTdResp;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CalendarUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 城市出行模块
 */
@NBSInstrumented
public class CityWeatherView extends BaseView implements View.OnClickListener {

	private TextView tv_tempreture;
	private TextView tv_weather;
	private TextView tv_desc;
	private TextView tv_limitnum;
	private TextView tv_limit;
	private TextView tv_month,tv_date,tv_nli;
	private TextView tv_limit_desc;

	/**
	 * Text, size in pixels and margins of tv_limitnum as inflated from the layout.
	 */
	private CharSequence limitNumDefaultText;
	/**
	 * Held in pixels because it comes from getTextSize, which is why the restore in loadTraffic
	 * passes COMPLEX_UNIT_PX.
	 */
	private float limitNumDefaultSize;
	/**
	 * Order is left, top, right, bottom, the same order setMargins takes.
	 */
	private int[] limitNumDefaultMargins;

	private ImageView iv_weather;
	
	private WeatherTdResp weatherModel;//天气
	private List<TrafficLimitResponse> trafficLimits;//限行号
	
	public CityWeatherView(Context context,ViewGroup parent) {
		super(context);
		
		// attachToRoot is false: parent only supplies the layout params, and root is not added to
		// it here.
		root = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("view_city_weather"),parent,false);
		this.weatherModel = weatherModel;
		root.setOnClickListener(this);
		
		// initViews must run before fillDatas, which writes into the date views that initViews
		// binds.
		initViews();
		fillDatas();
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {

	}
	
	public void loadWeather(WeatherTdResp weatherModel){
		// A null response, or one without data, leaves whatever was shown before.
		if(weatherModel!=null&&weatherModel.data!=null){
			iv_weather.setImageResource(MyHomePageFragment.getWeatherIcon(weatherModel.data.weatherNumber));
			tv_tempreture.setText(WeatherFragment.getTemperature(weatherModel.data.temprature));
			tv_weather.setText(weatherModel.data.weatherCondition);
			tv_desc.setText(weatherModel.data.windDir);

			// Text shrinks as the condition gets longer: 4 characters give 15sp, 5 to 10 give
			// 12sp, and 11 or more give 10sp and also hide the wind direction to make room.
			int len = weatherModel.data.weatherCondition.length();
			if(len < 5){
				tv_weather.setTextSize(15);
			}else if(len < 11){
				tv_weather.setTextSize(12);
			}else {
				tv_weather.setTextSize(10);
				tv_desc.setVisibility(View.GONE);
			}

		}
	}
	
	public void loadTraffic(List<TrafficLimitResponse> trafficLimits){
		this.trafficLimits = trafficLimits;
		if(trafficLimits!=null){
			// Stays true when no entry matches today, including for an empty list; a null list
			// changes nothing on screen.
			boolean nolimitFlag = true;
			for (TrafficLimitResponse resp : trafficLimits) {
				// Only the first entry for the current weekday is shown; the break skips the rest.
				if(resp.isDayCurrentWk()){
					tv_limit.setVisibility(View.VISIBLE);
					tv_limit_desc.setVisibility(View.VISIBLE);
					// Restores tv_limitnum's inflated text, size and margins, since an earlier
					// call may have switched it to the no-restriction style.
					tv_limitnum.setText(limitNumDefaultText);
					tv_limitnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, limitNumDefaultSize);
					((RelativeLayout.LayoutParams) tv_limitnum.getLayoutParams()).setMargins(limitNumDefaultMargins[0],
							limitNumDefaultMargins[1], limitNumDefaultMargins[2], limitNumDefaultMargins[3]);
					// A value with a non-digit and no slash, such as a word, goes into the
					// sentence in tv_limit; digits only, or a value with "/" such as "1/6", is
					// shown as the large number in tv_limitnum.
					if(!TextUtils.isDigitsOnly(resp.getEndNm())&&!resp.getEndNm().contains("/")){
						tv_limit.setText("今日限行"+resp.getEndNm()+"尾号");
					}else {
						tv_limitnum.setText(resp.getEndNm());
					}
					// des is read as a time range in its first 10 characters followed by text:
					// "7:00-20:00 rest" gives ["7：00", "20：00"] after the colons become
					// full-width, which builds " 7：00 - 20：00", a line break, then " rest".
					String [] spaces = resp.des.substring(0, 10).replaceAll(":", "：").split("-");
					StringBuilder builder = new StringBuilder(" "+spaces[0]);
					builder.append(" - ");
					builder.append(spaces[1]);
					tv_limit_desc.setText(builder.toString()+"\n"+resp.des.substring(10));
					nolimitFlag = false;
					break;
				}
			}
			
			if(nolimitFlag){
				tv_limit.setVisibility(View.INVISIBLE);
				// The one-argument setTextSize uses sp, so this is 20sp, and the top margin is
				// 15dp converted to pixels.
				tv_limitnum.setText("今日不限行");
				tv_limitnum.setTextSize(20);
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)tv_limitnum.getLayoutParams();  
				lp.setMargins(0, UIUtil.dip2px(context, 15), 0, 0);
				tv_limit_desc.setVisibility(View.GONE);
			}
		}
	}
	
	public void toWeatherDetail(){
		Intent intent=new Intent(context, PluginActivity.class);
		intent.putExtra("url", "http://city-portal.example/app/beijing/app50service/weather/weather_home.html");
		intent.putExtra("is_micro_topic", false);
		intent.putExtra("display_top_bar", true);
		intent.putExtra("is_hide_right", true);
		intent.putExtra("is_hide_collect", true);
		intent.putExtra("is_hide_comment", true);
		intent.putExtra("title", "出行预警");
		intent.putExtra("shared_tag", false);
		context.startActivity(intent);
	}

	private void fillDatas(){
		String dataStr = CommonUtil.dataMonthFormat();
		// The last two characters of the formatted date go to tv_date and all the ones before them
		// go to tv_month, so the string needs at least two characters.
		tv_month.setText(dataStr.substring(0,dataStr.length()-2));
		tv_date.setText(dataStr.substring(dataStr.length()-2));
		tv_nli.setText(CalendarUtil.solarToLunar());
	}

	private void initViews(){
		iv_weather = (ImageView) root.findViewById(resUtil.getId("iv_weather"));
		tv_tempreture = (TextView) root.findViewById(resUtil.getId("tv_tempreture"));
		tv_weather = (TextView) root.findViewById(resUtil.getId("tv_weather"));
		tv_desc = (TextView) root.findViewById(resUtil.getId("tv_desc"));
		
		tv_limit = (TextView) root.findViewById(resUtil.getId("tv_limit"));
		tv_limit_desc = (TextView) root.findViewById(resUtil.getId("tv_limit_desc"));
		tv_limitnum = (TextView) root.findViewById(resUtil.getId("tv_limitnum"));
		// Captured right after inflation, before any loadTraffic call can change them.
		limitNumDefaultText = tv_limitnum.getText();
		limitNumDefaultSize = tv_limitnum.getTextSize();
		RelativeLayout.LayoutParams limitNumParams = (RelativeLayout.LayoutParams) tv_limitnum.getLayoutParams();
		limitNumDefaultMargins = new int[]{limitNumParams.leftMargin, limitNumParams.topMargin,
				limitNumParams.rightMargin, limitNumParams.bottomMargin};

		tv_month = (TextView) root.findViewById(resUtil.getId("tv_month"));
		tv_date = (TextView) root.findViewById(resUtil.getId("tv_date"));
		tv_nli = (TextView) root.findViewById(resUtil.getId("tv_nli"));
	}

	@Override
	public void onClick(View view) {
		// The click is wrapped in the trace engine's enter and exit calls around the navigation.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		toWeatherDetail();
		NBSEventTraceEngine.onClickEventExit();
	}

}
