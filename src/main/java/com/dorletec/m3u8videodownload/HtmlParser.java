/*
 * Scrapes web pages with jsoup in two steps. parseContentFindPlayerUrl loads a content page and
 * picks a player-page link from its playlist. parseVideoUrl loads that player page and cuts an
 * .m3u8 address out of its raw HTML. Both send a desktop browser user agent with a 60-second
 * timeout, log any failure and then return null. One instance is shared through getInstance, and
 * neither method keeps state between calls.
 */
package com.dorletec.m3u8videodownload;

import android.text.TextUtils;
import android.util.Log;

import java.net.URLDecoder;
import java.util.Iterator;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlParser {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private volatile static HtmlParser mInstance;

    public static HtmlParser getInstance(){

        if(mInstance == null){
            synchronized (HtmlParser.class){
                if(mInstance == null){
                    mInstance = new HtmlParser();
                }
            }
        }

        return mInstance;
    }


    public String parseContentFindPlayerUrl(String contentUrl){

        if(TextUtils.isEmpty(contentUrl)){
            return null;
        }

        String playerUrl  = null;
        Document document = null;
        try{

            Connection conn = Jsoup
                    .connect(contentUrl)
                    .userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2311.22 Safari/537.36")
                    .timeout(60000);

            document = conn.get();

            // The loop overwrites playerUrl on each pass, so the href of the last link found wins;
            // with no links the result stays null.
            Elements genresElements = document.getElementsByClass("stui-content__playlist clearfix").select("a[href]");
            for (Element genresElement : genresElements) {
                playerUrl = genresElement.attr("href");
            }

            Elements moduleDetails = document.getElementsByClass("stui-content__detail");

            Iterator<Element> it = moduleDetails.iterator();
            while(it.hasNext()){
                Element al = it.next();
                Elements titles = al.getElementsByClass("title");
                for (Element possterXml : titles) {
                }
            }

        }catch (Exception e){
            Log.i("jw", "parse xml error:" + Log.getStackTraceString(e));

        }
        return playerUrl;
    }


    public String parseVideoUrl(String playerUrl){

        if(TextUtils.isEmpty(playerUrl)){
            return null;
        }

        String videoUrl  = null;
        Document document = null;
        try{

            Connection conn = Jsoup
                    .connect(playerUrl)
                    .userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2311.22 Safari/537.36")
                    .timeout(60000);

            document = conn.get();
            String html = document.html();
            html = html.substring(0, html.indexOf(".m3u8") + 5);
            html = html.substring(html.lastIndexOf("http"));

            System.out.println("videoplayurl======="+html);

            videoUrl = URLDecoder.decode(html,"utf-8");
            videoUrl = videoUrl.replace("\\","");
            System.out.println("videoplayur2======="+videoUrl);

        }catch (Exception e){
            Log.i("jw", "parse xml error:" + Log.getStackTraceString(e));

        }
        return videoUrl;
    }

}
