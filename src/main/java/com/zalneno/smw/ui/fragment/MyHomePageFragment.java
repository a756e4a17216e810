/*
 * Adds shared helpers to the "mine" page. onAttach stores the page in the static instance field.
 * onDestroy clears that field only while it still points to this page, so tearing down an older
 * page never erases a newer one. mHandler turns message 3 into refreshSelfData. getTag returns an
 * image cache-busting suffix kept in shared preferences. getWeatherIcon turns a weather code or
 * name into a name through weatherName, then picks a drawable by keyword.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zalneno.smw.service.module.ServiceMyselfView;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

/**
 * “我的”频道页（底部的“我”标签）。
 * <p>
 * 页面本身就是 MyselfFragment（频道 5 的服务卡片，用户头像、积分、登录入口由 ServiceMyselfView 显示）；
 * 这里再加上旧版“我的主页”留下的、其他界面要用的成员：当前实例 instance 与它的 mHandler
 * （积分变化后 PointProxy 发消息 3 刷新页面），用户头像地址的缓存标记 getTag，以及天气图标 getWeatherIcon
 * （首页天气卡片与天气页共用）。
 * </p>
 */
public class MyHomePageFragment extends MyselfFragment implements RealNameFragment.OnRealnameStateChangedCallback {

	/** 消息：用户积分已变化（current_user_points 已写好），刷新页面 */
	private static final int MSG_REFRESH_POINTS = 3;

	/**
	 * 天气图标按天气名称（“晴”“多云”）还是按天气编码（“00”“01”）查找。服务端的 weatherIocn、weatherNumber
	 * 给的是编码，所以用编码；getWeatherIcon 两种都认得。
	 */
	public static final boolean USE_WEATHER_NAME = false;

	/** 当前显示的“我的”页面，没有时为 null */
	public static MyHomePageFragment instance;

	/**
	 * The handler is bound to the main looper, so senders on any thread get refreshSelfData run on
	 * the UI thread.
	 */
	public final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH_POINTS) {
				refreshSelfData();
			}
		}
	};

	@Override
	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);
		instance = this;
	}

	@Override
	public void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 重新读取登录用户、头像和积分并显示
	 */
	private void refreshSelfData() {
		// serviewManager.onResume 让每张卡片（ServiceMyselfView 等）按当前账户重新填充
		refreshUnreadCount();
	}

	/**
	 * 实名认证状态变化（RealNameFragment 回调）：更新用户卡片上的认证状态
	 */
	@Override
	public void onRealnameStateChanged() {
		// The user card updates its own status when it exists; without it, the whole page is
		// refreshed instead.
		if (ServiceMyselfView.instance != null) {
			ServiceMyselfView.instance.onRealnameStateChanged();
		} else {
			refreshSelfData();
		}
	}

	/**
	 * 需要显示用户头像的地方需加入此tag，用于清除图片缓存。
	 * <p>
	 * 标记是头像更新时间（CURRENT_PIC_TIME，更换头像时 PersonalInfoFragment 写入），例如 "?t=1700000000000"；
	 * 还没有时以当前时间写入，之后一直用这个值，直到头像再次更新或退出登录。
	 * </p>
	 */
	public static String getTag(Context context) {
		// On the first call the preference is empty, so the current time (say 1700000000000) is
		// stored and "?t=1700000000000" is returned. Later calls return the same suffix until the
		// key is rewritten.
		String time_millis = SpUtils.getStringToSp(context, "CURRENT_PIC_TIME");
		if (TextUtils.isEmpty(time_millis)) {
			time_millis = Long.toString(System.currentTimeMillis());
			SpUtils.putValueToSp(context, "CURRENT_PIC_TIME", time_millis);
		}
		return "?t=" + time_millis;
	}

	/** 天气编码（气象部门的天气现象编码）对应的天气名称，下标即编码 */
	private static final String[] WEATHER_NAMES = {
		"晴", "多云", "阴", "阵雨", "雷阵雨", "雷阵雨伴有冰雹", "雨夹雪", "小雨", "中雨", "大雨",
		"暴雨", "大暴雨", "特大暴雨", "阵雪", "小雪", "中雪", "大雪", "暴雪", "雾", "冻雨",
		"沙尘暴", "小到中雨", "中到大雨", "大到暴雨", "暴雨到大暴雨", "大暴雨到特大暴雨", "小到中雪", "中到大雪", "大到暴雪", "浮尘",
		"扬沙", "强沙尘暴"
	};

	/**
	 * 天气编码或天气名称对应的图标（drawable 资源 id）。
	 * <p>
	 * 例如 "00" 或 "晴" 得到晴天图标，"07" 或 "小雨" 得到雨天图标，"53" 或 "霾" 得到霾的图标；
	 * 空值或认不出的天气得到“未知”图标。
	 * </p>
	 */
	public static int getWeatherIcon(String weather) {
		String name = weatherName(weather);
		String icon;
		// The keyword tests run in a fixed order so that compound names land correctly. "雷阵雨"
		// contains both 雷 and 雨 and gets the thunder icon. "雨夹雪" is caught as sleet before the
		// snow and rain tests. "阵雪" falls through to snow.
		if (name == null) {
			icon = "weather_icon_unknown";
		} else if (name.contains("雷")) {
			icon = "weather_icon_thunder";
		} else if (name.contains("雨夹雪") || name.contains("冻雨")) {
			icon = "weather_icon_sleet";
		} else if (name.contains("雪")) {
			icon = "weather_icon_snow";
		} else if (name.contains("雨")) {
			icon = "weather_icon_rain";
		} else if (name.contains("沙") || name.contains("尘")) {
			icon = "weather_icon_dust";
		} else if (name.contains("霾")) {
			icon = "weather_icon_haze";
		} else if (name.contains("雾")) {
			icon = "weather_icon_fog";
		} else if (name.contains("阴")) {
			icon = "weather_icon_overcast";
		} else if (name.contains("云")) {
			icon = "weather_icon_cloudy";
		} else if (name.contains("晴")) {
			icon = "weather_icon_sunny";
		} else {
			icon = "weather_icon_unknown";
		}
		// The icon is looked up as a drawable by its resource name.
		return ResUtil.getResofR(null).getDrawable(icon);
	}

	/**
	 * 编码（"0"、"07"、"53"）换成天气名称；本来就是名称时原样返回，空值返回 null
	 */
	private static String weatherName(String weather) {
		if (weather == null) {
			return null;
		}
		String w = weather.trim();
		if (w.length() == 0) {
			return null;
		}
		// Only one or two digits count as a code, so "7" and "07" both parse to 7 and give "小雨".
		// Codes 0 to 31 index the 32 names. Any other value above that, such as "99", gives null
		// and so the unknown icon.
		if (w.matches("\\d{1,2}")) {
			int code = Integer.parseInt(w);
			if (code < WEATHER_NAMES.length) {
				return WEATHER_NAMES[code];
			}
			// 53：霾（99 等其他编码认不出）
			return code == 53 ? "霾" : null;
		}
		// Longer digit strings such as "100" fall through here as names, match no keyword, and get
		// the unknown icon.
		return w;
	}
}
