/*
 * Runs the launch screen. On first launch a privacy dialog must be accepted before anything else
 * happens; after that, a background thread fetches a JSON config for the installed version. The
 * main-thread Handler stores the config fields in shared preferences and then either opens
 * MainActivity after a short delay or loads a splash ad into mSplashContainer. Message codes 200,
 * 404 and 405 each lead to code 0, where the ad decision is made, and code 555 starts
 * MainActivity. The ad path can also reach MainActivity from its own close callbacks or from
 * onResume after the activity was stopped.
 */
package com.dorletec.m3u8videodownload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Created in loadSplashAd from the SDK holder and used once to request the splash ad.
     */
    private TTAdNative mTTAdNative;
    /**
     * Set in onStop and never cleared in this class, so every later onResume with a loaded ad
     * leaves for MainActivity.
     */
    private boolean mForceGoMain;

    LinearLayout splash_holder;
    FrameLayout mSplashContainer;
    /**
     * Timeout in milliseconds, passed as the last argument of loadSplashAd.
     */
    private static final int AD_TIME_OUT = 5000;
    TextView txt_version;
    /**
     * Filled from Utils.getAppVersion before loadinfo starts, because the worker thread appends it
     * to the config URL.
     */
    String version = "";
    /**
     * Written by the worker thread before it posts 200, and read by the Handler in case 200.
     */
    String jsoninfo = "";
    /**
     * Reloaded in case 0 from the "istoutiao" preference; the ad path is only taken when it equals
     * "1".
     */
    String isTOUTIAOAD = "1";
    /**
     * Read once in onCreate; an ad can only be requested while it is "0".
     */
    String vip = "0";
    /**
     * Assigned when an ad loads successfully; onResume needs it to be non-null before it skips to
     * the main screen.
     */
    private CSJSplashAd mSplashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        splash_holder = findViewById(R.id.splash_holder);
        mSplashContainer = findViewById(R.id.splash_container);
        txt_version = findViewById(R.id.txt_version);
        // The default of "0" covers a first launch, which shows the dialog, and no config is
        // fetched until the user accepts.
        vip = SharePreferencesUtil.getStringSharePreferences(this, "vip", "0");
        String ischecked = SharePreferencesUtil.getStringSharePreferences(this, "ischecked", "0");
        if (ischecked.equals("0")) {
            showPrivacy();
        } else {
            version = Utils.getAppVersion(this);
            txt_version.setText("V" + version);
            // The fetch runs off the main thread, and its outcome reaches the UI only through
            // mHandler messages.
            new Thread(loadinfo).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the splash ad that the user left: go on to the main screen.
        if (mForceGoMain && mSplashAd != null) {
            // Example: the user taps the ad, another screen covers this one so onStop runs, and on
            // return this posts 555.
            mHandler.sendEmptyMessage(555);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending messages such as a delayed 555, so MainActivity is not started from a
            // destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    Runnable loadinfo = new Runnable() {
        @Override
        public void run() {
            try {
                // The version is sent as a query parameter, so the server can answer per release.
                String url = "http://www.appinfo.example/nfc/m3u8/getm3u8info.php?version=" + version;
                jsoninfo = HttpUtils.get(url);
                System.out.println("jsoninfo==" + jsoninfo);
                // TextUtils.isEmpty also treats a null response as empty, so null, "" and any
                // exception all map to 404; "[]" maps to 405, and any other text maps to 200 even
                // when it is not valid JSON.
                if (!TextUtils.isEmpty(jsoninfo)) {
                    if (jsoninfo.equals("[]")) {
                        mHandler.sendEmptyMessage(405);
                    } else {
                        mHandler.sendEmptyMessage(200);
                    }
                } else {
                    mHandler.sendEmptyMessage(404);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(404);
            }
        }
    };
    /**
     * Built by the no-argument constructor during activity construction, so it is bound to the
     * main thread, and UI work in the cases is allowed. Codes it does not handle are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 555:
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    // Called right after startActivity and finish, so the fade replaces the
                    // default window transition.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case 200:
                    try {
                        // Only the first array element is read. "[]" never arrives here because it
                        // went to 405, but a first entry that is not an object throws and skips
                        // every key below.
                        JSONArray j = new JSONArray(jsoninfo);
                        JSONObject o = j.getJSONObject(0);
                        // optString gives "" and optInt gives 0 for a missing key, so an absent
                        // field overwrites the stored value rather than keeping it. If parsing
                        // throws partway, the keys stored earlier keep their new values.
                        String title = o.optString("title");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "title", title);
                        String content = o.optString("content");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "content", content);
                        String downurl = o.optString("downurl");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "downurl", downurl);
                        String isup = o.optString("isup");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "isup", isup);
                        String rectitle = o.optString("rectitle");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "rectitle", rectitle);
                        String recontent = o.optString("recontent");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "recontent", recontent);
                        String redownurl = o.optString("redownurl");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "redownurl", redownurl);
                        String reisup = o.optString("reisup");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "reisup", reisup);
                        String isad = o.optString("isad");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "isad", isad);
                        String gonggaotitle = o.optString("gonggaotitle");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "gonggaotitle", gonggaotitle);
                        String gonggao = o.optString("gonggao");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "gonggao", gonggao);
                        String isgonggao = o.optString("isgonggao");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "isgonggao", isgonggao);
                        String qqgroup = o.optString("qqgroup");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "qqgroup", qqgroup);
                        String authorization = o.optString("authorization");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "authorization", authorization);
                        String taokouling = o.optString("taokouling");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "taokouling", taokouling);
                        String iskouling = o.optString("iskouling");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "iskouling", iskouling);
                        String repkg = o.optString("repkg");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "repkg", repkg);
                        // Read back in case 0. If the server omits it, "" is stored, which
                        // disables ads because case 0 requires "1".
                        String istoutiao = o.optString("istoutiao");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "istoutiao", istoutiao);
                        String ismeiju = o.optString("ismeiju");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "ismeiju", ismeiju);
                        String ispinjia = o.optString("ispinjia");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "ispinjia", ispinjia);
                        String eyunzhukw = o.optString("eyunzhukw");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "eyunzhukw", eyunzhukw);
                        String isquanwang = o.optString("isquanwang");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "isquanwang", isquanwang);
                        String istv = o.optString("istv");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "istv", istv);
                        String alicode = o.optString("alicode");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "alicode", alicode);
                        String eyunzhuvid = o.optString("eyunzhuvid");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "eyunzhuvid", eyunzhuvid);
                        String jihuoma = o.optString("jihuoma");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "jihuoma", jihuoma);
                        String wx = o.optString("wx");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "wx", wx);
                        String money = o.optString("money");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "money", money);
                        // Stored as an int, unlike most fields, so readers must use the int
                        // getter.
                        int jiexicount = o.optInt("jiexicount");
                        SharePreferencesUtil.setIntSharePreferences(SplashActivity.this, "jiexicount", jiexicount);
                        String lunboapks = o.optString("lunboapks");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "lunboapks", lunboapks);
                        String needlogin = o.optString("needlogin");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "needlogin", needlogin);
                        String money1 = o.optString("money1");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "money1", money1);
                        String money12 = o.optString("money12");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "money12", money12);
                        String money99 = o.optString("money99");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "money99", money99);
                        // Seeds the launch countdown in case 0 for the brands checked there; a
                        // missing key stores 0.
                        int adcount = o.optInt("adcount");
                        SharePreferencesUtil.setIntSharePreferences(SplashActivity.this, "adcount", adcount);
                        String contactus = o.optString("contactus");
                        SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "contactus", contactus);
                    } catch (Exception e) {
                        System.out.println("error==" + e.toString());
                    }

                    // Runs whether or not parsing succeeded, so the flow always moves on to the ad
                    // decision.
                    mHandler.sendEmptyMessage(0);
                    break;
                case 404:
                    // With no usable config, case 0 decides from whatever preferences were stored
                    // on earlier launches.
                    mHandler.sendEmptyMessage(0);
                    break;
                case 405:
                    mHandler.sendEmptyMessage(0);
                    break;
                case 0:
                    // The default "1" applies only when the key has never been stored.
                    isTOUTIAOAD = SharePreferencesUtil.getStringSharePreferences(SplashActivity.this, "istoutiao", "1");
                    if (isTOUTIAOAD.equals("1") && vip.equals("0")) {
                        //检查华为、OPPO、vivo品牌
                        String pinpai = android.os.Build.MANUFACTURER;
                        // Matching is case-insensitive on substrings of the manufacturer name, so
                        // "HUAWEI" matches as well.
                        if (pinpai.toLowerCase().contains("huawei") || pinpai.toLowerCase().contains("oppo") || pinpai.toLowerCase().contains("vivo")) {
                            int adcount = SharePreferencesUtil.getIntSharePreferences(SplashActivity.this, "adcount", 1);
                            // The countdown starts from adcount when "leftcount" is absent and is
                            // decremented and saved on every launch. Example: with adcount 2,
                            // launches give 1 and 0 (no ad) and then -1 (ad). Because this class
                            // only decrements it, the ad is shown on every launch after that.
                            int leftcount = SharePreferencesUtil.getIntSharePreferences(SplashActivity.this, "leftcount", adcount);
                            leftcount--;
                            System.out.println("leftcount==" + leftcount);
                            SharePreferencesUtil.setIntSharePreferences(SplashActivity.this, "leftcount", leftcount);
                            if (leftcount < 0) {
                                loadSplashAd();
                            } else {
                                mHandler.sendEmptyMessageDelayed(555, 2000);
                            }
                        } else {
                            loadSplashAd();
                        }
                    } else {
                        // Ads are switched off or the user is VIP, so the app goes to the main
                        // screen after 2 seconds.
                        mHandler.sendEmptyMessageDelayed(555, 2000);
                    }
                    break;
            }
        }
    };

    /**
     * Builds the consent dialog. Its two buttons either close the activity or record consent and
     * start the same config load that onCreate starts.
     */
    private void showPrivacy() {
        final PrivacyDialog dialog = new PrivacyDialog(SplashActivity.this);
        TextView txt_privacy = dialog.findViewById(R.id.tv_privacy_tips);
        TextView btn_exit = dialog.findViewById(R.id.btn_exit);
        TextView btn_enter = dialog.findViewById(R.id.btn_enter);

        dialog.show();
        String text = getResources().getString(R.string.privacy_tips);
        String key1 = getResources().getString(R.string.privacy_tips_key1);
        String key2 = getResources().getString(R.string.privacy_tips_key2);
        // Both key strings must occur in the tips text; a missing key gives -1, which is not a
        // valid span start.
        int index1 = text.indexOf(key1);
        int index2 = text.indexOf(key2);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), index1, index1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), index2, index2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The second argument true makes 18 a dip size, so the links scale with screen density.
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), index1, index1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), index2, index2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(SplashActivity.this, TermsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, index1, index1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(SplashActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, index2, index2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The transparent highlight hides the tap background, and LinkMovementMethod is what
        // routes taps to the ClickableSpans.
        txt_privacy.setHighlightColor(Color.TRANSPARENT);
        txt_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        txt_privacy.setText(spannableString);

        //获取屏幕宽高
        Display display = getWindowManager().getDefaultDisplay();
        // The attributes are changed after show(). Example: a display 1080 px wide gives a dialog
        // 864 px wide.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is not stored, so the dialog appears again on the next launch.
                dialog.dismiss();
                finish();
            }
        });

        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Consent is saved first so later launches skip the dialog, and then the same
                // steps as onCreate's else branch run.
                SharePreferencesUtil.setStringSharePreferences(SplashActivity.this, "ischecked", "1");
                version = Utils.getAppVersion(SplashActivity.this);
                txt_version.setText("V" + version);
                new Thread(loadinfo).start();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed, so the user cannot leave the splash with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // 不执行父类点击事件
            return true;
        }
        // 继续执行父类其他点击事件
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Initializes and starts the SDK, then requests one splash ad with a timeout of AD_TIME_OUT.
     * Every failure callback falls back to 555 after 1 second.
     */
    public void loadSplashAd() {
        //初始化sdk
        TTAdManagerHolder.init(this);
        TTAdManagerHolder.start(this);
        //step2:创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        // The express size is given in dp and the image size in pixels. Example: a 1080×2340 px
        // screen at density 3 gives an express size of 360×780 dp.
        float expressViewWidth = UIUtils.getScreenWidthDp(this);
        int imgSize = UIUtils.getScreenWidthInPx(this);
        int height = UIUtils.getScreenHeight(this);
        float expressViewHeight = UIUtils.px2dip(this, height);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")  //广告位id
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(imgSize, height)
                .build();

        //增加自定义开屏代码
        CSJSplashAd.SplashAdListener listener = new SplashAdListener(SplashActivity.this, false);
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                if (ad == null){
                    return;
                }
                mSplashAd = ad;
                // Loading is not the same as rendering: the view is attached here, and the close
                // handling is wired once rendering succeeds.
                mSplashAd.showSplashView(mSplashContainer);
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // Shows the SDK message, logs it with its code, and then moves on, so a failed
                // load costs the user 1 second.
                showToast(error.getMsg());
                System.out.println(error.getMsg());
                System.out.println(error.getCode());
                mHandler.sendEmptyMessageDelayed(555, 1000);
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // The listener is attached after rendering, and its onSplashAdClose opens
                // MainActivity.
                mSplashAd.setSplashAdListener(listener);
                // Progress callbacks are registered only for ads whose interaction is an app
                // download.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
                    SplashDownloadListener downloadListener = new SplashDownloadListener();
                    mSplashAd.setDownloadListener(downloadListener);
                }

                SplashCardManager.getInstance().init(SplashActivity.this, mSplashAd, mSplashAd.getSplashView(), new SplashCardManager.Callback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onClose() {
                        // Opens MainActivity and empties the container before finish, so the ad
                        // view is detached from this activity.
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);

                        if (mSplashContainer != null) {
                            mSplashContainer.removeAllViews();
                        }
                        finish();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                // Handled the same way as a load failure: a toast, a log entry and MainActivity
                // after 1 second.
                showToast(error.getMsg());
                System.out.println(error.getMsg());
                System.out.println(error.getCode());
                mHandler.sendEmptyMessageDelayed(555, 1000);
            }
        }, AD_TIME_OUT);
    }

    /**
     * Routes SDK error messages to the user through TToast.
     */
    private void showToast(String msg) {
        TToast.show(this, msg);
    }
    /**
     * Static listener for download-type ads. It sets hasShow on the first onDownloadActive, and
     * every other callback does nothing.
     */
    public static class SplashDownloadListener implements TTAppDownloadListener {

        private boolean hasShow = false;

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!hasShow) {
                hasShow = true;
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

        }

        @Override
        public void onInstalled(String fileName, String appName) {

        }
    }

    /**
     * Inner non-static class, so onSplashAdClose can use SplashActivity.this directly; it does not
     * go through mContextRef.
     */
    public class SplashAdListener implements CSJSplashAd.SplashAdListener{
        //持有注册当前SplashAdListener的Activity的弱引用，避免内存泄漏
        public WeakReference<Activity> mContextRef;

        //标记是否为点睛SplashAd
        private boolean mIsSplashClickEye;

        /**
         * The activity is held only weakly, and the click-eye flag is stored as given;
         * loadSplashAd passes false.
         */
        public SplashAdListener(Activity context, boolean isSplashClickEye) {
            this.mContextRef = new WeakReference<Activity>(context);
            mIsSplashClickEye = isSplashClickEye;
        }

        @Override
        public void onSplashAdShow(CSJSplashAd ad) {

        }

        @Override
        public void onSplashAdClick(CSJSplashAd ad) {

        }

        @Override
        public void onSplashAdClose(CSJSplashAd ad, int closeType) {
            // Closing the ad, by skipping or by its countdown, leads to the main screen, and
            // finish removes the splash from the back stack.
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);

            finish();
        }
    }

}
