package com.lorvimex.androidplugin.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

public class AlarmController {
	private Activity activity;
	private AlarmManager alarmManager;

	public AlarmController(Activity activity) {
		this.activity = activity;
	}

	public void init() {
		// The service is looked up once; later calls keep the first instance.
		if (alarmManager == null)
			alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
	}
}
