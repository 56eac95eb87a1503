/*
 * Subclasses start activities with start or startMain, which record each controller so resetApp
 * can tear them down, and serve fixture folders with serve, which keeps the server for shutdown.
 * waitFor lets background downloads run in real time while draining the main looper, because
 * results posted back to the main thread only run when the shadow looper is idled. resetApp clears
 * every static non-final field able to hold its own class, so the next getInstance builds a fresh
 * object on the next test's Application.
 */
package com.dorletec.m3u8videodownload;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jaygoo.library.m3u8downloader.M3U8Downloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared ground of the tests: the app as Robolectric starts it, a local HTTP server on 127.0.0.1,
 * HLS media made by ffmpeg, waiting on the main looper, and a reset of the app's singletons after
 * each test (they outlive Robolectric's per-test Application).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Robolectric makes a new Application for each test, so this is the one of the running test.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected HttpServer server;
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Serves dir on 127.0.0.1 (404 for a missing file); returns the base url with a trailing "/". */
    protected String serve(File dir) throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back from getAddress when
        // the url is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The leading "/" is cut off so the path resolves under dir: a request for /a/b.ts
            // reads dir/a/b.ts.
            File file = new File(dir, exchange.getRequestURI().getPath().substring(1));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A length of -1 tells HttpServer there is no body, which covers both the 404 and an
            // empty file; a length of 0 would mean a chunked body instead.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    protected static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        // Creates missing parent folders, so a name with subfolders or a file in a folder not yet
        // made can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A second of ffmpeg's test source cut into two HLS segments: dir/index.m3u8. */
    protected static File makeHls(File dir) throws Exception {
        dir.mkdirs();
        // Needs ffmpeg with libx264 on the PATH. A key frame every 5 frames at 10 fps lets the 0.5
        // second hls_time cut each half second, and hls_list_size 0 keeps every segment in the
        // playlist, giving index0.ts and index1.ts. Input comes from /dev/null so ffmpeg never
        // waits on the test's stdin.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=96x64:rate=10", "-c:v", "libx264", "-g", "5",
                "-hls_time", "0.5", "-hls_list_size", "0", "index.m3u8")
                .directory(dir).redirectInput(new File("/dev/null")).inheritIO().start();
        // Fails if ffmpeg runs past 60 seconds or exits non-zero; exitValue is read only after
        // waitFor returned true, so it cannot throw for a running process.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0);
        return new File(dir, "index.m3u8");
    }

    protected File tempDir(String name) {
        // mkdirs leaves an existing folder and its content as they are.
        File dir = new File(app.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    protected void grantStorage() {
        // Grants the two permissions UIModelManager.requestAppPermissions checks, so it asks for
        // nothing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible; the controller is kept so
        // resetApp can pause, stop and destroy the activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // Runs what the lifecycle posted to the main looper, such as fragment transactions, before
        // the caller looks at the activity.
        idle();
        return controller.get();
    }

    protected MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    /** Runs what is due on the main looper, moving its clock a little. */
    protected static void idle() {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    /** Waits (real time, main looper running) until the condition holds; fails after seconds. */
    protected static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        // Multiplied in long, so a large seconds value cannot overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            // A condition already true returns at once without idling; otherwise each round sleeps
            // 50 ms of real time for worker threads, then idles the looper 100 ms so their posted
            // callbacks run.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    protected static void setPref(String key, String value) {
        // Goes through the app's own preference helper, so the code under test reads the same
        // store.
        SharePreferencesUtil.setStringSharePreferences(RuntimeEnvironment.getApplication(), key, value);
    }

    /** The broadcast actions sent so far, in order. */
    protected List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // Robolectric records each sendBroadcast of the app, duplicates included, so contains
        // tells whether an action was ever sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /**
     * Depth first: the text of each TextView under view, one per line, children in index order, so
     * tests can search the whole tree with contains.
     */
    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Measures and lays the view out on a 480 x 800 screen, so a list makes its rows. */
    protected static <T extends View> T laidOut(T view) {
        // Both specs are EXACTLY, so the view takes 480 x 800 whatever its layout params ask.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    protected static <T extends View> T find(Fragment fragment, int id) {
        // getView is null before the fragment's view is made, and this then throws
        // NullPointerException.
        return fragment.getView().findViewById(id);
    }

    /** The device has a notification sound (MovieDownloadDataModel plays it when a task is done). */
    @Before
    public void notificationSound() {
        // Registers media info for the default notification sound's uri, so a ShadowMediaPlayer
        // given that uri finds a 100 ms clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void resetApp() throws Exception {
        for (ActivityController<?> controller : controllers) {
            try {
                // An activity already finished or destroyed makes the controller throw; that is
                // skipped so the other controllers still tear down.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // an activity the test finished already
            }
        }
        if (server != null) {
            // Delay 0 stops the server at once, freeing its port before the next test.
            server.stop(0);
        }
        for (Class<?> type : new Class<?>[]{AppDatabaseManager.class, M3U8DownloandManager.class, M3U8Downloader.class,
                DownLoadPresenter.class, DownLoadFragment.class, DownloadingFragment.class, DownloadingFragment2.class,
                DownloadedTaskFragment.class, VipFragment.class, CenterFragment.class, HtmlParser.class,
                UIModelManager.class, FFMpegManager.class, ParseWebUrlHelper.class, NotificationDownloadManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only fields whose declared type can hold an instance of the class (the class
                // itself or a supertype such as Object) are cleared; final fields and fields of
                // other types keep their values.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType().isAssignableFrom(type)) {
                    field.setAccessible(true);
                    // A static field takes null as the target; setAccessible lets private fields
                    // be written.
                    field.set(null, null);
                }
            }
        }
    }
}
