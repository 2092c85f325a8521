package com.lorvimex.androidplugin.internetchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InternetPluginTest {
	private Activity activity;
	private ConnectivityManager connectivity;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		connectivity = activity.getSystemService(ConnectivityManager.class);
		new InternetPlugin();
		InternetPlugin.setInternetCallbackListener(new IInternetCallback() {
			public void onWifiConnect() {
				events.add("connect");
			}

			public void onWifiDisconnect() {
				events.add("disconnect");
			}

			public void onWifiSignalStrengthChange(int signal, int percent) {
				events.add("signal " + signal + " " + percent);
			}
		});
	}

	private void network(int type, int subtype, boolean connected) {
		// The network is always marked available; only its connected state varies.
		shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, subtype,
				true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	private void wifi(String address) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(address));
		shadowOf(info).setSSID("HomeNet");
		shadowOf(info).setBSSID("02:00:00:aa:bb:cc");
		shadowOf(info).setLinkSpeed(72);
		shadowOf(info).setRssi(-55);
		shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(info);
	}

	@Test
	public void aConnectivityBroadcastReachesTheCallbackOnlyWhileRegistered() {
		network(ConnectivityManager.TYPE_WIFI, 0, false);
		InternetPlugin.registerEvent();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the broadcast to the registered receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("disconnect"), events);
		InternetPlugin.unRegisterEvent();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// After unRegisterEvent the broadcast adds no event.
		assertEquals(1, events.size());
	}

	@Test
	public void connectionStatesAndTheFastMobileSubtypes() {
		network(ConnectivityManager.TYPE_WIFI, 0, true);
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, false);
		assertTrue(InternetPlugin.isWifiConnected());
		// Checking wifi also calls onWifiConnect when it finds wifi connected.
		assertEquals(Arrays.asList("connect"), events);
		assertFalse(InternetPlugin.isMobileConnected());
		// True when either wifi or mobile is connected: wifi alone here, mobile alone below.
		assertTrue(InternetPlugin.checkInternet());
		assertTrue(InternetPlugin.isWifiConnectionFast());
		// Mobile speed goes by subtype alone, so a disconnected LTE network still counts as fast.
		assertTrue(InternetPlugin.isMobileConnectionFast());

		network(ConnectivityManager.TYPE_WIFI, 0, false);
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true);
		assertTrue(InternetPlugin.checkInternet());
		assertFalse(InternetPlugin.isMobileConnectionFast());
		int[] fast = { TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_HSPA,
				TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSPAP };
		int[] slow = { TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_CDMA,
				TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_UNKNOWN };
		for (int subtype : fast) {
			network(ConnectivityManager.TYPE_MOBILE, subtype, true);
			assertTrue(InternetPlugin.isMobileConnectionFast());
		}
		for (int subtype : slow) {
			network(ConnectivityManager.TYPE_MOBILE, subtype, true);
			assertFalse(InternetPlugin.isMobileConnectionFast());
		}

		// a wifi-only device has no mobile network info
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		InternetChecker checker = new InternetChecker(activity);
		// Null mobile info gives false instead of an exception.
		assertFalse(checker.isMobileConnected());
		assertFalse(checker.isMobileConnectionFast());
	}

	@Test
	public void wifiDetailsAndTheAddressInItsByteOrder() throws Exception {
		wifi("192.168.1.37");
		assertEquals("192.168.1.37", InternetPlugin.getWifiIP());
		// WifiInfo gives a UTF-8 SSID inside double quotes.
		assertEquals("\"HomeNet\"", InternetPlugin.getWifiSSID());
		assertEquals("02:00:00:aa:bb:cc", InternetPlugin.getWifiBSSID());
		assertEquals("72 Mbps", InternetPlugin.getWifiSpeed());
		assertEquals("-55", InternetPlugin.getWifiRssi());
		// Octets of 200 and 254 make the int negative, which checks that the sign does not leak
		// into the text.
		wifi("10.0.200.254");
		assertEquals("10.0.200.254", InternetPlugin.getWifiIP());
	}

	@Test
	public void whileWifiIsConnectedABroadcastReportsTheAccessPointsSignalInPercent() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, 0, true);
		wifi("192.168.1.37");
		WifiManager wifiManager = activity.getSystemService(WifiManager.class);
		wifiManager.setWifiEnabled(true);
		shadowOf(wifiManager).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "02:00:00:aa:bb:cc", "", -55, 2412)));
		// At 100 percent the signal reaches the top level, 4.
		ShadowWifiManager.setSignalLevelInPercent(1f);
		InternetPlugin.registerEvent();
		activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// The connect event comes before the signal event.
		assertEquals(Arrays.asList("connect", "signal 4 100"), events);
	}

	@Test
	public void signalStrengthIsOneOfFiveLevels() throws Exception {
		wifi("192.168.1.37");
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		// Half strength is level 2 of the five levels 0 to 4, returned as text.
		assertEquals("2", new InternetChecker(activity).getWifiSignalStrength());
	}
}
