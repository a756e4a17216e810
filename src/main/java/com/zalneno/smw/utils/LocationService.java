package com.zalneno.smw.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务
 * <p>
 * One Baidu LocationClient for the application: AppContext registers its listener, sets the
 * default options (high accuracy, Baidu coordinates "bd09ll", with address, one fix at a time)
 * and starts it; the listener stops it once a fix arrives. All calls on the client are made under
 * one lock, since Baidu's client is not thread-safe.
 * </p>
 */
public class LocationService {

	/** 百度经纬度坐标系 */
	private static final String COOR_TYPE = "bd09ll";

	/** 0：只定位一次 */
	private static final int SCAN_SPAN_ONCE = 0;

	private final Object mLock = new Object();

	private final LocationClient mClient;

	private LocationClientOption mDefaultOption;

	public LocationService(Context context) {
		// The application context is held when there is one, so the client does not keep an
		// Activity alive.
		mClient = new LocationClient(context.getApplicationContext() != null
				? context.getApplicationContext() : context);
	}

	/**
	 * 注册定位监听
	 * @return false 表示监听为空
	 */
	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		// Uses the same lock as start, stop and setLocationOption, so registration never overlaps
		// them.
		synchronized (mLock) {
			mClient.registerLocationListener(listener);
		}
		return true;
	}

	/**
	 * 设置定位参数；正在定位时先停止，设置后需重新start()
	 * @return false 表示参数为空
	 */
	public boolean setLocationOption(LocationClientOption option) {
		if (option == null) {
			return false;
		}
		synchronized (mLock) {
			if (mClient.isStarted()) {
				mClient.stop();
			}
			mClient.setLocOption(option);
		}
		return true;
	}

	/**
	 * 默认定位参数：高精度、百度经纬度、需要地址、单次定位、打开GPS
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		synchronized (mLock) {
			// Built once and shared: every call returns the same object, so a change made to it by
			// one caller reaches the next.
			if (mDefaultOption == null) {
				LocationClientOption option = new LocationClientOption();
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
				option.setCoorType(COOR_TYPE);
				option.setScanSpan(SCAN_SPAN_ONCE);
				option.setIsNeedAddress(true);
				option.setOpenGps(true);
				mDefaultOption = option;
			}
			return mDefaultOption;
		}
	}

	/**
	 * 开始定位
	 */
	public void start() {
		synchronized (mLock) {
			// The isStarted() checks make start() and stop() harmless to repeat.
			if (!mClient.isStarted()) {
				mClient.start();
			}
		}
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		synchronized (mLock) {
			if (mClient.isStarted()) {
				mClient.stop();
			}
		}
	}
}
