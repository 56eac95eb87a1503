/*
 * Tests helpers the app leaves uncalled, plus HtmlParser.parseVideoUrl, against pages and an echo
 * handler served from a local HTTP server. MediaPlayerManager is tested against Robolectric's
 * shadow MediaPlayer. The HtmlParser tests check the address found, and the null result for a page
 * without a match, a missing page and an empty address. The HttpUtils test checks the encoded body
 * and the empty answer for a failed reply. The player test needs an ffmpeg binary on the path to
 * build a real MP4.
 */
package com.dorletec.m3u8videodownload;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.TextureView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

/** Public helpers nothing in the app calls, and HtmlParser.parseVideoUrl. */
public class PublicHelpersTest extends AppTestBase {

    /** The last link of the playlist block, or null without one, for an empty address or a missing page. */
    @Test
    public void parseContentFindPlayerUrl() throws Exception {
        File dir = tempDir("pages");
        // Only links inside the stui-content__playlist list count. /x.html sits before that list
        // and must be ignored, and of the list's two entries the last, /play/2.html, is returned.
        write(dir, "with.html", "<a href='/x.html'>x</a><ul class='stui-content__playlist clearfix'>"
                + "<li><a href='/play/1.html'>1</a></li><li><a href='/play/2.html'>2</a></li></ul>");
        // The same link sits under another class here, so nothing is found.
        write(dir, "without.html", "<ul class='other'><li><a href='/play/1.html'>1</a></li></ul>");
        String base = serve(dir);
        HtmlParser parser = HtmlParser.getInstance();
        assertEquals("/play/2.html", parser.parseContentFindPlayerUrl(base + "with.html"));
        assertNull(parser.parseContentFindPlayerUrl(base + "without.html"));
        assertNull(parser.parseContentFindPlayerUrl(base + "missing.html"));
        assertNull(parser.parseContentFindPlayerUrl(""));
    }

    /** The first m3u8 address of a page, plain or escaped as in a script; none without one. */
    @Test
    public void parseVideoUrl() throws Exception {
        File dir = tempDir("pages");
        // The .html address in the text must be skipped, and the first of the two m3u8 links is
        // returned.
        write(dir, "plain.html", "<p>see http://a.example/x.html</p><a href='http://v.example/a/index.m3u8'>go</a>"
                + "<a href='http://v.example/b.m3u8'>b</a>");
        write(dir, "escaped.html", "<script>var p={\"url\":\"https:\\/\\/v.example\\/c\\/index.m3u8\"};</script>");
        // An mp4 address alone does not count.
        write(dir, "none.html", "<p>http://v.example/a.mp4</p>");
        String base = serve(dir);
        HtmlParser parser = HtmlParser.getInstance();
        assertEquals("http://v.example/a/index.m3u8", parser.parseVideoUrl(base + "plain.html"));
        assertEquals("https://v.example/c/index.m3u8", parser.parseVideoUrl(base + "escaped.html"));
        assertNull(parser.parseVideoUrl(base + "none.html"));
        assertNull(parser.parseVideoUrl(""));
    }

    /** post sends the params as a URL-encoded k=v&amp;k=v body and returns the answer; a non-200 answer gives "". */
    @Test
    public void httpUtilsPost() throws Exception {
        String base = serve(tempDir("empty"));
        // This handler sends the request body straight back, so the returned string is exactly
        // what post sent.
        server.createContext("/echo", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // LinkedHashMap keeps insertion order, which fixes the order of the pairs in the body.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", "ann");
        params.put("id", "7");
        assertEquals("name=ann&id=7", HttpUtils.post(base + "echo", params));
        params.put("q", "a b&c=d");
        // Values are form-encoded: the space becomes +, & becomes %26 and = becomes %3D, so a
        // value cannot split into extra pairs.
        assertEquals("name=ann&id=7&q=a+b%26c%3Dd", HttpUtils.post(base + "echo", params));
        // A path with no page behind it must make post return the empty string.
        assertEquals("", HttpUtils.post(base + "missing", params));
    }

    /** MediaPlayerManager plays a local mp4 on the texture, looping; release or a lost texture ends it. */
    @Test
    public void mediaPlayerManager() throws Exception {
        File mp4 = new File(tempDir("mp4"), "a.mp4");
        // Builds a one-second 96x64 H.264 clip at 10 frames per second, and ffmpeg's output goes
        // to the test's own streams.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=96x64:rate=10", "-c:v", "libx264", mp4.getPath())
                .redirectInput(new File("/dev/null")).inheritIO().start();
        // Fails unless ffmpeg exits with 0 within 60 seconds.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0);
        // Registers the file with the shadow player as 1000 ms long with no preparation delay, so
        // the shadow accepts it as a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> made = new CopyOnWriteArrayList<>();
        // Records each player the manager creates, in creation order, so round i can look at
        // made.get(i).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
        TextureView view = new TextureView(app);
        MediaPlayerManager manager = MediaPlayerManager.getInstance();
        manager.init(view);
        SurfaceTexture texture = new SurfaceTexture(0);
        // Hands the view a texture, as a laid-out TextureView would receive, so the manager has a
        // surface to play on.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 96, 64);
        // Two rounds end playback two ways: round 0 through releaseMediaPlayer and round 1 through
        // the texture being destroyed. Each round must create a new player that starts looping on
        // the same file.
        for (int i = 0; i < 2; i++) {
            manager.initMediaPlayer(mp4.getPath());
            // A copy of i that the lambda can capture.
            int n = i;
            waitFor(10, () -> made.size() > n && shadowOf(made.get(n)).getState() == STARTED);
            ShadowMediaPlayer shadow = shadowOf(made.get(i));
            assertEquals(DataSource.toDataSource(mp4.getPath()), shadow.getDataSource());
            assertTrue(made.get(i).isLooping());
            if (i == 0) {
                manager.releaseMediaPlayer();
            } else {
                view.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);
            }
            waitFor(10, () -> shadow.getState() == END);
        }
        // A release right after a start ends that player, even while its setup is slow.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            made.add(player);
            LockSupport.parkNanos(300_000_000L);
        });
        manager.initMediaPlayer(mp4.getPath());
        manager.releaseMediaPlayer();
        waitFor(10, () -> made.size() == 3 && shadowOf(made.get(2)).getState() == END);
    }
}
