package com.example.smallwindowforflyme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs MainActivity as the launcher would and writes a picture of its screen to
 * target/home.png. Not a test (surefire's default includes skip it); run it with
 * mvn -q test -Dtest=HomeScreenStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenStart {
    /**
     * With no background saved MainActivity opens the empty URI, which a device refuses with
     * FileNotFoundException ("No content provider"); Robolectric hands out a stream that fails on
     * read instead. This makes the host refuse it as a device does.
     */
    static void noProviderForEmptyUri() {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(Uri.parse(""), HomeScreenStart::<RuntimeException>noProvider);
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> InputStream noProvider() throws T {
        // The generic throws clause lets a checked FileNotFoundException leave a supplier that
        // cannot declare it. The call site picks RuntimeException, so nothing must catch it.
        throw (T) new FileNotFoundException("No content provider");
    }

    @Test
    public void start() throws Exception {
        noProviderForEmptyUri();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View d = activity.getWindow().getDecorView();
        // Sized from the decor view that setup() laid out; a zero width or height would make
        // createBitmap throw.
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        // Relative to the working directory; the target directory must already exist or this
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
