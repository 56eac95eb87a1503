/*
 * Sends blocking HTTP GET and POST requests with HttpURLConnection and returns the response body
 * as a string. Parameters in a map go through buildQuery, which turns them into a URL-encoded
 * k1=v1&k2=v2 string; GET appends it to the address and POST writes it as the body. Optional
 * headers are copied onto the connection as request properties, and readStream drains the response
 * when the code is 200. Each request opens and disconnects its own connection, and the class keeps
 * no state between calls.
 */
package com.dorletec.m3u8videodownload;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils
{
    // log recorder
    private static String TAG = "HttpUtil";
    // Http request charset
    private static String CHARSET = "UTF-8";

    /**
     * Read the result returned by the stream
     *
     * @param inputStream
     *            Url CONNECTION returned InputStream
     */
    private static String readStream(InputStream inputStream) {
        // Reads in 1024-byte chunks until read returns -1, then closes both streams and decodes
        // the bytes with the platform default charset. Any I/O error is logged and null is
        // returned, which callers pass on as their result.
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];

            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                bout.write(buffer, 0, len);
            }
            bout.close();
            inputStream.close();

            return new String(bout.toByteArray());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Do a Get request
     */
    public static String get(String url) {
        // With no parameters or headers, the address is used as given.
        return get(url, null);
    }

    /**
     * Do a Post request
     */
    public static String post(String url, Map<String, Object> params) {
        return post(url, params, null);
    }

    /**
     * Do a Post request
     */
    public static String post(String url, Map<String, Object> params,
                              Map<String, Object> headers) {
        // An empty string is returned on a non-200 response, and null on any exception.
        String result = "";
        HttpURLConnection urlConnection = null;
        try {

            // The parameters are sent as a URL-encoded k1=v1&k2=v2 body; getBytes uses the platform
            // default charset.
            String postData = HttpUtils.buildQuery(params);
            byte[] pdata = postData.getBytes();

            urlConnection = (HttpURLConnection) new URL(url)
                    .openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);

            // Header values are turned into text with toString, so a null value throws and the
            // request returns null.
            if (null != headers) {
                for (Map.Entry<String, Object> entry : headers.entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry
                            .getValue().toString());
                }
            }

            // The method and the redirect flag are set before connect, because HttpURLConnection
            // rejects a method change once it is connected.
            urlConnection.setRequestMethod("POST");
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.connect();

            DataOutputStream out = new DataOutputStream(
                    urlConnection.getOutputStream());
            out.write(pdata);
            out.flush();
            out.close();

            // getResponseCode sends the written body and waits for the reply; any code other than
            // 200, such as 201 or 204, leaves result as the empty string.
            int responseCode = urlConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                result = HttpUtils.readStream(urlConnection.getInputStream());
            }

        } catch (Exception e) {
            System.out.println("err="+e.toString());
            result = null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }



    /**
     * parse params map to k1=v1&k2=v2...
     */
    public static String buildQuery(Map<String, Object> params) throws UnsupportedEncodingException {
        // Keys and values are URL-encoded in CHARSET. Every value must be a String or the cast
        // throws ClassCastException. Pair order follows the map's iteration order.
        StringBuffer content = new StringBuffer();

        // A null or empty map gives an empty string, which post sends as an empty body and get
        // treats as no query.
        if (params == null || params.isEmpty()) {
            return "";
        }

        for (String key : params.keySet()) {
            String value = URLEncoder.encode((String) params.get(key), CHARSET);

            // The first pair gets no separator and each later pair is prefixed with '&'. Example:
            // {a=1, b="x y"} gives a=1&b=x+y.
            if (content.length() < 1) {
                content.append(URLEncoder.encode(key, CHARSET)).append("=").append(value);
            } else {
                content.append("&").append(URLEncoder.encode(key, CHARSET)).append("=").append(value);
            }

        }
        System.out.println("rawdata=="+ content.toString());
        return content.toString();
    }

    public static String get(String url, Map<String, Object> params) {
        return get(url, params, null);
    }

    public static String get(String url, Map<String, Object> params,
                             Map<String, Object> headers) {

        // Returns the body on 200, an empty string on any other code, and null if building the
        // query, connecting or reading throws.
        String result = "";
        HttpURLConnection urlConnection = null;
        try {
            String query = HttpUtils.buildQuery(params);
            if (url.contains("?") && !TextUtils.isEmpty(query)) {
                urlConnection = (HttpURLConnection) new URL(url + "&" + query)
                        .openConnection();
            } else if (!TextUtils.isEmpty(query)) {

                urlConnection = (HttpURLConnection) new URL(url + "?" + query)
                        .openConnection();

            } else {
                urlConnection = (HttpURLConnection) new URL(url)
                        .openConnection();
            }

            if (null != headers) {
                for (Map.Entry<String, Object> entry : headers.entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry
                            .getValue().toString());

                }
            }

            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                result = HttpUtils.readStream(urlConnection.getInputStream());
            }

        } catch (Exception e) {
            System.out.println("ee="+e.toString());
            result = null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }
}
