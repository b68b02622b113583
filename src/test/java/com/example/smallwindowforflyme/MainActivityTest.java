/*
 * Robolectric tests of the home screen. Each test installs fake launcher apps in the shadow
 * package manager and seeds the "data" and "backImg" preferences. It then starts MainActivity
 * through its full lifecycle and checks the buttons, texts, toasts and recorded intents. The
 * helpers install, prefs and start are static so MoreActivityTest can reuse them.
 */
package com.example.smallwindowforflyme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Runs before every test, so a home screen with no saved background meets
     * FileNotFoundException as it would on a device.
     */
    @Before
    public void noBackgroundProvider() {
        HomeScreenStart.noProviderForEmptyUri();
    }

    /** Installs an app with a MAIN/LAUNCHER activity named packageName + ".Main". */
    static void install(String packageName, String label) {
        // Registers both the package and a MAIN/LAUNCHER intent filter. That filter is what a
        // launcher query matches, and the filter needs the activity to be present first. For
        // example, install("com.example.alpha", "Alpha") yields component
        // com.example.alpha/com.example.alpha.Main with label Alpha.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * setup() drives create, start and resume and makes the window visible, so views are laid out
     * before the asserts.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void emptyHomeShowsHintSloganAndDefaultBackground() {
        MainActivity home = start();
        // Compared word for word, so editing this hint text in the app breaks the test.
        assertEquals("暂未添加应用\n\n请点击右上角选项添加", home.tv.getText().toString());
        assertFalse(home.tv_slogan.getText().toString().isEmpty());
        assertFalse(home.getSupportActionBar().isShowing());
        assertEquals(View.GONE, home.btn1.getVisibility());
        assertNull(ShadowToast.getLatestToast());
        // No color filter on the background means no failed image was handled.
        assertNull(home.backImg.getColorFilter());
    }

    @Test
    public void savedAppsFillButtonsAndUninstalledOnesAreDropped() {
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        // The values are empty because only the keys are checked. The button labels must come from
        // the installed apps' labels. com.example.gone is never installed, so the home screen
        // should drop it.
        prefs("data").edit().putString("com.example.alpha", "").putString("com.example.beta", "")
                .putString("com.example.gone", "").commit();
        MainActivity home = start();
        // Compared as sets, since this test does not fix which saved app takes which button.
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta")),
                new HashSet<>(Arrays.asList(home.btn1.getText().toString(), home.btn2.getText().toString())));
        // Index 1 of getCompoundDrawables is the top drawable, so the icon must sit above the
        // label.
        assertNotNull(home.btn1.getCompoundDrawables()[1]);
        assertEquals(View.VISIBLE, home.btn2.getVisibility());
        assertEquals(View.GONE, home.btn3.getVisibility());
        assertEquals(View.GONE, home.btn40.getVisibility());
        // Shows that the uninstalled entry was removed from storage, not only skipped on screen.
        assertFalse(prefs("data").contains("com.example.gone"));
        assertTrue(prefs("data").contains("com.example.alpha"));
    }

    @Test
    public void tappingAButtonLaunchesItsApp() {
        install("com.example.alpha", "Alpha");
        prefs("data").edit().putString("com.example.alpha", "").commit();
        MainActivity home = start();
        home.btn1.performClick();
        // The shadow records the intent instead of launching anything. Its component must be the
        // installed Main activity.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.alpha", "com.example.alpha.Main"), started.getComponent());
    }

    @Test
    public void topButtonOpensMoreActivity() {
        MainActivity home = start();
        home.btn.performClick();
        assertEquals(MoreActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backgroundThatNoLongerDecodesIsForgotten() {
        Uri uri = Uri.parse("content://pictures/1");
        // Three arbitrary bytes do not decode as an image, so the saved URI opens but its content
        // fails.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        prefs("backImg").edit().putString("ImgUri", uri.toString()).commit();
        MainActivity home = start();
        // On failure the home screen is expected to show the toast, set a color filter and forget
        // the saved URI.
        assertEquals("背景图片已删除", ShadowToast.getTextOfLatestToast());
        assertNotNull(home.backImg.getColorFilter());
        assertFalse(prefs("backImg").contains("ImgUri"));
    }
}
