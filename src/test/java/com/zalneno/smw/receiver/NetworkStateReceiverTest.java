/*
 * Registers a list as a network observer through AppContext, then sends connectivity broadcasts
 * while the shadow ConnectivityManager's active network is changed. Main-looper idling delivers
 * the receiver's work. The list shows which broadcasts were passed on, and getNetworkAvailable
 * shows the state the app now holds.
 */
package com.zalneno.smw.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalneno.smw.app.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A screen's network observer, registered through the Application, hears the connection change. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

	@Test
	public void observerHearsOnlyAChangeOfTheConnection() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		List<Integer> heard = new ArrayList<>();
		// Each code the observer hears is appended, so order and count can be asserted.
		app.registerNetworkObserver(heard::add);

		// A broadcast sent before the active network is changed.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Of the two broadcasts, only the one sent after the network was removed produced a code,
		// so the list holds a single DISCONNECTED.
		assertEquals(List.of(NetworkStateReceiver.NETWORK_DISCONNECTED), heard);
		assertFalse(app.getNetworkAvailable());

		// A connected Wi-Fi network becomes active, so the next broadcast is a real change.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The Wi-Fi code is appended after the earlier DISCONNECTED.
		assertEquals(List.of(NetworkStateReceiver.NETWORK_DISCONNECTED, NetworkStateReceiver.NET_WIFI_CONNECTED), heard);
	}
}
