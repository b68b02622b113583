/*
 * Robolectric tests of the app picker and the background picker. Setup installs two launcher apps
 * and starts MainActivity before MoreActivity, so the recreate calls have a home screen to
 * rebuild. Each test then drives a tap or a picker result and idles the main looper so the
 * recreation finishes before checking the preferences and the home screen's views.
 */
package com.example.smallwindowforflyme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.example.smallwindowforflyme.MainActivityTest.install;
import static com.example.smallwindowforflyme.MainActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreActivityTest {
    MoreActivity more;

    @Before
    public void openMoreFromHome() {
        HomeScreenStart.noProviderForEmptyUri();
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        // Without this the recreate calls would have no home screen to act on.
        MainActivityTest.start();
        more = Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    @Test
    public void tappingAListedAppAddsItToTheHomeScreen() {
        ListView list = more.findViewById(R.id.appList);
        List<String> labels = new ArrayList<>();
        // The labels are read back from the adapter, because the test does not assume the package
        // manager's order; Beta's position is found by its label.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add((String) list.getAdapter().getItem(i));
        }
        assertTrue(labels.contains("Alpha"));
        int beta = labels.indexOf("Beta");
        // A null view is accepted here because the listener only uses the position.
        list.performItemClick(null, beta, beta);
        // Recreation runs through the main looper, so it must be idled before the rebuilt home
        // screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs("data").contains("com.example.beta"));
        // Beta is the only saved app, so it takes the first button.
        assertEquals("Beta", MainActivity.mainActivity.btn1.getText().toString());
    }

    @Test
    public void pickedImageBecomesTheBackground() {
        more.findViewById(R.id.backImgBtn).performClick();
        // The shadow records the picker intent instead of opening a picker.
        Intent pick = shadowOf(more).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 3×3 PNG gives the content URI something decodable, and its width of 3 is checked
        // after the home screen reloads.
        Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://pictures/2");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Replies to the recorded request as the picker would, with the URI in the data intent.
        shadowOf(more).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(uri.toString(), prefs("backImg").getString("ImgUri", null));
        // The single persisted grant must come from takePersistableUriPermission on the picked
        // URI.
        assertEquals(uri, more.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertEquals(3, ((BitmapDrawable) MainActivity.mainActivity.backImg.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void cancelledPickChangesNothing() {
        more.findViewById(R.id.backImgBtn).performClick();
        Intent pick = shadowOf(more).getNextStartedActivityForResult().intent;
        // The null data is never read, since the result code check fails first, so nothing is
        // saved.
        shadowOf(more).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertFalse(prefs("backImg").contains("ImgUri"));
    }
}
