/*
 * Starts the app twice under Robolectric at a fixed 360x640 dp screen with native drawing. The
 * first start is walked through the intro so that the second start opens as it would on any later
 * day. The window of that second start is then drawn into a bitmap and written as a PNG.
 */
package com.veltario.ielts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app as its host would (MainActivity, the launcher) and saves a picture of
 * its screen to target/main-screen.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The first start shows the intro and then the one-time guides; the picture is of a later
        // start, as a user sees the app every day.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        // The intent that the first MainActivity recorded is used to build IntroActivity, and
        // pressing done there finishes the intro for later starts.
        Robolectric.buildActivity(IntroActivity.class, shadowOf(first).getNextStartedActivity()).setup().get().onDonePressed(null);
        // One full create-to-destroy cycle of MainActivity comes before the pictured start, so
        // that the one-time guides are already past.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three seconds of main-looper time let delayed posts and animations run, so they do not
        // show half done in the picture.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha in the PNG.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
