/*
 * On process start, stores itself as a static context, makes sure an m3u8_download folder exists
 * in app-specific external storage, then sets up the M3U8 downloader, TaskLibHelper and the WX
 * API, in that order.
 */
package com.dorletec.m3u8videodownload;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import jaygoo.library.m3u8downloader.M3U8DownloaderConfig;

public class Application extends android.app.Application {
    public static Context mContext;

    /**
     * Null until onCreate has run registToWX.
     */
    private static IWXAPI mWxApi;

    public static IWXAPI getIWXAPI() {
        return mWxApi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        initRootPath(this);
        M3U8DownloaderConfig.build(this);
        TaskLibHelper.init(this);
        registToWX();
    }

    public static Context getmContext(){
        return mContext;
    }

    private void registToWX() {
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        mWxApi.registerApp("YOUR_WX_APP_ID");
    }

    private void initRootPath(Context context){
        // The path ends in a slash; mkdirs also creates any missing parent folders.
        String rootPath = context.getExternalFilesDir("m3u8_download").getAbsolutePath() + "/";
        File file = new File(rootPath);
        if(!file.exists()){
            file.mkdirs();
        }
    }
}
