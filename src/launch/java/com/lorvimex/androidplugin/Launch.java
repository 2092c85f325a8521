package com.lorvimex.androidplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorvimex.androidplugin.main.MainActivity;
import com.lorvimex.androidplugin.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * Starts the harness app on the Robolectric host and presses the buttons named in -Dpress
 * (comma-separated ids), printing the toasts and log lines that each press causes.
 * Run: mvn -q test -Dtest=Launch -Dpress=vibratorButton,immersiveButton
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		// Log output goes to stdout, so each press's log lines print between the [Launch] lines.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		// a target-22 app holds the permissions of its manifest from its install on
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Prints the label of each button found under uiHolder.
		for (View view : Utils.getAllChildrenOfView(activity.findViewById(R.id.uiHolder))) {
			if (view instanceof Button) {
				System.out.println("[Launch] button: " + ((Button) view).getText());
			}
		}

		List<Toast> toasts = shadowOf(app).getShownToasts();
		// A missing or empty -Dpress splits into one empty name, which is skipped, so nothing is
		// pressed. A stray comma likewise gives an empty name that is skipped.
		for (String name : System.getProperty("press", "").split(",")) {
			if (name.isEmpty()) {
				continue;
			}
			System.out.println("[Launch] press " + name);
			// The count before the press marks where this press's toasts begin.
			int shown = toasts.size();
			// getIdentifier returns 0 for a name with no such id, which finds no view, and the
			// click then throws.
			activity.findViewById(activity.getResources().getIdentifier(name, "id", app.getPackageName()))
					.performClick();
			// Advancing the main looper one second lets work and toasts posted by the click run
			// before they are read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			for (Toast toast : toasts.subList(shown, toasts.size())) {
				System.out.println("[Launch] toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
			}
		}
		// Takes the activity through its teardown, so its pause, stop and destroy output is
		// printed too.
		controller.pause().stop().destroy();
	}
}
