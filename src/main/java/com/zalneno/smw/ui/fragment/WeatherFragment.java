/*
 * Shows a weather detail screen with today's conditions, a four-day outlook, a traffic-limit line
 * and an optional service entry. onCreateView inflates the layout and builds the shared refresh
 * animation and image options. findView then builds the TodayInfo and NextDay view holders over
 * that root, shows any five-day forecast stored through SpUtils, and refetches it when the stored
 * fetch date is not today. The title bar's refresh button runs a current-weather query whose
 * result reaches the views through mHandler and is stored under CURRENT_* keys, which
 * setupViewData then prefers over forecast values. Each completion path restores the refresh icon.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.WeatherInfoRESModel;
import com.zalneno.smw.model.WeatherSimpleVo;
import com.zalneno.smw.model.WeatherVo;
import com.zalneno.smw.proxy.PublicServiceProxy;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.TrafficeUtil;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class WeatherFragment extends BaseFragment {

	/**
	 * Held weakly so a fragment nobody else references can be collected; getOrCreateInstance then
	 * builds a fresh one.
	 */
	private static WeakReference<WeatherFragment> instance;

	/**
	 * Returns the live instance while the weak reference still resolves, otherwise creates a new
	 * fragment and stores a new reference to it.
	 */
	public static WeatherFragment getOrCreateInstance() {
		WeatherFragment wf = null;
		if (instance != null) {
			wf = instance.get();
		}
		if (wf == null) {
			wf = new WeatherFragment();
			instance = new WeakReference<WeatherFragment>(wf);
		}
		return wf;
	}

	/**
	 * Message codes for mHandler; queryWeatherInfo's callbacks post them.
	 */
	private static final int GET_WEATHER_SUCCESS = 1;
	private static final int GET_WEATHER_FAILD = 2;
	/**
	 * When true, icons are looked up by weather text rather than by the server's icon code,
	 * everywhere MyHomePageFragment.getWeatherIcon is called here.
	 */
	private static final boolean USE_WEATHER_NAME = MyHomePageFragment.USE_WEATHER_NAME;
	/**
	 * Four slots for the days after today; findView fills them, and setupViewData writes forecast
	 * entries 1 to 4 into slots 0 to 3.
	 */
	final NextDay[] nextDays = new NextDay[4];
	private Gson gson = new Gson();
	View root;
	TitleView titleView;
	RotateAnimation mRefreshAnimation;
	TodayInfo info;
	/**
	 * The four row containers hidden while no forecast is available and shown after a successful
	 * five-day fetch.
	 */
	List<View> weather_infos = new ArrayList<View>();
	private DisplayImageOptions options;
	private int default_image_res;

	private QueryServiceGroupResponse.GroupResponse service;

	public void setService(QueryServiceGroupResponse.GroupResponse service) {
		this.service = service;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stops pending image loads before inflating, which also frees memory ahead of the
		// inflation retries below.
		ImageLoader.getInstance().stop();

		// Retry inflating a few times, freeing memory after each OutOfMemoryError
		for (int i = 0; i < 10; ++i) {
			boolean exp = false;
			try {
				root = inflater.inflate(
						ResUtil.getResofR(mContext).getLayout("weather_fragment"),
						container, false);
			} catch (OutOfMemoryError e) {
				exp = true;
				root = null;
				System.gc();
			}
			if (!exp)
				break;
		}

		// Reached only after all ten attempts threw OutOfMemoryError; the error is rethrown with a
		// message instead of returning a null view.
		if (root == null) {
			throw new OutOfMemoryError(
					"Loading ResUtil.getResofR(mContext).getLayout(\"weather_fragment\") failed!");
		}

		// Built once and reused across view recreations: five full turns over 3000 ms, and with
		// repeat count 1 it plays twice, about six seconds in all.
		if (mRefreshAnimation == null) {
			mRefreshAnimation = new RotateAnimation(0, 360 * 5,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mRefreshAnimation.setDuration(3000);
			mRefreshAnimation.setRepeatCount(1);
			mRefreshAnimation.setRepeatMode(Animation.INFINITE);
			mRefreshAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					titleView.getRightButton().clearAnimation();
					titleView.setRightResource(ResUtil.getResofR(mContext)
							.getDrawable("weather_refresh"));
				}
			});
		}

		// default_image_res serves as the loading, empty-URI and failure image; RGB_565 stores two
		// bytes per pixel instead of four, and the disk and memory caches spare repeat downloads.
		if (options == null) {
			default_image_res = ResUtil.getResofR(mContext).getDrawable(
					"illegal_query_ic");
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(default_image_res)
					.showImageForEmptyUri(default_image_res)
					.showImageOnFail(default_image_res).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return root;
	}

	/**
	 * Fetches the five-day forecast for the stored city code; with no network it only shows a
	 * toast and makes no request. Success stores the JSON, shows the row containers and fills the
	 * views on the UI thread.
	 */
	void refreshWeatherInformation() {
		AppContext appContext = (AppContext) getActivity()
				.getApplicationContext();
		boolean networkStatus = appContext.getNetworkAvailable();
		if (!networkStatus) {
			DialogUtil.toast(mContext, "网络未连接，请稍后再试");
		} else {
			String cityid = SpUtils.getStringToSp(mContext, "selected_city_code");
			PublicServiceProxy.getInstance(mContext).getFiveDaysWeatherInfos(
					cityid, new PublicServiceProxy.WeatherInfoCallback() {

						@Override
						public void onSuccess(final String jsonString) {
							// The raw JSON and today's date are stored once parsing succeeds, so findView
							// can show it next time and the same-day check can skip refetching.
							try {
								// Parsing happens before anything is stored, so malformed JSON is
								// logged and neither the cache nor the fetch date changes.
								final WeatherInfoRESModel response = gson.fromJson(
										jsonString, WeatherInfoRESModel.class);
								SpUtils.putValueToSp(getActivity(),
										"five_day_weather_data", jsonString);
								String currentdate = DateUtil.getCurrentDateStr();
								SpUtils.putValueToSp(getActivity(),
										"five_day_weather_datetime", currentdate);
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										showWeatherInfos();
										titleView.getRightButton().clearAnimation();
										titleView.setRightResource(ResUtil
												.getResofR(mContext).getDrawable(
														"weather_refresh"));
										setupViewData(response);
									};
								});
							} catch (Exception e) {
								Log.e("BaseAgent", e.toString());
							}

						}

						@Override
						public void onFailed(String error) {
							Log.e("Weather", error);
							// The fragment may already be detached when the callback fires; with
							// no activity there is nothing to reset.
							Activity activity = getActivity();
							if (activity == null) {
								return;
							}
							activity.runOnUiThread(new Runnable() {
								public void run() {
									titleView.getRightButton().clearAnimation();
									titleView.setRightResource(ResUtil
											.getResofR(mContext).getDrawable(
													"weather_refresh"));
								};
							});
						}
					});
		}

	}

	/**
	 * Refresh-button path: asks only for current weather. Both callbacks post to mHandler, so the
	 * view updates happen on that handler's thread. Without network the spinner started by the
	 * click is stopped here, since no callback will come.
	 */
	public void queryWeatherInfo() {

		AppContext appContext = (AppContext) getActivity()
				.getApplicationContext();
		boolean networkStatus = appContext.getNetworkAvailable();
		if (!networkStatus) {
			DialogUtil.toast(mContext, "网络未连接，请稍后再试");

			titleView.getRightButton().clearAnimation();
			titleView.setRightResource(ResUtil.getResofR(mContext).getDrawable(
					"weather_refresh"));
		} else {
			String cityid = SpUtils.getStringToSp(mContext, "selected_city_code");

			PublicServiceProxy.getInstance(getActivity()).getWeatherInfo(
					cityid, new PublicServiceProxy.GetWeatherInfoCallback() {
						@Override
						public void onSuccess(Object weather_adv_info) {
							mHandler.obtainMessage(GET_WEATHER_SUCCESS,
									weather_adv_info).sendToTarget();
						}

						@Override
						public void onFailed(String errorMsg) {
							mHandler.obtainMessage(GET_WEATHER_FAILD)
									.sendToTarget();
						}
					});
		}
	}

	/**
	 * Created with no explicit Looper, so it handles messages on the looper of the thread that
	 * built the fragment.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_WEATHER_SUCCESS:

				titleView.getRightButton().clearAnimation();
				titleView.setRightResource(ResUtil.getResofR(mContext)
						.getDrawable("weather_refresh"));
				try {
					// The payload is read as JSON; absent keys come back as empty strings from
					// optString, and the empty checks below then keep the previous temperature and
					// icon.
					JSONObject json_object = new JSONObject(msg.obj.toString());
					String weather = json_object.optString("weather");
					String temperature = json_object.optString("temperature");
					String weatherIocn = json_object.optString("weatherIocn");
					String vehicleLimit = json_object.optString("vehicleLimit");
					// These four values are stored so the next setupViewData call shows them
					// instead of the forecast's current values.
					SpUtils.putValueToSp(getActivity(), "CURRENT_WEATHER",
							weather);
					SpUtils.putValueToSp(getActivity(), "CURRENT_TEMPERATURE",
							temperature);
					SpUtils.putValueToSp(getActivity(), "CURRENT_WEATHER_ICON",
							weatherIocn);
					SpUtils.putValueToSp(getActivity(), "CURRENT_VEHICLE_LIMIT",
							vehicleLimit);
					if (!TextUtils.isEmpty(temperature)) {
						info.setTemperature(temperature + "°");
					}
					if (!TextUtils.isEmpty(weatherIocn)) {
						info.setIcon(MyHomePageFragment
								.getWeatherIcon(USE_WEATHER_NAME ? weather : weatherIocn));
					}
					String cityCode = SpUtils.getStringToSp(getActivity(), "selected_city_code");
					// For this one city code the limit comes from TrafficeUtil's local rule
					// instead of the server's vehicleLimit field.
					if ("110000".equals(cityCode)) {
						info.setTraffic(TrafficeUtil.getTodayLimit());	
					}else {
						info.setTraffic(vehicleLimit);	
					} 
				} catch (Exception e) {
				}
				break;
			case GET_WEATHER_FAILD:
				titleView.getRightButton().clearAnimation();
				titleView.setRightResource(ResUtil.getResofR(mContext)
						.getDrawable("weather_refresh"));
				break;

			}
		}
	};

	/**
	 * Fills the today panel and the four outlook slots; info and nextDays must already exist, so
	 * it runs only after findView. weatherDate must split on "-" into at least three parts, and
	 * getNextFewDays must have at least five entries, because index 0 is skipped and 1 to 4 are
	 * read.
	 */
	protected void setupViewData(WeatherInfoRESModel model) {
		WeatherVo today = model.getToday();
		String tempe = today.getTemperatureActual() + "°";
		String[] tokens = today.getWeatherDate().split("-");
		Log.i("Weather", tempe);
		// For a "yyyy-MM-dd" date, tokens[1] and tokens[2] give the "MM/dd" title followed by
		// "今天".
		info.setTitle(tokens[1] + "/" + tokens[2] + "  今天");

		String weather = SpUtils.getStringToSp(getActivity(),
				"CURRENT_WEATHER");
		String temperature = SpUtils.getStringToSp(getActivity(),
				"CURRENT_TEMPERATURE");
		String weatherIocn = SpUtils.getStringToSp(getActivity(),
				"CURRENT_WEATHER_ICON");
		String vehicleLimit = SpUtils.getStringToSp(getActivity(),
				"CURRENT_VEHICLE_LIMIT");
		String cityCode = SpUtils.getStringToSp(getActivity(), "selected_city_code");
		if ("110000".equals(cityCode)) {
			info.setTraffic(TrafficeUtil.getTodayLimit());	
		}else {
			info.setTraffic(vehicleLimit);	
		} 
		// Prefer the cached current weather over the forecast's values
		if (weather.length() > 0) {
			info.setTemperature(temperature + "°");
			info.setIcon(MyHomePageFragment
					.getWeatherIcon(USE_WEATHER_NAME ? weather : weatherIocn));
		} else {
			info.setTemperature(tempe);
			info.setIcon(MyHomePageFragment
					.getWeatherIcon(USE_WEATHER_NAME ? today.getWeather()
							: today.getWeatherIcon()));
		}
		// The high is passed first, so a high of 30 and a low of 20 read as "30°/20°".
		info.setInfo1(today.getWeather()
				+ " "
				+ getRangeTemperature(today.getTemperatureHigh(),
						today.getTemperatureLow()));
		info.setInfo2(today.getWindDerection() + " " + today.getWindScale());
		info.setInfo3("空气质量 " + today.getAirIndex() + " "
				+ getAirClass(today.getAirIndex()));

		setupNextDay(nextDays[0], model.getNextFewDays().get(1));
		setupNextDay(nextDays[1], model.getNextFewDays().get(2));
		setupNextDay(nextDays[2], model.getNextFewDays().get(3));
		setupNextDay(nextDays[3], model.getNextFewDays().get(4));
	}

	/**
	 * Maps an air index to a label by half-open bands: below 50, 50–99, 100–149, 150–199, 200–299,
	 * and 300 or more. For example, 120 gives "轻度污染". An empty string gives "", and non-numeric
	 * text makes parseInt throw NumberFormatException. The argument must not be null.
	 */
	public static String getAirClass(String airindex) {
		String airclass = "";
		if (!airindex.isEmpty()) {
			int index = Integer.parseInt(airindex);

			if (index < 50) {
				airclass = "优";
			} else if (index >= 50 && index < 100) {
				airclass = "良";
			} else if (index >= 100 && index < 150) {
				airclass = "轻度污染";
			} else if (index >= 150 && index < 200) {
				airclass = "中度污染";
			} else if (index >= 200 && index < 300) {
				airclass = "重度污染";
			} else {
				airclass = "严重污染";
			}
		}
		return airclass;
	}

	/**
	 * Uses the same bands as getAirClass, but the first two labels are two-character forms.
	 */
	public static String getNewAirClass(String airindex) {
		String airclass = "";
		if (!airindex.isEmpty()) {
			int index = Integer.parseInt(airindex);

			if (index < 50) {
				airclass = "优质";
			} else if (index >= 50 && index < 100) {
				airclass = "良好";
			} else if (index >= 100 && index < 150) {
				airclass = "轻度污染";
			} else if (index >= 150 && index < 200) {
				airclass = "中度污染";
			} else if (index >= 200 && index < 300) {
				airclass = "重度污染";
			} else {
				airclass = "严重污染";
			}
		}
		return airclass;
	}

	/**
	 * The first argument is printed first. If both are empty the result is ""; if one is empty
	 * only the other is shown with "°"; otherwise "a°/b°", so ("30", "20") gives "30°/20°".
	 */
	public static String getRangeTemperature(String low, String high) {
		boolean isLowBlank = TextUtils.isEmpty(low);
		boolean ishighBlank = TextUtils.isEmpty(high);
		return (isLowBlank && ishighBlank) ? "" : (isLowBlank ? high + "°"
				: (ishighBlank ? low + "°" : (low + "°/" + high + "°")));
	}

	/**
	 * Same cases as getRangeTemperature but with a "°C" unit and "～" between the values, so ("20",
	 * "30") gives "20°C～30°C".
	 */
	public static String getNewRangeTemperature(String low, String high) {
		boolean isLowBlank = TextUtils.isEmpty(low);
		boolean ishighBlank = TextUtils.isEmpty(high);
		return (isLowBlank && ishighBlank) ? "" : (isLowBlank ? high + "°C"
				: (ishighBlank ? low + "°C" : (low + "°C～" + high + "°C")));
	}

	public static String getTemperature(String temp) {
		return temp + "°C";
	}

	/**
	 * Writes one outlook slot: the range and weather text on two lines, the icon, and the weekday
	 * of the entry's date.
	 */
	void setupNextDay(NextDay nextDay, WeatherSimpleVo weather) {
		nextDay.setTempreture(getRangeTemperature(weather.getTemperatureHigh(),
				weather.getTemperatureLow())
				+ "\n" + weather.getWeather());
		nextDay.setIcon(MyHomePageFragment
				.getWeatherIcon(USE_WEATHER_NAME ? weather.getWeather()
						: weather.getWeatherIcon()));
		String date = weather.getWeatherDate();
		if (!TextUtils.isEmpty(date)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			try {
				// If parsing fails the calendar keeps the current time, so the weekday of the
				// moment of the call is shown.
				calendar.setTime(format.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String week = getWeekName(calendar.get(Calendar.DAY_OF_WEEK));
			nextDay.setWeek(week);
			Log.i("Weather", date + ":" + week);
		}
	}

	@Override
	protected void findView() {
		titleView = new TitleView(root);
		titleView.setBackgroundResource(0);

		titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable(
				"btn_back_white"));

		titleView.setTitleText(SpUtils.getStringToSp(mContext,
				"selected_city_name"));

		titleView.setTitleTextColor(Color.WHITE);
		titleView.setRightButtonEnabled(true);

		titleView.setRightResource(ResUtil.getResofR(mContext).getDrawable(
				"weather_refresh"));

		// Cleared first so repeated findView calls do not pile up stale views from an earlier
		// root.
		weather_infos.clear();
		weather_infos.add(root.findViewById(ResUtil.getResofR(mContext).getId(
				"ll_today")));
		weather_infos.add(root.findViewById(ResUtil.getResofR(mContext).getId(
				"ll_weeks")));
		weather_infos.add(root.findViewById(ResUtil.getResofR(mContext).getId(
				"ll_icons")));
		weather_infos.add(root.findViewById(ResUtil.getResofR(mContext).getId(
				"ll_tempretures")));
		info = new TodayInfo();
		info.setupService();

		for (int i = 0; i < nextDays.length; ++i) {
			nextDays[i] = new NextDay(i);
		}

		String fivedayData = SpUtils.getStringToSp(getActivity(),
				"five_day_weather_data");
		// A cached forecast is shown at once and refetched if it was not fetched today; with no
		// cache the panel is hidden and a fetch started.
		if (!fivedayData.isEmpty()) {
			try {
				final WeatherInfoRESModel response = gson.fromJson(fivedayData,
						WeatherInfoRESModel.class);
				// The cached forecast is applied without calling showWeatherInfos, so the rows
				// keep whatever visibility the layout gives them.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						titleView.getRightButton().clearAnimation();
						titleView.setRightResource(ResUtil.getResofR(mContext)
								.getDrawable("weather_refresh"));
						setupViewData(response);
					};
				});
			} catch (Exception e) {
				Log.e("BaseAgent", e.toString());
			}
			String lasttime = SpUtils.getStringToSp(getActivity(),
					"five_day_weather_datetime");
			// isSameDay is checked against the date stored by the last successful five-day fetch,
			// so at most the first visit on a new day triggers a network request.
			if (!DateUtil.isSameDay(lasttime)) {
				refreshWeatherInformation();
			}
		} else {
			hideWeatherInfos();
			String lasttime = SpUtils.getStringToSp(getActivity(),
					"five_day_weather_datetime");
			if (!DateUtil.isSameDay(lasttime)) {
				refreshWeatherInformation();
			}
		}

	}

	void hideWeatherInfos() {
		for (View view : weather_infos) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	void showWeatherInfos() {
		for (View view : weather_infos) {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		titleView.setLeftOnClicklistener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popBack();
			}
		});

		titleView.setRightOnClicklistener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titleView.getRightButton().startAnimation(mRefreshAnimation);
				titleView.setRightResource(ResUtil.getResofR(mContext)
						.getDrawable("round_progress"));
				queryWeatherInfo();
			}
		});
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	/**
	 * Accepts Calendar.DAY_OF_WEEK values (SUNDAY to SATURDAY); anything else throws
	 * IllegalArgumentException.
	 */
	public static String getWeekName(int week) {
		String s;
		switch (week) {
		case Calendar.SUNDAY:
			s = "周日";
			break;
		case Calendar.MONDAY:
			s = "周一";
			break;
		case Calendar.TUESDAY:
			s = "周二";
			break;
		case Calendar.WEDNESDAY:
			s = "周三";
			break;
		case Calendar.THURSDAY:
			s = "周四";
			break;
		case Calendar.FRIDAY:
			s = "周五";
			break;
		case Calendar.SATURDAY:
			s = "周六";
			break;
		default:
			throw new IllegalArgumentException("Invalida week: " + week);
		}
		return s;
	}

	/**
	 * Reports the page start to both the Baidu and Umeng analytics agents under the same name;
	 * setTongJiEnd sends the matching end.
	 */
	private void setTongJiStart(String s) {
		StatService.onPageStart(getActivity(), s);
		MobclickAgent.onPageStart(s);
	}

	private void setTongJiEnd(String s) {
		StatService.onPageEnd(getActivity(), s);
		MobclickAgent.onPageEnd(s);
	}

	@Override
	public void onResume() {
		super.onResume();
		String userId = "";
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity())
				.getActiveAccount();
		if (userModel != null) {
			userId = userModel.getmUserid();
		}
		String cityId = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		Long entryTime = System.currentTimeMillis();
		StatisticProxy.getInstance().onPageViews(getActivity(), "m0512", cityId,
				CommonUtil.getVersion(getActivity()), "", userId, "我_天气预报",
				"WeatherFragment", entryTime);
		setTongJiStart("APP_天气详情页");
	}

	/**
	 * View holder for one outlook day, resolving its three views from root by slot index.
	 */
	class NextDay {
		int index;
		ImageView iv_icon;
		TextView tv_tempreture;
		TextView tv_week;

		public NextDay(int index) {
			this.index = index;
			// Indices 0 to 3 map to the layout ids ending 1 to 4; any other index leaves all three
			// views null.
			switch (index) {
			case 0:
				tv_week = (TextView) root.findViewById(ResUtil
						.getResofR(mContext).getId("tv_week1"));
				iv_icon = (ImageView) root.findViewById(ResUtil
						.getResofR(mContext).getId("iv_week1"));
				tv_tempreture = (TextView) root.findViewById(ResUtil
						.getResofR(mContext).getId("tv_temp_info1"));
				break;
			case 1:
				tv_week = (TextView) root.findViewById(ResUtil
						.getResofR(mContext).getId("tv_week2"));
				iv_icon = (ImageView) root.findViewById(ResUtil
						.getResofR(mContext).getId("iv_week2"));
				tv_tempreture = (TextView) root.findViewById(ResUtil
						.getResofR(mContext).getId("tv_temp_info2"));
				break;
			case 2:
				tv_week = (TextView) root.findViewById(ResUtil
						.getResofR(mContext).getId("tv_week3"));
				iv_icon = (ImageView) root.findViewById(ResUtil
						.getResofR(mContext).getId("iv_week3"));
				tv_tempreture = (TextView) root.findViewById(ResUtil
						.getResofR(mContext).getId("tv_temp_info3"));
				break;
			case 3:
				tv_week = (TextView) root.findViewById(ResUtil
						.getResofR(mContext).getId("tv_week4"));
				iv_icon = (ImageView) root.findViewById(ResUtil
						.getResofR(mContext).getId("iv_week4"));
				tv_tempreture = (TextView) root.findViewById(ResUtil
						.getResofR(mContext).getId("tv_temp_info4"));
				break;

			}
		}

		public void setIcon(int resId) {
			iv_icon.setImageResource(resId);
		}

		public void setTempreture(String text) {
			tv_tempreture.setText(text);
		}

		public void setWeek(String text) {
			tv_week.setText(text);
		}

	}

	/**
	 * Holds the today-panel views, resolved from root by field initializers when the object is
	 * built, so it can only be created after onCreateView has set root.
	 */
	class TodayInfo {
		TextView tv_title = (TextView) root.findViewById(ResUtil.getResofR(
				mContext).getId("tv_today"));
		ImageView iv_icon = (ImageView) root.findViewById(ResUtil.getResofR(
				mContext).getId("iv_today"));
		TextView tv_tempreture = (TextView) root.findViewById(ResUtil
				.getResofR(mContext).getId("tv_temperature"));
		TextView tv_info1 = (TextView) root.findViewById(ResUtil.getResofR(
				mContext).getId("tv_info1"));
		TextView tv_info2 = (TextView) root.findViewById(ResUtil.getResofR(
				mContext).getId("tv_info2"));
		TextView tv_info3 = (TextView) root.findViewById(ResUtil.getResofR(
				mContext).getId("tv_info3"));

		View limit_panel = root.findViewById(ResUtil.getResofR(mContext)
				.getId("limit_panel"));
		ImageView no_restrict_ic = (ImageView) root.findViewById(ResUtil
				.getResofR(mContext).getId("ic_restrict"));
		TextView traffic_restrict = (TextView) root.findViewById(ResUtil
				.getResofR(mContext).getId("traffic_restrict"));
		TextView traffic_restrict2 = (TextView) root.findViewById(ResUtil
				.getResofR(mContext).getId("traffic_restrict2"));
		TextView illegal_query = (TextView) root.findViewById(ResUtil
				.getResofR(mContext).getId("illegal_query"));
		ImageView illegal_image = (ImageView) root.findViewById(ResUtil
				.getResofR(mContext).getId("illegal_image"));
		View illegal_query_ll = root.findViewById(ResUtil.getResofR(mContext)
				.getId("illegal_query_ll"));

		View limit_ll =  root.findViewById(ResUtil.getResofR(mContext)
				.getId("limit_ll"));
		public TodayInfo() {
			
			// Clears any click listener so the limit row does nothing when tapped.
			limit_ll.setOnClickListener(null);

			if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT) {
				limit_panel.setVisibility(View.GONE);
			} else {
				limit_panel.setVisibility(View.GONE);
			}
		}

		void setTitle(String text) {
			tv_title.setText(text);
		}

		void setIcon(int resId) {
			iv_icon.setImageResource(resId);
		}

		void setInfo1(String info) {
			tv_info1.setText(info);
		}

		void setInfo2(String info) {
			tv_info2.setText(info);
		}

		void setInfo3(String info) {
			tv_info3.setText(info);
		}

		void setTemperature(String text) {
			tv_tempreture.setText(text);
		}

		/**
		 * The literal text "null" is treated like a missing value. An empty value shows the
		 * no-limit icon and "今日不限行"; otherwise the restrict icon, the "限行尾号:" label and the value
		 * itself.
		 */
		void setTraffic(String str) {
			if (str != null && str.equals("null")) {
				str = null;
			}
			if (str == null || str.isEmpty()) {
				no_restrict_ic
						.setImageResource(ResUtil.getResofR(mContext)
								.getDrawable("no_restrict_ic"));
				traffic_restrict.setText("今日不限行");
				traffic_restrict2.setText(null);
			} else {
				no_restrict_ic
						.setImageResource(ResUtil.getResofR(mContext)
								.getDrawable("restrict_ic"));
				traffic_restrict.setText("限行尾号:");
				traffic_restrict2.setText(str);
			}
		}

		/**
		 * With no service set, every child of the service row is made INVISIBLE, which keeps its
		 * layout space. With one, the row opens that service using code "m01" and shows its name
		 * and image.
		 */
		void setupService() {
			if (service == null) {
				ViewGroup parent = (ViewGroup) illegal_query_ll;
				int count = parent.getChildCount();
				for (int i = 0; i < count; ++i) {
					parent.getChildAt(i).setVisibility(View.INVISIBLE);
				}
			} else {
				illegal_query_ll.setOnClickListener(ServiceOnClickLinstener
						.create(WeatherFragment.this, service, "m01"));
				illegal_query.setText(service.contentName);
				showImage(illegal_image, service.contentImage);
				ViewGroup parent = (ViewGroup) illegal_query_ll;
				int count = parent.getChildCount();
				for (int i = 0; i < count; ++i) {
					parent.getChildAt(i).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Prefixes the server base address and "image/get" to the given path. options must already be
	 * built in onCreateView, since it supplies the placeholder and caching settings.
	 */
	public void showImage(ImageView headImg, String url) {
		String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
				+ url;
		ImageLoader.getInstance().displayImage(imgUrl, headImg, options);
	}
}
