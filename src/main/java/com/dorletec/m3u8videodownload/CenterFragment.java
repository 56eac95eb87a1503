/*
 * Shows the account panel: a header image and a text line that reflect a login stored in shared
 * preferences, plus rows that open dialogs, other activities or the app-store page. initView binds
 * the views, then initData fills them from preferences and wires the click handlers, and
 * initReceiver registers taskReceiver for the "PAYFINISH" and "LOGINWXED" broadcasts. A login
 * broadcast repaints the header from preferences. A payment broadcast asks NetworkUtil to refetch
 * the profile, and the reply reaches mHandler tagged 71, where it is written back to preferences
 * and shown. The header, the dialogs and the handler all read and write the same preference keys.
 */
package com.dorletec.m3u8videodownload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class CenterFragment extends Fragment implements View.OnClickListener {

    private static final int INSTALL_APK_REQUESTCODE = 100;
    /**
     * Filled in initView. Despite its name, versionName shows the nickname with the expiry, or the
     * logged-out text.
     */
    TextView tv_downing, tv_about, tv_setting, tv_help, tv_update, versionName,tv_yinsi;
    /**
     * Shared instance handed out by getInstance. onDestroy clears it only when the destroyed
     * fragment is this instance, so a later call builds a new one.
     */
    private static CenterFragment fragment;
    ImageView imghead;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so layout params from container are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.center_frag_layout, null);

        // initView registers the receiver each time a view is created, and onDestroyView
        // unregisters it, so registration stays paired with the view's lifetime.
        initView(view);
        return view;
    }

    /**
     * Returns the cached fragment, creating it on the first call or after onDestroy has cleared
     * the field.
     */
    public static CenterFragment getInstance() {
        if (fragment == null) {
            fragment = new CenterFragment();
        }
        return fragment;
    }

    /**
     * Every view is looked up before initData runs, because initData writes to versionName and
     * imghead and attaches listeners to all the rows.
     */
    private void initView(View view) {
        tv_downing = view.findViewById(R.id.tv_downing);
        imghead=view.findViewById(R.id.imghead);
        tv_about = view.findViewById(R.id.tv_about);
        tv_setting = view.findViewById(R.id.tv_setting);
        tv_update = view.findViewById(R.id.tv_update);
        versionName = view.findViewById(R.id.versionName);
        tv_help = view.findViewById(R.id.tv_help);
        tv_yinsi=view.findViewById(R.id.tv_yinsi);
        initData();
        initReceiver();
    }

    /**
     * One receiver handles both actions and tells them apart by the action string. It is
     * registered on the fragment's current context, so the fragment must be attached when this
     * runs.
     */
    private void initReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAYFINISH");
        filter.addAction("LOGINWXED");
        getContext().registerReceiver(taskReceiver,filter);
    }

    BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A login broadcast only reads back values already in preferences. The nickname
            // defaults to "0" and the expiry to empty, so a nickname "abc" with no stored expiry
            // shows as "abc 到期时间:".
            if(intent.getAction().equals("LOGINWXED")){
                String nickName = SharePreferencesUtil.getStringSharePreferences(getContext(), "nickName", "0");
                versionName.setText(nickName+" 到期时间:"+ SharePreferencesUtil.getStringSharePreferences(getContext(), "expire", ""));
                Glide.with(getContext()).load(SharePreferencesUtil.getStringSharePreferences(getContext(), "avatarUrl", "")).into(imghead);
            }

            // After a payment, the profile is fetched again by openId instead of being read
            // locally. With no stored openId, nothing is requested and only the toast appears.
            if(intent.getAction().equals("PAYFINISH")){
                // 支付完成，重新获取用户信息
                Toast.makeText(getContext(),"VIP激活成功",Toast.LENGTH_LONG).show();
                String openId = SharePreferencesUtil.getStringSharePreferences(getContext(), "openId", "");
                if(!TextUtils.isEmpty(openId)){
                    // The code parameter is left empty, and the app version and openId are
                    // appended. The reply is delivered to mHandler with what set to 71.
                    NetworkUtil.sendWxAPI(mHandler,"http://api.example/nfc/m3u8/login.php?code=&version="+Utils.getAppVersion(getContext())+"&openId="+openId,71);

                }
            }
        }
    };

    /**
     * Overrides dispatchMessage rather than handleMessage, so every message sent to this handler
     * goes through this body directly. It runs on the looper of the thread that constructed the
     * fragment.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            int what = msg.what;
            // Only messages tagged 71 are handled; any other what value is ignored.
            if (what == 71) {
                Bundle bundle = msg.getData();
                try {
                    System.out.println("reee="+bundle.getString("result"));
                    // A null or malformed result string makes this throw. The catch below then
                    // shows the same failure toast as a non-200 status.
                    JSONObject root=new JSONObject(bundle.getString("result"));
                    String status=root.optString("status");
                    // optString converts a numeric status to text, so both 200 and "200" in the
                    // JSON match here.
                    if(status.equals("200")){
                        // If data is absent, or any of the five fields is missing, an exception is
                        // thrown before the first write below. In that case none of the values are
                        // stored.
                        JSONObject data=root.optJSONObject("data");
                        String nickName=data.getString("nickName");
                        String avatarUrl=data.getString("avatarUrl");
                        String openId=data.getString("openId");
                        String vip=data.getString("vip");
                        String expire=data.getString("expire");
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "nickName", nickName);
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "avatarUrl", avatarUrl);
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "openId", openId);
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "vip", vip);
                        // isLogin "1" marks the session as logged in. Both logout buttons reset it
                        // to "0".
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "isLogin", "1");
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "expire", expire);
                        // Only the text line is refreshed here; the avatar is not reloaded on this
                        // path.
                        versionName.setText(nickName+" 到期时间:"+ SharePreferencesUtil.getStringSharePreferences(getContext(), "expire", ""));
                    }else {
                        Toast.makeText(getContext(),"刷新失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(),"刷新失败",Toast.LENGTH_SHORT).show();
                }

            }
        }
    };

    /**
     * Picks the header's content from the stored login state, then attaches the row listeners. The
     * header image and tv_downing open identical dialog flows.
     */
    private void initData() {
        if(Utils.isLogined(getContext())) {
            String nickName = SharePreferencesUtil.getStringSharePreferences(getContext(), "nickName", "0");
            versionName.setText(nickName+" 到期时间:"+SharePreferencesUtil.getStringSharePreferences(getContext(), "expire", ""));
            // Glide loads the stored avatar URL into imghead. The default is an empty string when
            // no URL is stored.
            Glide.with(getContext()).load(SharePreferencesUtil.getStringSharePreferences(getContext(), "avatarUrl", "")).into(imghead);
        }else {
            versionName.setText("未登陆");
            imghead.setImageResource(R.mipmap.ic_launcher);
        }
        imghead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When logged in, the dialog shows the expiry and offers three buttons. The
                // positive and neutral buttons clear the same keys and reset the header; they
                // differ only in their toast text.
                if(Utils.isLogined(getContext())){
                    String expire=SharePreferencesUtil.getStringSharePreferences(getContext(), "expire", "");
                    new AlertDialog.Builder(getContext()).
                            setTitle("已登陆").
                            setMessage("到期时间:"+expire).
                            setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            }).setPositiveButton("退出登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The expire key is left untouched. Writing "0" to isLogin is what
                            // marks the logout.
                            SharePreferencesUtil.setStringSharePreferences(getContext(), "nickName", "");
                            SharePreferencesUtil.setStringSharePreferences(getContext(), "vip", "0");
                            SharePreferencesUtil.setStringSharePreferences(getContext(), "avatarUrl", "");
                            SharePreferencesUtil.setStringSharePreferences(getContext(), "openId", "");
                            SharePreferencesUtil.setStringSharePreferences(getContext(), "isLogin", "0");
                            Toast.makeText(getContext(),"已退出登陆!",Toast.LENGTH_LONG).show();
                            versionName.setText("未登陆");
                            imghead.setImageResource(R.mipmap.ic_launcher);
                        }
                    }).setNeutralButton("注销", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharePreferencesUtil.setStringSharePreferences(getContext(), "nickName", "");
                            SharePreferencesUtil.setStringSharePreferences(getContext(), "vip", "0");
                            SharePreferencesUtil.setStringSharePreferences(getContext(), "avatarUrl", "");
                            SharePreferencesUtil.setStringSharePreferences(getContext(), "openId", "");
                            SharePreferencesUtil.setStringSharePreferences(getContext(), "isLogin", "0");
                            Toast.makeText(getContext(),"已注销用户",Toast.LENGTH_LONG).show();
                            versionName.setText("未登陆");
                            imghead.setImageResource(R.mipmap.ic_launcher);
                        }
                    }).show();
                }else {


                    // When not logged in, the positive button starts a login through the WeChat
                    // open SDK. This fragment only sees the outcome if a "LOGINWXED" broadcast
                    // later reaches taskReceiver.
                    new AlertDialog.Builder(getContext()).
                            setTitle("请先登陆").
                            setMessage("暂仅支持微信登陆").
                            setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            }).setPositiveButton("微信登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Checks that the app is installed before sending the request. Any
                                // exception from the SDK calls is caught and reported with a toast
                                // instead of crashing the click.
                                if(Application.getIWXAPI().isWXAppInstalled()){
                                    SendAuth.Req req = new SendAuth.Req();
                                    // Requests the user-info scope. The state value is a fixed
                                    // string and nothing in this class checks it.
                                    req.scope = "snsapi_userinfo";
                                    req.state = "none";
                                    Application.getIWXAPI().sendReq(req);
                                }else {
                                    Toast.makeText(getContext(),"未安装微信",Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(getContext(),"启动微信失败",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).show();
                }
            }
        });
        // Repeats the header-image flow exactly, so any change to one set of dialogs must be
        // copied to the other.
        tv_downing.setOnClickListener(view -> {
            if(Utils.isLogined(getContext())){
                String expire=SharePreferencesUtil.getStringSharePreferences(getContext(), "expire", "");
                new AlertDialog.Builder(getContext()).
                        setTitle("已登陆").
                        setMessage("到期时间:"+expire).
                        setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).setPositiveButton("退出登陆", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "nickName", "");
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "vip", "0");
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "avatarUrl", "");
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "openId", "");
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "isLogin", "0");
                        Toast.makeText(getContext(),"已退出登陆!",Toast.LENGTH_LONG).show();
                        versionName.setText("未登陆");
                        imghead.setImageResource(R.mipmap.ic_launcher);
                    }
                }).setNeutralButton("注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "nickName", "");
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "vip", "0");
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "avatarUrl", "");
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "openId", "");
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "isLogin", "0");
                        Toast.makeText(getContext(),"已注销用户",Toast.LENGTH_LONG).show();
                        versionName.setText("未登陆");
                        imghead.setImageResource(R.mipmap.ic_launcher);
                    }
                }).show();
            }else {
                new AlertDialog.Builder(getContext()).
                        setTitle("请先登陆").
                        setMessage("暂仅支持微信登陆").setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }).setPositiveButton("微信登陆", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if(Application.getIWXAPI().isWXAppInstalled()){
                                SendAuth.Req req = new SendAuth.Req();
                                req.scope = "snsapi_userinfo";
                                req.state = "none";
                                Application.getIWXAPI().sendReq(req);
                            }else {
                                Toast.makeText(getContext(),"未安装微信",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(getContext(),"启动微信失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
            }
        });

        // 关于
        tv_about.setOnClickListener(view -> {
            // A stored "contactus" value replaces the built-in text shown in this dialog.
            String contactUs = SharePreferencesUtil.getStringSharePreferences(getContext(), "contactus", "关注公众号：《示例公众号》获取更多黑科技哦！有问题或充值未成功欢迎截图联系邮箱support@mail.example");
            new AlertDialog.Builder(getContext())
                    .setTitle("温馨提示")//设置对话框的标题
                    .setMessage(contactUs)//设置对话框的内容
                    //设置对话框的按钮
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
        });


        // 跳转应用市场
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Builds a market: URI from this app's package name. resolveActivity returns null
               // when no installed app handles that scheme, and that case is reported with a toast
               // instead of being started.
               Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK makes the store open in its own task instead of this app's back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), "未安装应用市场 !", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), "无法启动应用市场 !", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // 服务条款
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Although the field is named tv_update, this row opens TermsActivity.
                Intent intent=new Intent(getContext(),TermsActivity.class);
                startActivity(intent);
            }
        });

  tv_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(),PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
        // 帮助
        tv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClauseDialog2();

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver call in initView. This lets the receiver stop touching
        // versionName and imghead once the view is gone.
        getContext().unregisterReceiver(taskReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared field is cleared only when it points at this fragment. Destroying a
        // separately created instance leaves getInstance's cached one in place.
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up the version name of the named installed package. Any failure, such as an unknown
     * package name, is logged and an empty string is returned.
     */
    public static String getVersionName(Context mContext, String pkgName) {
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(pkgName, 0);
            return info.versionName;//版本名
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * 根据Url得到文件名
     *
     * @param urlStr URL
     * @return name
     */
    private String getNameFromUrl(String urlStr) {
        // Returns everything after the last slash. For "a/b/c.ts" it returns "c.ts". With no
        // slash, lastIndexOf gives -1, so the whole string comes back; with a trailing slash, the
        // result is empty.
        return urlStr.substring(urlStr.lastIndexOf("/") + 1);
    }

    /**
     * 创建文件夹
     */
    private String isExistDir(String dirName) throws IOException {
        // Resolves dirName under the external storage root. If mkdirs returns true, the listed
        // entries are deleted one by one. If it returns false, because the path already exists or
        // cannot be made, createNewFile is tried instead.
        File file = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!file.mkdirs()) {
            file.createNewFile();
        } else {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        // The absolute path is returned whichever branch ran.
        return file.getAbsolutePath();
    }


    private void showClauseDialog2() {

        // Inflated with a null parent and then given to the dialog as its content view.
        View clause_dialog = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_clause, null);
        // The dialog is shown first, so its window already exists when the width and background
        // are changed below.
        final Dialog clause_window = new android.support.v7.app.AlertDialog.Builder(getContext())
                .setView(clause_dialog)
                .show();
        //设置宽度
        WindowManager.LayoutParams clause_params = clause_window.getWindow().getAttributes();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // width * 4 / 5 is integer division, so Math.round receives an already truncated int. For
        // 1080 pixels the result is 864, and 1081 also gives 864 because 4324 / 5 truncates.
        clause_params.width = Math.round(width * 4 / 5);

        clause_window.getWindow().setAttributes(clause_params);
        // A white window background replaces the default dialog frame behind the inflated layout.
        clause_window.getWindow().setBackgroundDrawableResource(android.R.color.white);

        //向dialog中添加内容
        TextView textView = clause_dialog.findViewById(R.id.txtView);
        // Lets long help text scroll inside the TextView rather than being cut off.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setText(R.string.shuoming);
        //去掉同意这一栏
        CheckBox checkBox = clause_dialog.findViewById(R.id.checkBox);
        // The checkbox from the shared layout is hidden, since this dialog only displays text.
        checkBox.setVisibility(View.GONE);
        //两个按钮重新定制
        Button confirm = clause_dialog.findViewById(R.id.clause_submit);
        Button cancle = clause_dialog.findViewById(R.id.clause_cancel);

        // Only the confirm button stays visible, and its listener just dismisses the dialog.
        cancle.setVisibility(View.GONE);
        //设置确认按钮的点击事件
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clause_window.dismiss();
            }
        });
        clause_window.show();
    }


}
