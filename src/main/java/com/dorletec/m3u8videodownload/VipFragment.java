/*
 * Takes a video page URL typed by the user, resolves playable links for it and shows them in a
 * list, with a rotating image banner above. Every result path appends DateInfo rows to the shared
 * infos list, which MyAdapter2 displays. The main button calls doSearch, which runs HtmlParser on
 * a background thread. The second button calls doSearch2, which drives ParseWebUrlHelper; results
 * then come back through onFindUrl, onError and onFinish. Stored preferences choose between the
 * search layout with banner and a tips layout, and can require login and an unexpired membership
 * before the main search runs.
 */
package com.dorletec.m3u8videodownload;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class VipFragment extends Fragment implements ParseWebUrlHelper.OnParseWebUrlListener {
    /**
     * These view fields are assigned in initView and stay null until onCreateView has run on this
     * instance.
     */
    Button jiexi_btn2;
    Button jiexi_btn;
    EditText jiexi_edit;
    /**
     * This is the list MyAdapter2 is built on, passed by reference, so clearing or appending here
     * followed by notifyDataSetChanged redraws the list. Each new search clears it first, and
     * every parsing path appends to it.
     */
    private List<DateInfo> infos = new ArrayList<>();
    private List<DateInfo> searchinfos = new ArrayList<>();
    Banner banner;
    MyAdapter2 adapter2;
    private ListView listView;
    TextView txtclear;
    TextView txtzidingyi;
    String keyword = "";
    RelativeLayout rlsearch;
    RelativeLayout rltips;
    /**
     * The search query prefix and the video-detail prefix are loaded from preferences in initView.
     * doJiexiVideo appends a video id to eyunzhuvid to form its request URL.
     */
    String eyunzhukw = "";
    String eyunzhuvid = "";
    /**
     * This list and https are filled in step from the same stored entries, so index i in one
     * matches index i in the other. OnBannerClick relies on that to map a clicked slide to its
     * link.
     */
    ArrayList<String> images = new ArrayList<>(); //轮播图图片的URLs
    ArrayList<String> https = new ArrayList<>(); //轮播图图片的点击事件URLs

    /**
     * Holds the single instance handed out by getInstance. It is cleared in onDestroy.
     */
    private static VipFragment fragment;

    /**
     * Returns one shared instance until it is destroyed, so fields such as infos and the banner
     * lists outlive a single view and persist across calls.
     */
    public static VipFragment getInstance() {
        if (fragment == null) {
            fragment = new VipFragment();
        }
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is reset only when the destroyed fragment is the one it holds, so destroying
        // an older instance cannot drop a newer one.
        if (fragment == this) {
            fragment = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout2, null);
        // Registering here, before any search can start, routes doSearch2's parse callbacks to
        // this fragment. The helper is a shared instance, so the most recently created view
        // receives its callbacks.
        ParseWebUrlHelper.getInstance().setOnParseListener(this);
        initView(view);
        return view;
    }

    private void initView(View view) {
        banner = view.findViewById(R.id.banner);
        jiexi_edit = view.findViewById(R.id.jiexi_edit);
        jiexi_btn = view.findViewById(R.id.jiexi_btn);
        jiexi_btn2 = view.findViewById(R.id.jiexi_btn2);
        listView = view.findViewById(R.id.list_self);
        txtclear = view.findViewById(R.id.txtclear);
        txtzidingyi = view.findViewById(R.id.txtzidingyi);
        rlsearch = view.findViewById(R.id.rlsearch);
        rltips = view.findViewById(R.id.rltips);
        // "isquanwang" defaults to "1" when unset, and that default selects the search layout and
        // banner.
        String is = SharePreferencesUtil.getStringSharePreferences(getContext(), "isquanwang", "1");
        // If nothing is stored, these built-in endpoint prefixes are used.
        eyunzhukw = SharePreferencesUtil.getStringSharePreferences(getContext(), "eyunzhukw", "https://api.eyunzhu.com/api/vatfs/resource_site_collect/search?kw=");
        eyunzhuvid = SharePreferencesUtil.getStringSharePreferences(getContext(), "eyunzhuvid", "https://api.eyunzhu.com/api/vatfs/resource_site_collect/getVDetail?vid=");
        if (is.equals("1")) {
            rlsearch.setVisibility(View.VISIBLE);
            rltips.setVisibility(View.GONE);
            String lunboapk = SharePreferencesUtil.getStringSharePreferences(getContext(), "lunboapks", "");
            // The stored value holds entries separated by "|", each written as link-image. For
            // example "a-b|c-d" gives https [a, c] and images [b, d]. An empty stored string
            // splits into one empty entry, and indexing its second part throws. The catch below
            // absorbs that, so the banner is never started.
            String[] lunboapks = lunboapk.split("\\|");
            try {
                // The instance outlives its view, so both lists are cleared before refilling;
                // otherwise re-creating the view would duplicate the slides.
                images.clear();
                https.clear();
                for (int i = 0; i < lunboapks.length; i++) {
                    https.add(lunboapks[i].split("-")[0]);
                    images.add(lunboapks[i].split("-")[1]);
                }
                playBanner(banner, images);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            rlsearch.setVisibility(View.GONE);
            rltips.setVisibility(View.VISIBLE);
        }
        adapter2 = new MyAdapter2(infos);
        listView.setAdapter(adapter2);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        txtclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This empties the stored "website" preference as well as the on-screen
                    // results.
                    SharePreferencesUtil.setStringSharePreferences(getContext(), "website", "");
                    infos.clear();
                    adapter2.notifyDataSetChanged();
                    Toast.makeText(getContext(), "清除成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        jiexi_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the main button, this path does no login or membership check before
                // parsing.
                String url = jiexi_edit.getText().toString();
                if (!TextUtils.isEmpty(url)) {
                    Utils.hideKeyboard(getContext());
                    infos.clear();
                    doSearch2(url);
                } else {
                    Toast.makeText(getContext(), "请输入视频播放链接地址", Toast.LENGTH_SHORT).show();
                }
            }
        });
        jiexi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again at click time, so a change made after the view was built
                // still applies.
                String is = SharePreferencesUtil.getStringSharePreferences(getContext(), "isquanwang", "1");
                String url = jiexi_edit.getText().toString();
                if (is.equals("1")) {
                    try {
                        infos.clear();
                        // The checks run in order. If "needlogin" (default "1") is required and
                        // the user is not logged in, a LOGINWX broadcast is sent. If logged in but
                        // the stored "expire" value fails Utils.isNotExpired, a PAY broadcast is
                        // sent. Only then does the search run. When isquanwang is not "1", the
                        // search runs with no checks.
                        boolean isNeedLogin = SharePreferencesUtil.getStringSharePreferences(getContext(), "needlogin", "1").equals("1");
                        if (isNeedLogin) {
                            boolean isLogined = Utils.isLogined(getContext());
                            if (isLogined) {
                                String expire = SharePreferencesUtil.getStringSharePreferences(getContext(), "expire", "");
                                boolean isvip = Utils.isNotExpired(expire);
                                if (!isvip) {
                                    Intent intent = new Intent();
                                    BroadCastUtils.sendIntentBroadCask(getContext(), intent, "PAY");
                                } else {
                                    if (!TextUtils.isEmpty(url)) {
                                        Utils.hideKeyboard(getContext());
                                        infos.clear();
                                        doSearch(url);
                                    } else {
                                        Toast.makeText(getContext(), "请输入视频播放链接地址", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Intent intent = new Intent();
                                BroadCastUtils.sendIntentBroadCask(getContext(), intent, "LOGINWX");
                            }
                        } else {
                            if (!TextUtils.isEmpty(url)) {
                                Utils.hideKeyboard(getContext());
                                infos.clear();
                                doSearch(url);
                            } else {
                                Toast.makeText(getContext(), "请输入视频播放链接地址", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        Utils.hideKeyboard(getContext());
                        infos.clear();
                        doSearch(url);
                    } else {
                        Toast.makeText(getContext(), "请输入视频播放链接地址", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void playBanner(Banner banner, ArrayList<String> images) {
        banner.setBannerStyle(1);
        banner.setImageLoader(new MyLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.Default);
        // Slides advance every 3000 ms, which is three seconds.
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // A link starting with "http" is opened with a view intent. Any other
                        // value is treated as an app package name: if it is installed, a toast
                        // says so; otherwise the app's market detail page is launched.
                        if (https.get(position).startsWith("http")) {
                            Uri uri = Uri.parse(https.get(position));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            boolean isInstalled = CheckApkExist.checkApkExist(getContext(), https.get(position));
                            if (isInstalled) {
                                Toast.makeText(getContext(), "您已安装该应用", Toast.LENGTH_SHORT).show();
                            } else {
                                AppMarketUtils.launchAppDetail(getContext(), https.get(position));
                            }
                        }
                    }
                }).start();
    }

    /**
     * The banner passes each element of images here as an Object. The element is cast back to
     * String and loaded into the slide with Glide.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //加载图片，可以自定义加载框架
            Glide.with(context).load((String) path).into(imageView);
        }
    }

    /**
     * Shows a dialog with a text field for an invite code and three buttons. The positive button
     * sends a PAY broadcast. The negative button checks the code against the stored "jihuoma"
     * value and, on a match, stores "isJihuo" as "1". The neutral button copies the stored "wx"
     * value, or "0" if unset, to the clipboard.
     */
    protected void confimYuYue(String string) {
        final EditText inputServer = new EditText(getContext());
        inputServer.setHint("输入邀请码");
        new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("关注公众号：示例组， 获取邀请码或者赞助本软件即可").setView(inputServer)
                .setPositiveButton("赞助", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        BroadCastUtils.sendIntentBroadCask(getContext(), intent, "PAY");
                    }
                }).setNegativeButton("激活", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String av = inputServer.getText().toString();
                // Empty input is rejected before it is compared with the stored code.
                if (av.equals("")) {
                    Toast.makeText(getContext(), "邀请码为空！" + av, Toast.LENGTH_LONG).show();
                } else {
                    String jihuoma = SharePreferencesUtil.getStringSharePreferences(getContext(), "jihuoma", "9527");
                    if (av.equals(jihuoma)) {
                        Toast.makeText(getContext(), "已激活！" + av, Toast.LENGTH_LONG).show();
                        SharePreferencesUtil.setStringSharePreferences(getContext(), "isJihuo", "1");
                        Utils.hideKeyboard(getContext());
                    } else {
                        Toast.makeText(getContext(), "邀请码错误!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }).setNeutralButton("复制公众号", new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, SharePreferencesUtil.getStringSharePreferences(getActivity(), "wx", "0"));
                clipboardManager.setPrimaryClip(mClipData);
                Toast.makeText(getActivity(), "已复制成功!请打开相关App使用", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }).setCancelable(true).show();
    }

    /**
     * When the page becomes visible and "vip" is "1", this switches to the search layout. It never
     * switches back. It touches views that initView assigns, so it does nothing before the view
     * exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null before onCreateView and after the view is destroyed, and the layout
        // fields would not be valid then. This check prevents touching them in those cases.
        if (isVisibleToUser && getView() != null) {
            String ispay = SharePreferencesUtil.getStringSharePreferences(getContext(), "vip", "0");
            if (ispay.equals("1")) {
                rlsearch.setVisibility(View.VISIBLE);
                rltips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches detail JSON for a video id on a background thread, then parses it on the UI thread.
     * It expects data.playUrl to be an object of name-to-URL pairs; each pair becomes a row, with
     * the name as title and the value as URL. For example
     * {"data":{"playUrl":{"ep1":"u1","ep2":"u2"}}} appends two rows. Rows are appended without
     * clearing infos first.
     */
    private void doJiexiVideo(final String vid) {
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String api = eyunzhuvid + vid;
                System.out.println("api=" + api);
                String json = HttpUtils.get(api);
                System.out.println("json=" + json);
                // An empty body is turned into null, so the single emptiness check in the
                // continuation covers both an empty body and a null one.
                if (!TextUtils.isEmpty(json)) {
                    return json;
                }
                return null;
            }
        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                // The progress dialog is dismissed on both the failure branch and the success
                // branch, so it never stays open after the request ends.
                if (task == null || TextUtils.isEmpty(task.getResult())) {
                    Toast.makeText(getContext(), "没有找到相关资源", Toast.LENGTH_LONG).show();
                    UIModelManager.getInstance().dismissProgressDialog();
                    return null;
                }
                UIModelManager.getInstance().dismissProgressDialog();
                String json = task.getResult();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                    JSONObject dataobj = jsonObject.optJSONObject("data");
                    JSONObject playUrl = dataobj.optJSONObject("playUrl");
                    Iterator sIterator = playUrl.keys();
                    while (sIterator.hasNext()) {
                        String key = (String) sIterator.next();
                        String value = playUrl.getString(key);
                        DateInfo dateInfo = new DateInfo();
                        dateInfo.setTitle(key);
                        dateInfo.setUrl(value);
                        infos.add(dateInfo);
                    }
                    System.out.println("infos.size()=" + infos.size());
                    // The list is refreshed only when rows exist. Otherwise a "no resource found"
                    // toast is shown instead, and the same toast is shown on malformed JSON.
                    if (infos.size() > 0) {
                        adapter2.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getContext(), "没有找到相关资源", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException ee) {
                    ee.printStackTrace();
                    System.out.println("ee=" + ee.toString());
                    Toast.makeText(getContext(), "没有找到相关资源", Toast.LENGTH_LONG).show();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Input is validated in two steps: empty input gets one toast, and text that does not start
     * with "http" (ignoring case) gets another. Valid input starts ParseWebUrlHelper. The call
     * returns at once; rows arrive through the listener callbacks, and onError or onFinish closes
     * the progress dialog opened here.
     */
    private void doSearch2(final String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().startsWith("http")) {
                infos.clear();
                try {
                    // The helper is given the activity and target URL through init before
                    // startParse is called.
                    ParseWebUrlHelper.getInstance().init(getActivity(), url);
                    ParseWebUrlHelper.getInstance().startParse();
                    UIModelManager.getInstance().showProgressDialog("解析中..");
                } catch (Exception e) {
                    e.printStackTrace();
                    UIModelManager.getInstance().dismissProgressDialog();
                }
            } else {
                Toast.makeText(getContext(), "请输入正确的视频网址", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "请输入视频网址", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the same empty and "http" checks as doSearch2, then hands the URL to parseUrl, which
     * works in the background.
     */
    private void doSearch(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().startsWith("http")) {
                infos.clear();
                try {
                    parseUrl(url);
                    UIModelManager.getInstance().showProgressDialog("解析中..");
                } catch (Exception e) {
                    e.printStackTrace();
                    UIModelManager.getInstance().dismissProgressDialog();
                }
            } else {
                Toast.makeText(getContext(), "请输入正确的视频网址", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "请输入视频网址", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs HtmlParser.parseVideoUrl off the UI thread and appends its single result as one row on
     * the UI thread. An empty result is mapped to null; the dialog then closes, and nothing is
     * added and no message is shown.
     */
    private void parseUrl(final String url) {
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String result = HtmlParser.getInstance().parseVideoUrl(url);
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
                return null;
            }

        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                // Dismissing before the empty check closes the dialog on failure as well as on
                // success.
                UIModelManager.getInstance().dismissProgressDialog();
                if (task == null || TextUtils.isEmpty(task.getResult())) {
                    return null;
                }
                String result = task.getResult();
                DateInfo dateInfo = new DateInfo();
                dateInfo.setUrl(result);
                infos.add(dateInfo);
                adapter2.notifyDataSetChanged();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onFindUrl(String url) {
        DateInfo dateInfo = new DateInfo();
        dateInfo.setUrl(url);
        infos.add(dateInfo);
    }

    @Override
    public void onError(String error) {
        UIModelManager.getInstance().dismissProgressDialog();
        DateInfo dateInfo = new DateInfo();
        dateInfo.setUrl(error);
        infos.add(dateInfo);
        adapter2.notifyDataSetChanged();
    }

    @Override
    public void onFinish(String finish) {
        UIModelManager.getInstance().dismissProgressDialog();
        ParseWebUrlHelper.getInstance().stopParse();
        if (infos != null && infos.size() > 0) {
            adapter2.notifyDataSetChanged();
        } else {
            DateInfo dateInfo = new DateInfo();
            dateInfo.setUrl("没有发现m3u8链接");
            infos.add(dateInfo);
            adapter2.notifyDataSetChanged();
        }
    }

    /**
     * RecyclerView adapter over a list of DateInfo that it holds by reference. Each row binds the
     * item's title to a text view and its picture to an image view. Clicks on either view are
     * forwarded to the registered listener together with the row position.
     */
    private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        private List<DateInfo> mDatas;
        private OnGalleryAdapterItemClickListener mOnItemClickListener;

        public GalleryAdapter(Context context, List<DateInfo> datats) {
            mInflater = LayoutInflater.from(context);
            mDatas = datats;
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        public void setOnItemClickListener(OnGalleryAdapterItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        //创建新View，被LayoutManager所调用
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = mInflater.inflate(R.layout.activity_recycler_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.mTxt = view.findViewById(R.id.id_index_gallery_item_text);
            viewHolder.mImg = view.findViewById(R.id.id_index_gallery_item_image);
            return viewHolder;
        }

        //将数据与界面进行绑定的操作
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
            // The picture is loaded with Glide only when it is non-empty, and the launcher icon is
            // shown as a placeholder while it loads.
            if (!TextUtils.isEmpty(mDatas.get(i).getPic())) {
                Glide.with(getContext()).load(mDatas.get(i).getPic()).placeholder(R.mipmap.ic_launcher).into(viewHolder.mImg);
            }
            viewHolder.mTxt.setText(mDatas.get(i).getTitle());
            // Click handlers are attached only if a listener is already set when the row is bound,
            // so a listener set later affects only rows bound afterwards. The position i is
            // captured at bind time.
            if (mOnItemClickListener != null) {
                viewHolder.mTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(viewHolder.mTxt, i);
                    }
                });
            }
            if (mOnItemClickListener != null) {
                viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(viewHolder.mImg, i);
                    }
                });
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTxt;
            ImageView mImg;

            public ViewHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Receives the clicked view, either the text or the image, and the adapter position it was
     * bound with.
     */
    private interface OnGalleryAdapterItemClickListener {
        void onItemClick(View view, int position);
    }

}
