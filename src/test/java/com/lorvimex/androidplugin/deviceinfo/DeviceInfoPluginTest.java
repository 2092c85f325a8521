package com.lorvimex.androidplugin.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoPluginTest {
	private TelephonyManager telephony;

	@Before
	public void start() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		telephony = activity.getSystemService(TelephonyManager.class);
		new DeviceInfoPlugin();
		DeviceInfoPlugin.init();
	}

	@After
	public void debugBackOn() {
		// The debug flag is static, so it is set back to 1 after each test.
		DeviceInfoPlugin.SetDebug(1);
	}

	@Test
	public void getsTheDeviceIdsAndBuildsTheUniqueIdFromThem() {
		Settings.Secure.putString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		shadowOf(telephony).setDeviceId("356938035643809");
		shadowOf(telephony).setSimSerialNumber("89014103211118510720");
		shadowOf(telephony).setLine1Number("+15550100");
		assertEquals("9774d56d682e549c", DeviceInfoPlugin.getAndroidId());
		assertEquals("356938035643809", DeviceInfoPlugin.getTelephonyDeviceId());
		assertEquals("89014103211118510720", DeviceInfoPlugin.getTelephonySimSerialNumber());
		assertEquals("+15550100", DeviceInfoPlugin.getPhoneNumber());
		// The high 64 bits are the android id's hash, widened with its sign. The low 64 bits put
		// the device id's hash on top and the SIM serial's hash below it. The & 0xffffffffL keeps
		// a negative serial hash from filling the top half with ones.
		assertEquals(new UUID("9774d56d682e549c".hashCode(),
				((long) "356938035643809".hashCode() << 32) | ("89014103211118510720".hashCode() & 0xffffffffL)).toString(),
				DeviceInfoPlugin.generateUniqueId());
	}

	@Test
	public void checkSimTellsWhetherASimIsPresent() {
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		assertTrue(DeviceInfoPlugin.checkSim());
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(DeviceInfoPlugin.checkSim());
	}

	@Test
	public void advertisingIdReachesTheCallbackAndStaysTheSame() throws Exception {
		// A blocking queue, because the callback may arrive on another thread.
		final BlockingQueue<String> ids = new LinkedBlockingQueue<String>();
		DeviceInfoPlugin.setDeviceInfoCallbackListener(new IDeviceInfoCallback() {
			public void GetAdvertisingIdComplete(String id) {
				ids.add(id);
			}

			public void GetAdvertisingIdFail(String reason) {
				ids.add("fail " + reason);
			}
		});
		DeviceInfoPlugin.getAdvertisingId();
		// poll returns null if no callback comes within 10 s. UUID.fromString then throws, as it
		// does for any id not in UUID form.
		String first = ids.poll(10, TimeUnit.SECONDS);
		UUID.fromString(first);
		DeviceInfoPlugin.getAdvertisingId();
		// A second request gives back the same id.
		assertEquals(first, ids.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void debugOffShowsNoToasts() {
		DeviceInfoPlugin.SetDebug(0);
		// Clears toasts shown before debug went off.
		ShadowToast.reset();
		DeviceInfoPlugin.getAndroidId();
		DeviceInfoPlugin.checkSim();
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
