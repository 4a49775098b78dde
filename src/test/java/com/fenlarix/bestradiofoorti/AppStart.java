/*
 * launch drives the handoff from the splash screen to MainActivity by hand. start then polls with
 * waitFor until real rows with thumbnails exist, reads every row through the adapter and draws the
 * decor view into a bitmap. waitFor, also used by RadioAppTest, alternates real sleeps with
 * simulated main-looper time: downloads run on real threads, but their results arrive as work
 * posted to the main thread.
 */
package com.fenlarix.bestradiofoorti;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import radioserver.RadioServer;

/**
 * The start, not a test: starts the radio server, launches SplashActivity and then the
 * MainActivity it starts, prints the tabs and the latest stations, and saves a screenshot.
 * Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    /** Lets the main looper run, real time passing, until the condition holds (at most 20 s). */
    static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 200);
    }

    static boolean waitFor(BooleanSupplier condition, int steps) {
        // The condition is checked before each step and once more after the last. A condition that
        // is already true returns at once, and a timeout returns false instead of throwing.
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            try {
                // The real sleep lets network and decode threads make progress. idleFor then runs
                // main-looper work due within the next 50 ms of simulated time, such as AsyncTask
                // results and delayed posts.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }

    /** The host's part: SplashActivity, then the activity it starts once its two seconds pass. */
    static MainActivity launch() throws Exception {
        RadioServer.start();
        Robolectric.setupActivity(SplashActivity.class);
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in the array, and the short-circuit stops later calls from overwriting it with null. The
        // array is used because a lambda cannot assign a local variable.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    private static boolean thumbnailsShown(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // An empty list counts as shown, which is why the caller also requires at least one
            // child.
            if (((ImageView) list.getChildAt(i).findViewById(R.id.row_logo)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        ListView list = (ListView) main.findViewById(R.id.list_radio);
        waitFor(() -> list.getChildCount() > 0 && thumbnailsShown(list));
        ActionBar bar = main.getSupportActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + bar.getTabAt(i).getText());
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Calling getView with no recycled view builds every row, including rows not on
            // screen.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("Station: " + ((TextView) row.findViewById(R.id.row_label)).getText());
        }
        View decor = main.getWindow().getDecorView();
        // The NATIVE graphics mode set on the class is what makes this drawing produce real
        // pixels; the window size comes from the w360dp-h640dp qualifiers.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File png = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
