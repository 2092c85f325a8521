package com.lorvimex.androidplugin.accountinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.lorvimex.androidplugin.PhoneData;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoPluginTest {
	private Activity activity;
	private String result;

	@Before
	public void start() {
		PhoneData.registerContacts();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set before each test so the plugin's static calls work on a fresh activity.
		UnityPlayer.currentActivity = activity;
	}

	@After
	public void debugBackOn() {
		// The debug flag is static and outlives each test, so it is set back to 1 after the test
		// that turns it off.
		AccountInfoPlugin.SetDebug(1);
	}

	private void addAccounts(String... names) {
		for (String name : names) {
			shadowOf(AccountManager.get(activity)).addAccount(new Account(name, "com.example"));
		}
	}

	private void getAccount() {
		new AccountInfoPlugin();
		AccountInfoPlugin.setAccountCallbackListener(new IAccountCallback() {
			public void GetAccountComplete(String emailList, String nameAndPhoneNumbers) {
				result = emailList + " | " + nameAndPhoneNumbers;
			}

			public void GetAccountFail() {
				result = "fail";
			}
		});
		AccountInfoPlugin.getAccount();
	}

	@Test
	public void getAccountGivesTheEmailsAndTheMatchingContactsNameAndPhones() {
		// "+15550100" is an account name without an @, so it is not an email; it matches Ana's
		// contact phone.
		addAccounts("ana@mail.example", "+15550100", "ben@mail.example");
		PhoneData.addContact("Ana Lima", "ana@mail.example", "+15550100");
		getAccount();
		// The emails come in account order, then the name and phones of the contact whose email
		// matched.
		assertEquals("ana@mail.example,ben@mail.example | Ana Lima,+15550100", result);
		assertEquals("[DeviceInfoPlugin] getAccount", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSingleEmailAccountIsReported() {
		addAccounts("ana@mail.example");
		getAccount();
		// With no matching contact, the second argument arrives as null.
		assertEquals("ana@mail.example | null", result);
	}

	@Test
	public void noAccountsFailAndDebugOffShowsNoToast() {
		new AccountInfoPlugin();
		AccountInfoPlugin.SetDebug(0);
		// getAccount constructs the plugin again, and a count of 0 shows that doing so does not
		// turn debug back on.
		getAccount();
		assertEquals("fail", result);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void getEmailAccountJoinsEveryEmailAccount() {
		AccountInfoController controller = new AccountInfoController(activity);
		// With no accounts the result is an empty string.
		assertEquals("", controller.getEmailAccount());
		addAccounts("ana@mail.example", "+15550100", "ben@mail.example");
		// Every email is followed by "_", the last one too, and non-email names are skipped.
		assertEquals("ana@mail.example_ben@mail.example_", controller.getEmailAccount());
	}
}
