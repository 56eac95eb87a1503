/*
 * Stand-in for the HLS download library, written for this project: the downloaded playlist of a
 * task, i.e. the local.m3u8 whose entries are the absolute paths of the files on disk.
 */
package jaygoo.library.m3u8downloader.bean;

public class M3U8 {

    private String m3u8FilePath;

    public M3U8(String m3u8FilePath) {
        this.m3u8FilePath = m3u8FilePath;
    }

    public String getM3u8FilePath() {
        return m3u8FilePath;
    }
}
