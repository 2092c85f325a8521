/*
 * A static bridge through which a Unity game drives TextToSpeechController. The constructor stores
 * UnityPlayer.currentActivity, and every static method uses it, so an instance must be created
 * first. Then init adds the controller fragment, which starts the data check itself. Every other
 * call is posted to the UI thread and acts on the controller from the latest init, showing a Toast
 * while isDebug is set. checkTTSDataActivity and isSpeaking block the caller on a FutureTask to
 * return the controller's answer.
 */
package com.lorvimex.androidplugin.tts;

import android.app.Activity;
import android.app.FragmentManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class TextToSpeechPlugin {
	/**
	 * Shared by all static methods and set only by the constructor.
	 */
	private static Activity activity;
	private static TextToSpeechController textToSpeechController;
	/**
	 * Starts true, so every call shows a Toast until SetDebug(0) is called.
	 */
	private static boolean isDebug = true;

	public TextToSpeechPlugin() {
		activity = UnityPlayer.currentActivity;
	}
    	
	public static void SetDebug (final int val) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Only 0 turns debugging off; any other value turns it on and shows a confirming
				// Toast.
				if (val == 0) {
					isDebug = false;
				} else {
					isDebug = true;
					Toast.makeText(activity,"[TextToSpeechPlugin] enable debug " + val, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public static void init () {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Each init builds a new controller and replaces the static reference. The
				// fragment's onCreate and onActivityCreated run only after the committed
				// transaction executes, not inside this runnable.
				textToSpeechController = new TextToSpeechController();
				FragmentManager fm = activity.getFragmentManager();
				fm.beginTransaction().add(textToSpeechController, "textToSpeechController").commit();
				if (isDebug) {
					Toast.makeText(activity, "[TextToSpeechPlugin] initTextToSpeech", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public static void registerBroadcastEvent () {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Runnables posted from another thread run in posting order, so calls made after
				// init reach the controller that init created.
				textToSpeechController.registerBroadcastEvent();
				if (isDebug) {
					Toast.makeText(activity, "[TextToSpeechPlugin] registerBroadcastEvent", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public static void unregisterBroadcastEvent () {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				textToSpeechController.unregisterBroadcastEvent();
				if (isDebug) {
					Toast.makeText(activity, "[TextToSpeechPlugin] unregisterBroadcastEvent", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public static void setTextToSpeechCallbackListener(final TTSCallback ttsCallback) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				textToSpeechController.setTextToSpeechCallbackListener(ttsCallback);
				if (isDebug) {
					Toast.makeText(activity, "[TextToSpeechPlugin] setTextToSpeechCallbackListener: ", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public static void checkTTSData () {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				textToSpeechController.checkTTSData();
				if (isDebug) {
					Toast.makeText(activity, "[TextToSpeechPlugin] checkTTSData", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public static void getAvailableLocale() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				textToSpeechController.getAvailableLocale();
				if (isDebug) {
					Toast.makeText(activity, "[TextToSpeechPlugin] get Available Locale: ", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public static void setLocaleByCountry (final String localeCountry) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				textToSpeechController.setLocaleByCountry(localeCountry);
				if (isDebug) {
					Toast.makeText(activity, "[TextToSpeechPlugin] set Locale By Country: ", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public static void setLocale (final int val) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				textToSpeechController.setLocale(val);
				if (isDebug) {
					Toast.makeText(activity, "[TextToSpeechPlugin] setLocale: " + val, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public static void setPitch (final float pitch) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				textToSpeechController.setPitch(pitch);
				if (isDebug) {
					Toast.makeText(activity, "[TextToSpeechPlugin] setPitch: " + pitch, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public static void setSpeechRate (final float speechRate) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				textToSpeechController.setSpeechRate(speechRate);
				if (isDebug) {
					Toast.makeText(activity, "[TextToSpeechPlugin] setSpeechRate: " + speechRate, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public static void speakOut (final String whatToSay, final String utteranceId) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				textToSpeechController.speak(whatToSay, utteranceId);
				if (isDebug) {
					Toast.makeText(activity, "[TextToSpeechPlugin] SpeakOut: " + whatToSay + " utteranceId: " + utteranceId, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public static void shutDownTextToSpeechService() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				textToSpeechController.Shutdown();
				if (isDebug) {
					Toast.makeText(activity, "[TextToSpeechPlugin] shutDownTextToSpeechService", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public static boolean checkTTSDataActivity() {
		// The Toast and the query are posted as separate runnables, so the Toast is queued first.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (isDebug) {
					Toast.makeText(activity, "check tts data activity if available ...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		boolean isAvailable = false;
		Callable<Boolean> callable = new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return textToSpeechController.checkTTSActivity();
			}
		};
		// runs on the UI thread and blocks until the result is ready
		FutureTask<Boolean> futureResult = new FutureTask<Boolean>(callable);
		// When the caller is already on the UI thread, runOnUiThread runs the task at once, so get
		// returns without waiting on the queue.
		activity.runOnUiThread(futureResult);
		try {
			// On interruption or an exception thrown by the controller, the stack trace is printed
			// and false is returned.
			isAvailable = futureResult.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return isAvailable;
	}

	public static boolean isSpeaking() {
		// Same pattern as checkTTSDataActivity: the Toast is posted, then the query runs on the UI
		// thread while the caller waits, and false is returned if get fails.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (isDebug) {
					Toast.makeText(activity, "check isSpeaking ...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		boolean isSpeaking = false;
		Callable<Boolean> callable = new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return textToSpeechController.isSpeaking();
			}
		};
		// runs on the UI thread and blocks until the result is ready
		FutureTask<Boolean> futureResult = new FutureTask<Boolean>(callable);
		activity.runOnUiThread(futureResult);
		try {
			isSpeaking = futureResult.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return isSpeaking;
	}
}
