/*
 * Tracks connectivity as one of three codes and tells registered observers whenever that code
 * changes. The constructor records the current type, and registerReceiver subscribes to
 * connectivity broadcasts. Each broadcast re-reads the type and notifies observers only if it
 * differs from the cached value, and unRegisterReceiver stops these updates.
 */
package com.zalneno.smw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;

public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkStateReceiver";

    public static final int NETWORK_DISCONNECTED = 0;
    public static final int NET_WIFI_CONNECTED = 1;
    public static final int NET_MOBILE_CONNECTED = 2;

    private Context mContext;
    private ArrayList<NetworkObserver> mObservers = new ArrayList<NetworkObserver>();
    /**
     * Holds the last type seen, so repeated broadcasts that report the same state notify nobody.
     */
    private int mNetworkType = NETWORK_DISCONNECTED;
    /**
     * Prevents registering twice, and prevents unregistering a receiver that is not registered,
     * which the platform rejects with an exception.
     */
    private boolean mHasRegistered;

    public interface NetworkObserver {
        public void onNetworkChanged(int networkType);
    }

    public NetworkStateReceiver(Context context) {
        if (context == null) {
            Log.w(TAG, "Could not get connectivity service without context");
            return;
        }

        // The application context is kept rather than the caller's, so the receiver outlives no
        // activity it was given.
        mContext = context.getApplicationContext();
        mNetworkType = getNetworkType();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int networkType = getNetworkType();
        if (networkType != mNetworkType) {
            Log.d(TAG, "onReceive: " + networkType);
            mNetworkType = networkType;

            NetworkObserver[] observersCopy = null;
            // Observers are copied while holding the lock and then called outside it. This lets an
            // observer register or unregister during its callback without a
            // concurrent-modification error and without holding the lock.
            synchronized (mObservers) {
                if (mObservers.size() > 0) {
                    observersCopy = new NetworkObserver[mObservers.size()];
                    mObservers.toArray(observersCopy);
                }
            }

            if (observersCopy != null) {
                for (NetworkObserver observer : observersCopy) {
                    observer.onNetworkChanged(mNetworkType);
                }
            }
        }
    }

    /**
     * Reflects the cached type, which is only as current as the last broadcast or the constructor.
     */
    public boolean isAvailable() {
        return mNetworkType != NETWORK_DISCONNECTED;
    }

    public void registerNetworkObserver(NetworkObserver observer) {
        synchronized (mObservers) {
            mObservers.add(observer);
        }
    }

    public boolean unregisterNetworkObserver(NetworkObserver observer) {
        synchronized (mObservers) {
            // Returns false when the observer was not registered.
            return mObservers.remove(observer);
        }
    }

    public boolean registerReceiver() {
        boolean result = true;
        Log.d(TAG, "registerReceiver");

        if (mContext == null) {
            Log.w(TAG, "Could not get register receiver without context");
            result = false;
        } else {
            if (!mHasRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(this, filter);
                mHasRegistered = true;
            }
        }

        return result;
    }

    public void unRegisterReceiver() {
        Log.d(TAG, "unRegisterReceiver");

        if (mContext == null) {
            Log.w(TAG, "Could not get unregister receiver without context");
        } else {
            if (mHasRegistered) {
                mContext.unregisterReceiver(this);
                mHasRegistered = false;
            }
        }
    }

    public int getNetworkType() {
        ConnectivityManager connManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        int result = NETWORK_DISCONNECTED;
        if (networkInfo != null) {
            // An active network that is neither mobile nor Wi-Fi is reported as
            // NETWORK_DISCONNECTED, as is having no active network at all.
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    result = NET_MOBILE_CONNECTED;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    result = NET_WIFI_CONNECTED;
                    break;
            }
        }
        return result;
    }
}
