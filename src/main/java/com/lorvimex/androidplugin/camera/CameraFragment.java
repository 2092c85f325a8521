package com.lorvimex.androidplugin.camera;

import android.app.Fragment;

/**
 * Holds no state or views of its own; everything it does comes from Fragment.
 */
public class CameraFragment extends Fragment {
}
