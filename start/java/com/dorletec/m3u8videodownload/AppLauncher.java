/*
 * Runs the app's first start under Robolectric from a plain main method and saves what each screen
 * shows. main runs the nested Run class through JUnitCore and turns the outcome into the exit
 * status. Run.start plays the launch, the consent tap and the wait for the splash to start its
 * next activity, then builds that MainActivity and selects each of its four tabs. shoot draws a
 * view tree into a PNG and writes the shown texts beside it, and collect flattens the tree depth
 * first for both shoot and mainTabs.
 */
package com.dorletec.m3u8videodownload;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: does what Android's launcher and the user would do on a first run, under
 * Robolectric. It starts SplashActivity from the launcher intent, taps the consent button, lets the
 * splash fetch its config (through the stubs/ server set as the HTTP proxy) and go on, builds the
 * MainActivity it started and writes a PNG and the texts of each screen under target/start/.
 */
public class AppLauncher {

    public static void main(String[] args) {
        // Failures are only printed as traces; the exit status is 0 when every test passed and 1
        // otherwise.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The fixed screen qualifiers give each run the same window size, and native graphics lets
     * draw render real pixels into the bitmaps.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        private final File out = new File("target/start");

        @Test
        public void start() throws Exception {
            out.mkdirs();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
            // setup takes the splash through create, start and resume, which shows the consent
            // dialog read next.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            Dialog consent = ShadowDialog.getLatestDialog();
            shoot(consent.getWindow().getDecorView(), "1-splash-consent");
            consent.findViewById(R.id.btn_enter).performClick();

            Intent next = null;
            // Each of up to 150 rounds sleeps 100 ms of real time, for the config request on other
            // threads, and runs 300 ms of looper time. That is about 15 s of wall time at most,
            // until the splash starts an activity.
            for (int i = 0; i < 150 && next == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The screenshot is taken before the check, so it exists even when nothing was
            // started.
            shoot(splash.getWindow().getDecorView(), "2-splash");
            if (next == null) {
                throw new AssertionError("the splash started no activity");
            }
            System.out.println("splash started " + next.getComponent().getClassName()
                    + "; config stored: title=" + SharePreferencesUtil.getStringSharePreferences(splash, "title", "")
                    + " needlogin=" + SharePreferencesUtil.getStringSharePreferences(splash, "needlogin", ""));

            // The intent the splash started is used to build MainActivity, as the system would.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            TabLayout tabs = mainTabs(main.getWindow().getDecorView());
            for (int i = 0; i < tabs.getTabCount(); i++) {
                tabs.getTabAt(i).select();
                for (int j = 0; j < 10; j++) {
                    // what the page loads in the background (the banner's images) comes back
                    Thread.sleep(100);
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                }
                shoot(main.getWindow().getDecorView(), "3-main-tab" + (i + 1) + "-" + tabs.getTabAt(i).getText());
            }
        }

        private TabLayout mainTabs(View root) {
            List<View> views = new ArrayList<>();
            collect(root, views);
            for (View v : views) {
                // The main screen's TabLayout is picked as the one with four tabs.
                if (v instanceof TabLayout && ((TabLayout) v).getTabCount() == 4) {
                    return (TabLayout) v;
                }
            }
            throw new AssertionError("no four-tab TabLayout on the main screen");
        }

        private void collect(View v, List<View> views) {
            views.add(v);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    collect(((ViewGroup) v).getChildAt(i), views);
                }
            }
        }

        private void shoot(View root, String name) throws Exception {
            // A view that has not been laid out has a width or height of 0, which createBitmap
            // rejects, so each side is at least 1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            List<View> views = new ArrayList<>();
            collect(root, views);
            try (PrintWriter txt = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
                for (View v : views) {
                    // Only shown, non-empty texts are written, one per line, in tree order.
                    if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                        txt.println(((TextView) v).getText());
                    }
                }
            }
            System.out.println("wrote " + new File(out, name + ".png"));
        }
    }
}
