package com.lorvimex.androidplugin.contactinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorvimex.androidplugin.PhoneData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GetContactInfoTaskTest {
	private String result;

	@Before
	public void start() {
		PhoneData.registerContacts();
	}

	private void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new GetContactInfoTask(activity, new IGetContactInfoTask() {
			public void GetContactInfoTaskComplete(String names, String numbers, String emails) {
				result = names + " | " + numbers + " | " + emails;
			}

			public void GetContactInfoTaskFail() {
				result = "fail";
			}
		}).execute().get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void namesNumbersAndEmailsStayAlignedPerPhoneRow() throws Exception {
		// Two phones give Ana two rows, each carrying her email.
		PhoneData.addContact("Ana Lima", "ana@mail.example", "+15550100", "+15550101");
		// No email puts "none" in that row, so the lists stay aligned.
		PhoneData.addContact("Ben Okafor", null, "+15550111");
		// A contact without a phone gives no row at all.
		PhoneData.addContact("Cara", "cara@mail.example");
		run();
		assertEquals("Ana Lima,Ana Lima,Ben Okafor | +15550100,+15550101,+15550111 | ana@mail.example,ana@mail.example,none", result);
	}

	@Test
	public void noContactsFail() throws Exception {
		run();
		assertEquals("fail", result);
	}
}
