package com.lorvimex.androidplugin.contactinfo;

import android.app.Fragment;

/**
 * Headless fragment, added by tag only.
 */
public class ContactController extends Fragment {
}
