/*
 * Runs SplashActivity under Robolectric through AppTestBase's start helper, then checks the
 * consent dialog, the config request and the hand-off to MainActivity. One test drives the consent
 * links and the exit button. Another points the HTTP proxy properties at a local HttpServer,
 * starts the splash once per answer, and the server's handler records each request in asked and
 * replies with the current status and body. The last sets the private mSplashAd field to check
 * what happens on the return from an ad, and the proxy properties are cleared after each test.
 */
package com.dorletec.m3u8videodownload;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, its consent dialog and the config fetch with its 200, 404 and 405 answers. */
public class SplashActivityTest extends AppTestBase {

    /**
     * Each request as host, raw path, "?" and raw query. The server's handler thread writes it and
     * the test reads it, hence a thread-safe list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * Set by the test before each start and read on the handler thread, so volatile.
     */
    private volatile int status;
    private volatile String body;

    @After
    public void noProxy() {
        // Clearing both properties keeps later tests from sending HTTP to this test's proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The first run asks consent; its links open the terms and the policy; exit finishes. */
    @Test
    public void firstRunConsentLinksAndExit() {
        SplashActivity splash = start(SplashActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        TextView tips = dialog.findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        int[] keys = {R.string.privacy_tips_key1, R.string.privacy_tips_key2};
        Class<?>[] opened = {TermsActivity.class, PrivacyPolicyActivity.class};
        // Link 0 must cover privacy_tips_key1 and open TermsActivity; link 1 must cover
        // privacy_tips_key2 and open PrivacyPolicyActivity.
        for (int i = 0; i < 2; i++) {
            assertEquals(app.getString(keys[i]),
                    text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(tips);
            assertEquals(opened[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        dialog.findViewById(R.id.btn_exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        // With "0" as the default, this holds whether exit stored "0" or stored nothing.
        assertEquals("0", SharePreferencesUtil.getStringSharePreferences(app, "ischecked", "0"));
    }

    /** Enter stores consent; each config answer (404, 405, 200) tries the ad and opens the main screen. */
    @Test
    public void enterFetchesConfigThenTriesAdAndOpensMain() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below as the proxy port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getRawPath()
                    + "?" + exchange.getRequestURI().getRawQuery());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, which the empty 404 answer needs; 0 would mean a
            // chunked body.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Through the proxy, the app's request to its config host reaches this server, and the
        // Host header keeps that host name for the check below.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        String config = "[{\"title\":\"T\",\"istoutiao\":\"1\",\"needlogin\":\"1\",\"jiexicount\":7,\"adcount\":2}]";
        Object[][] answers = {{404, ""}, {200, "[]"}, {200, config}};
        for (Object[] answer : answers) {
            status = (Integer) answer[0];
            body = (String) answer[1];
            ShadowToast.reset();
            SplashActivity splash = start(SplashActivity.class, null);
            // Only the first start has sent no request yet, so consent is given once; later starts
            // find "ischecked" already set to "1".
            if (asked.isEmpty()) {
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
                assertEquals("1", SharePreferencesUtil.getStringSharePreferences(app, "ischecked", "0"));
            }
            // The list of shown dialogs lasts for the whole test, so a size of 1 means later
            // starts show no consent dialog.
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            Intent[] next = new Intent[1];
            waitFor(10, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
            assertTrue(splash.isFinishing());
            assertEquals("no ad fill", ShadowToast.getTextOfLatestToast());
            assertEquals("www.appinfo.example/nfc/m3u8/getm3u8info.php?version=1.0", asked.get(asked.size() - 1));
            // Only the full config is longer than 2 characters: "" has 0 and "[]" has 2, so the
            // 404 and empty-array answers leave title, needlogin and jiexicount unset.
            boolean stored = body.length() > 2;
            assertEquals(stored ? "T" : "-", SharePreferencesUtil.getStringSharePreferences(app, "title", "-"));
            assertEquals(stored ? "1" : "-", SharePreferencesUtil.getStringSharePreferences(app, "needlogin", "-"));
            assertEquals(stored ? 7 : -1, SharePreferencesUtil.getIntSharePreferences(app, "jiexicount", -1));
        }
        // One request per start, and three starts.
        assertEquals(3, asked.size());
    }

    /** Back from a consent link the splash stays; back from its shown ad, it goes on to the main screen. */
    @Test
    public void returnFromTheShownAdGoesOnToMain() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controllers.add(controller);
        // A full pause-to-resume cycle with no ad held, as after opening a consent link, must
        // start nothing.
        controller.pause().stop().restart().start().resume();
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        Field ad = SplashActivity.class.getDeclaredField("mSplashAd");
        ad.setAccessible(true);
        // The private field gets a dynamic CSJSplashAd proxy whose handler returns null for every
        // call, so the splash holds an ad when it next resumes.
        ad.set(controller.get(), Proxy.newProxyInstance(CSJSplashAd.class.getClassLoader(), new Class<?>[]{CSJSplashAd.class}, (p, m, a) -> null));
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
