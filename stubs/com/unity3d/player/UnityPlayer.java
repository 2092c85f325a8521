package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player: only the activity that the engine sets before the game's
 * scripts call into the plug-ins.
 */
public class UnityPlayer {
	/**
	 * Stays null here; Unity's player sets it.
	 */
	public static Activity currentActivity;
}
