package com.lorvimex.androidplugin.camera;

import android.app.Fragment;

/**
 * Headless fragment; the images it keeps go under folderName.
 */
public class CameraController extends Fragment {
	/**
	 * Has no default, so it stays null until a caller assigns it.
	 */
	public String folderName;
}
