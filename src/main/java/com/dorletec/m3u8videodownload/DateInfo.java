package com.dorletec.m3u8videodownload;

/**
 * One row of the parse result list: a title, an address and a picture address.
 */
public class DateInfo {

    /**
     * All three fields start null, and the getters return them as they are, with no defaulting.
     */
    private String title;
    private String url;
    private String pic;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return pic;
    }
}
