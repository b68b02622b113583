package com.example.smallwindowforflyme;

import android.graphics.drawable.Drawable;

/**
 * One app of the home screen: its label, package name and icon.
 */
public class AppInfo {
    /**
     * Package-private fields with no constructor; whoever builds one fills them in.
     */
    String appName;
    String packageName;
    Drawable icon_drawable;
}
