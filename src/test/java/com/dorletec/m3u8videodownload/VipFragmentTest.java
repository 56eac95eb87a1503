/*
 * Tests VipFragment inside MainActivity through its URL field and two buttons. jiexi_btn fetches
 * the typed page from a local server and lists the m3u8 address found in it, behind a gate set by
 * the needlogin, isLogin and expire preferences and reported by broadcasts. jiexi_btn2 loads the
 * address in ParseWebUrlHelper's WebView, whose client the test drives by hand. Results are read
 * back as the txt_url texts of the list_self rows, and the banner test feeds lunboapks and checks
 * the intent or toast each click gives.
 */
package com.dorletec.m3u8videodownload;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 解析 page of MainActivity: parse, sniff, the result list and the banner. */
public class VipFragmentTest extends AppTestBase {

    /**
     * Set after startMain in each test; the helpers read it.
     */
    private VipFragment vip;

    private void click(int button, String url) {
        ((EditText) find(vip, R.id.jiexi_edit)).setText(url);
        find(vip, button).performClick();
        idle();
    }

    /**
     * Asks the adapter for a fresh view with nothing to reuse, so the row reflects the current
     * data.
     */
    private View row(int i) {
        ListView list = find(vip, R.id.list_self);
        return list.getAdapter().getView(i, null, list);
    }

    private List<String> rows() {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < ((ListView) find(vip, R.id.list_self)).getAdapter().getCount(); i++) {
            urls.add(((TextView) row(i).findViewById(R.id.txt_url)).getText().toString());
        }
        return urls;
    }

    /**
     * The progress dialog hides once parsing ends, so its closing marks the result as ready.
     */
    private void parsed() throws InterruptedException {
        waitFor(20, () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The 解析 button lists the page's m3u8 address; empty and non-http fields; the needlogin/isLogin/expire gate. */
    @Test
    public void parseButtonListsThePagesM3u8BehindTheGate() throws Exception {
        File dir = tempDir("site");
        String base = serve(dir);
        String m3u8 = base + "v/index.m3u8";
        // The address sits in the script with JSON-escaped slashes, so the listed row shows they
        // were undone.
        write(dir, "play.html", "<html><body><script>var p={\"url\":\"" + m3u8.replace("/", "\\/") + "\"};</script></body></html>");
        write(dir, "none.html", "<html><body>no video here</body></html>");
        startMain();
        vip = VipFragment.getInstance();
        shadowOf(app).clearBroadcastIntents();

        // With none of the gate preferences set, parsing only sends LOGINWX.
        click(R.id.jiexi_btn, base + "play.html");
        assertEquals(Collections.singletonList("LOGINWX"), broadcasts());
        setPref("isLogin", "1");
        setPref("expire", "2000-01-01");
        // Logged in but with an expiry in the past, the next try sends PAY; neither try shows a
        // dialog or lists a row.
        click(R.id.jiexi_btn, base + "play.html");
        assertEquals(Arrays.asList("LOGINWX", "PAY"), broadcasts());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, rows().size());

        // From here on the gate passes: empty and non-http fields give toasts, and a page without
        // a video lists nothing.
        setPref("expire", "2099-12-31");
        click(R.id.jiexi_btn, "");
        assertEquals("请输入视频播放链接地址", ShadowToast.getTextOfLatestToast());
        click(R.id.jiexi_btn, "ftp://127.0.0.1/a.m3u8");
        assertEquals("请输入正确的视频网址", ShadowToast.getTextOfLatestToast());
        click(R.id.jiexi_btn, base + "none.html");
        parsed();
        assertEquals(0, rows().size());
        click(R.id.jiexi_btn, base + "play.html");
        parsed();
        assertEquals(Collections.singletonList(m3u8), rows());

        // With needlogin "0", even a logged-out user can parse, and the broadcast count stays at
        // 2, so the gate sent nothing.
        setPref("needlogin", "0");
        setPref("isLogin", "0");
        click(R.id.jiexi_btn, base + "play.html");
        parsed();
        assertEquals(Collections.singletonList(m3u8), rows());
        assertEquals(2, broadcasts().size());
    }

    /**
     * The WebView of the latest sniff, read by finish.
     */
    private WebView web;

    private WebViewClient sniff(String url) throws Exception {
        click(R.id.jiexi_btn2, url);
        // The helper's WebView is private, so it is read by reflection from the singleton.
        Field field = ParseWebUrlHelper.class.getDeclaredField("webView");
        field.setAccessible(true);
        web = (WebView) field.get(ParseWebUrlHelper.getInstance());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        return shadowOf(web).getWebViewClient();
    }

    private void request(WebViewClient client, WebView view, String... urls) throws InterruptedException {
        // A real WebView calls shouldInterceptRequest off the main thread, so the calls go through
        // a separate thread; join and then idle runs whatever it posted to the main looper.
        Thread engine = new Thread(() -> {
            for (String url : urls) {
                client.shouldInterceptRequest(view, url);
            }
        });
        engine.start();
        engine.join();
        idle();
    }

    private void finish(WebViewClient client, String page) {
        client.onPageFinished(web, page);
        idle();
        // The extra 3 s of looper time lets results that are delayed after page finish arrive.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** vip "1" shows the search area when the page is shown, and does nothing before its view exists. */
    @Test
    public void vipShowsTheSearchAreaOnceTheViewExists() {
        setPref("vip", "1");
        setPref("isquanwang", "0");
        // A fragment with no view yet takes the hint with no effect.
        new VipFragment().setUserVisibleHint(true);
        startMain();
        vip = VipFragment.getInstance();
        // The search area stays hidden until the page becomes visible.
        assertEquals(View.GONE, find(vip, R.id.rlsearch).getVisibility());
        vip.setUserVisibleHint(true);
        assertEquals(View.VISIBLE, find(vip, R.id.rlsearch).getVisibility());
    }

    /** The sniff button lists each m3u8 request once (also late ones), none → placeholder, a load error → error row; copy and clear. */
    @Test
    public void sniffListsM3u8RequestsAndTheListCopiesAndClears() throws Exception {
        String page = "http://127.0.0.1/page.html";
        String m3u8 = "http://127.0.0.1/v/index.m3u8?t=1";
        startMain();
        vip = VipFragment.getInstance();
        click(R.id.jiexi_btn2, "");
        assertEquals("请输入视频播放链接地址", ShadowToast.getTextOfLatestToast());

        WebViewClient first = sniff(page);
        WebView firstView = web;
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The repeated m3u8 request must be listed once, and the page and script requests not at
        // all.
        request(first, web, page, "http://127.0.0.1/app.js", m3u8, m3u8);
        first.onPageFinished(web, page);
        idle();
        // A request after onPageFinished but before the 3 s wait ends is still listed.
        request(first, web, "http://127.0.0.1/late.m3u8");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList(m3u8, "http://127.0.0.1/late.m3u8"), rows());

        row(0).findViewById(R.id.txt_copy).performClick();
        assertEquals("已复制地址", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(m3u8, clip.getPrimaryClip().getItemAt(0).getText().toString());

        WebViewClient second = sniff(page);
        // Requests through the earlier client and view after a new sniff must not reach the new
        // list.
        request(first, firstView, "http://127.0.0.1/old.m3u8");
        finish(second, page);
        // A sniff that sees no m3u8 lists one placeholder row; copying it gives a toast and leaves
        // the clipboard as it was.
        assertEquals(Collections.singletonList("没有发现m3u8链接"), rows());
        row(0).findViewById(R.id.txt_copy).performClick();
        assertEquals("无效地址", ShadowToast.getTextOfLatestToast());
        assertEquals(m3u8, clip.getPrimaryClip().getItemAt(0).getText().toString());

        WebViewClient third = sniff(page);
        // A load error replaces the result with a single row holding the error description.
        third.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", page);
        finish(third, page);
        assertEquals(Collections.singletonList("加载失败：net::ERR_NAME_NOT_RESOLVED"), rows());

        find(vip, R.id.txtclear).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rows().isEmpty());
    }

    /** Banner from lunboapks: an http target opens; a package opens its market page, or says it is installed. */
    @Test
    public void bannerOpensHttpTargetsAndMarketOrInstalledForPackages() throws Exception {
        String images = serve(tempDir("img"));
        // Each lunboapks entry is a target, "-" and an image URL, with entries split by "|". The
        // first target is a web address and the second a package name.
        setPref("lunboapks", "http://x.example/p-" + images + "1.png|com.example.app-" + images + "2.png");
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.example.market";
        market.activityInfo.name = "Market";
        // Registers an activity for the package's market intent so that the intent resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")), market);
        startMain();
        vip = VipFragment.getInstance();
        shadowOf(app).clearNextStartedActivities();
        Banner banner = find(vip, R.id.banner);

        banner.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://x.example/p", open.getDataString());

        // Advancing the looper moves the banner on to its second item, as the intent of the next
        // click shows.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        banner.performClick();
        assertEquals("market://details?id=com.example.app", shadowOf(app).getNextStartedActivity().getDataString());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.app";
        // Once the package is installed, a click shows a toast and starts nothing.
        shadowOf(app.getPackageManager()).installPackage(installed);
        banner.performClick();
        assertEquals("您已安装该应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
