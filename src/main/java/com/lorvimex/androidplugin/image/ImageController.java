package com.lorvimex.androidplugin.image;

import android.app.Fragment;

/**
 * Headless fragment, added by tag only.
 */
public class ImageController extends Fragment {
}
