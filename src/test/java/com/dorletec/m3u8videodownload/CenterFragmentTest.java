/*
 * Drives the profile fragment of MainActivity through taps and broadcasts, and checks its label,
 * the dialogs it opens, its toasts and the preferences it writes. Login state is written into
 * preferences by login and setPref before the fragment is read, and the fragment reacts to the
 * LOGINWXED and PAYFINISH broadcasts. The pay test points the JVM's http proxy at its own server,
 * so requests for any host land there and asked records host, path and query; noProxy clears those
 * properties so later tests connect directly.
 */
package com.dorletec.m3u8videodownload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 page inside MainActivity. */
public class CenterFragmentTest extends AppTestBase {

    /**
     * Written from the server's handler threads and read on the test thread, hence a copy-on-write
     * list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @After
    public void noProxy() {
        // Runs after every test, even one that set no proxy; clearing a missing property does
        // nothing.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private CenterFragment center() {
        startMain();
        // Relies on startMain having made the fragment that getInstance returns.
        return CenterFragment.getInstance();
    }

    private static String name(CenterFragment center) {
        return ((TextView) find(center, R.id.versionName)).getText().toString();
    }

    private static AlertDialog tap(CenterFragment center, int id, String title) {
        find(center, id).performClick();
        // The newest AlertDialog should be the one the tap opened; the title check fails the test
        // if another dialog is latest.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /** Logged out shows 未登陆 and both entries offer WeChat login, which is not installed. */
    @Test
    public void loggedOutOffersWeChatLogin() {
        CenterFragment center = center();
        assertEquals("未登陆", name(center));
        // The head image and the downloading entry are both expected to show the same login
        // prompt.
        for (int id : new int[]{R.id.imghead, R.id.tv_downing}) {
            // Reset so the toast read below comes from this round's click.
            ShadowToast.reset();
            // The positive button starts the login, whose app is not installed under Robolectric,
            // so the fragment toasts that instead.
            tap(center, id, "请先登陆").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Logged in shows name and expiry; 退出登陆 and 注销 reset the login; LOGINWXED shows the new name. */
    @Test
    public void loggedInLogoutUnregisterAndLoginBroadcast() {
        login("nick");
        CenterFragment center = center();
        // Each row pairs an entry with the button pressed in its dialog: the head image's positive
        // button logs out, the downloading entry's neutral button unregisters; toasts holds the
        // expected toast of each in the same order.
        int[][] ways = {{R.id.imghead, DialogInterface.BUTTON_POSITIVE}, {R.id.tv_downing, DialogInterface.BUTTON_NEUTRAL}};
        String[] toasts = {"已退出登陆!", "已注销用户"};
        for (int i = 0; i < 2; i++) {
            // Round 0 checks the name stored by login before the fragment started; round 1 checks
            // the name the LOGINWXED broadcast of round 0 put on screen.
            assertEquals(i == 0 ? "nick 到期时间:2099-01-01" : "Bob 到期时间:2099-01-01", name(center));
            AlertDialog dialog = tap(center, ways[i][0], "已登陆");
            assertEquals("到期时间:2099-01-01", shadowOf(dialog).getMessage().toString());
            dialog.getButton(ways[i][1]).performClick();
            idle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals("未登陆", name(center));
            // The "-" default makes a missing key fail, so the fragment must have written "0"
            // itself.
            assertEquals("0", SharePreferencesUtil.getStringSharePreferences(app, "isLogin", "-"));
            assertEquals("0", SharePreferencesUtil.getStringSharePreferences(app, "vip", "-"));
            assertEquals("", SharePreferencesUtil.getStringSharePreferences(app, "openId", "-"));
            login("Bob");
            // The fragment reads the new login on LOGINWXED; idle delivers the broadcast on the
            // main looper.
            app.sendBroadcast(new Intent("LOGINWXED"));
            idle();
        }
    }

    private static void login(String nick) {
        // An expire far in the future keeps Utils.isNotExpired true while the test runs.
        setPref("isLogin", "1");
        setPref("nickName", nick);
        setPref("openId", "oid");
        setPref("vip", "1");
        setPref("expire", "2099-01-01");
    }

    /** About dialog, market link without a market, terms, privacy and the help dialog. */
    @Test
    public void aboutMarketTermsPrivacyAndHelp() {
        CenterFragment center = center();
        // Set after the fragment started, so the about dialog must read contactus when tapped.
        setPref("contactus", "mail me");
        assertEquals("mail me", shadowOf(tap(center, R.id.tv_about, "温馨提示")).getMessage().toString());
        find(center, R.id.tv_setting).performClick();
        // Robolectric resolves no activity for the market intent, so the fragment toasts instead
        // of starting one.
        assertEquals("未安装应用市场 !", ShadowToast.getTextOfLatestToast());
        int[] ids = {R.id.tv_update, R.id.tv_yinsi};
        Class<?>[] opened = {TermsActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < 2; i++) {
            find(center, ids[i]).performClick();
            // getNextStartedActivity consumes the intent, so each round sees only the activity of
            // its own click.
            assertEquals(opened[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        find(center, R.id.tv_help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.shuoming), ((TextView) help.findViewById(R.id.txtView)).getText().toString());
        // The help dialog's checkbox is hidden here, and its submit button closes it.
        assertEquals(View.GONE, help.findViewById(R.id.checkBox).getVisibility());
        help.findViewById(R.id.clause_submit).performClick();
        assertFalse(help.isShowing());
    }

    /** PAYFINISH asks the login server for the stored openId and stores the answer; else 刷新失败. */
    @Test
    public void payFinishRefreshesFromLoginServer() throws Exception {
        // Its own server instead of serve: it answers every path with JSON chosen by the openId at
        // the end of the query.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            asked.add(exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getRawPath() + "?" + query);
            // Only openId=u1 gets a status 200 user record; any other query gets status 404, which
            // the fragment reports as 刷新失败.
            byte[] bytes = (query.endsWith("openId=u1") ? "{\"status\":\"200\",\"data\":{\"nickName\":\"安\","
                    + "\"avatarUrl\":\"\",\"openId\":\"u1\",\"vip\":\"1\",\"expire\":\"2099-12-31\"}}"
                    : "{\"status\":\"404\",\"msg\":\"user not found\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The proxy properties send the app's plain http request for the login host to this
        // server, which still sees the login host in the Host header.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        CenterFragment center = center();
        app.sendBroadcast(new Intent("PAYFINISH"));
        // The first broadcast reaches no server: asked ends with two entries and the first is the
        // u1 request.
        idle();
        assertEquals("VIP激活成功", ShadowToast.getTextOfLatestToast());
        setPref("openId", "u1");
        app.sendBroadcast(new Intent("PAYFINISH"));
        // The request runs off the main thread; waitFor idles the looper until its result has set
        // isLogin.
        waitFor(10, () -> Utils.isLogined(app));
        assertEquals("api.example/nfc/m3u8/login.php?code=&version=1.0&openId=u1", asked.get(0));
        assertEquals("2099-12-31", SharePreferencesUtil.getStringSharePreferences(app, "expire", ""));
        assertEquals("1", SharePreferencesUtil.getStringSharePreferences(app, "vip", ""));
        assertEquals("安 到期时间:2099-12-31", name(center));
        setPref("openId", "nobody");
        app.sendBroadcast(new Intent("PAYFINISH"));
        // The unknown openId gets the 404 reply and the fragment toasts the failure.
        waitFor(10, () -> "刷新失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, asked.size());
    }
}
