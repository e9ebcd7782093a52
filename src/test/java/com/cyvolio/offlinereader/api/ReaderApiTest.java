/*
 * Tests ReaderApi against an HTTP server that ApiServer.start() launches for each test. The
 * server's base address goes into the system property ReaderApi.KEY_API_URL, so the client talks
 * to it. Every test starts with a client that has fetched a session and logged in with that token.
 * The tests then check session renewal, the channel catalogue, paged video lists, whole and
 * resumed downloads, and form posts, which the server records and returns through
 * ApiServer.questionnaires(). Expected media bytes are read from the folder the server serves, so
 * downloads are compared byte for byte.
 */
package com.cyvolio.offlinereader.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvolio.offlinereader.http.DownloadListener;
import com.cyvolio.offlinereader.model.CategoryItem;
import com.cyvolio.offlinereader.model.ChannelItem;
import com.cyvolio.offlinereader.model.ChannelResult;
import com.cyvolio.offlinereader.model.SessionResult;
import com.cyvolio.offlinereader.model.VideoItem;
import com.cyvolio.offlinereader.model.VideoResult;
import com.cyvolio.offlinereader.oauth.OAuthSession2;
import com.cyvolio.offlinereader.util.WebUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ApiServer;

/** ReaderApi's calls against the API stand-in (stubs/standin). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderApiTest {
    /**
     * TemporaryFolder gives each test an empty directory, so a download target never holds bytes
     * left by another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String base;
    private ReaderApi api;

    @Before
    public void setUp() throws Exception {
        // The returned base ends with a slash, since the tests build addresses such as base +
        // "media/c101_icon.png" directly from it.
        base = ApiServer.start();
        ShadowSystemProperties.override(ReaderApi.KEY_API_URL, base);
        api = new ReaderApi(RuntimeEnvironment.getApplication(), new OAuthSession2());
        // Logging in with a freshly fetched token lets every test make token-bearing calls on api
        // without further setup.
        api.login(api.fetchSession().token);
    }

    @Test
    public void sessionIsRenewedAndLoginMakesTheTokenWork() throws Exception {
        SessionResult first = api.fetchSession();
        SessionResult renewed = api.fetchSession();
        // Fetching again while the session is valid returns the same token, and its etime is a
        // millisecond time still in the future.
        assertEquals(first.token, renewed.token);
        assertTrue(renewed.etime > System.currentTimeMillis());

        // A second client that only logs in with the first token can fetch videos, so the token
        // alone authorises the call and api's own state does not.
        ReaderApi other = new ReaderApi(RuntimeEnvironment.getApplication(), new OAuthSession2());
        other.login(first.token);
        assertEquals(1, other.fetchVideos("c102", 1).resources.size());
    }

    @Test
    public void channelsComeWithTheirCategories() throws Exception {
        ChannelResult result = api.fetchChannels();
        // The first of the two categories must list a channel whose typeId points back to it and
        // whose icon address sits under the server's media path.
        assertEquals(2, result.typeList.size());
        CategoryItem news = result.typeList.get(0);
        assertEquals("资讯", news.typeName);
        ChannelItem channel = news.channelList.get(0);
        assertEquals("今日新闻", channel.channelName);
        assertEquals(news.typeId, channel.typeId);
        assertEquals(1, channel.status);
        assertTrue(channel.defaultState);
        assertEquals(base + "media/c101_icon.png", channel.icon);
    }

    @Test
    public void videosOfAChannelComeInOrderAndNeverTwice() throws Exception {
        // Channel c201 has three videos, and paging is remembered by the server. A page of 2 gives
        // v1 and v2 with hasMore true, the next page gives v3 with hasMore false, and a third call
        // gives an empty list.
        VideoResult first = api.fetchVideos("c201", 2);
        assertEquals(Arrays.asList("c201v1", "c201v2"), ids(first.resources));
        assertTrue(first.hasMore);
        VideoItem v = first.resources.get(0);
        assertEquals("c201", v.channelId);
        assertEquals(base + "media/c201v1.mp4", v.sourceUrl);
        // validTime is a string holding a millisecond timestamp, so it is parsed before comparing.
        assertTrue(Long.valueOf(v.validTime) > System.currentTimeMillis());

        VideoResult rest = api.fetchVideos("c201", 2);
        assertEquals(Arrays.asList("c201v3"), ids(rest.resources));
        assertFalse(rest.hasMore);
        assertTrue(api.fetchVideos("c201", 1).resources.isEmpty());
    }

    @Test
    public void downloadWritesTheWholeFileAndReportsProgress() throws Exception {
        VideoItem video = api.fetchVideos("c101", 1).resources.get(0);
        File dest = new File(tmp.getRoot(), "v.tmp");
        // The anonymous listener cannot assign locals, so it stores the last received and total
        // counts in this two-slot array.
        final long[] last = new long[2];
        // The video's size string, parsed to a long, is passed as the expected total.
        api.download(video.sourceUrl, dest.getAbsolutePath(), Long.parseLong(video.size), new DownloadListener() {
            @Override
            public void onDataSent(long sentBytes, long totalBytes) {
            }

            @Override
            public void onDataReceived(long recvBytes, long totalBytes) {
                last[0] = recvBytes;
                last[1] = totalBytes;
            }
        });
        byte[] expected = media("c101v1.mp4");
        assertArrayEquals(expected, Files.readAllBytes(dest.toPath()));
        // The final progress callback must report the full file length as both received and total.
        assertEquals(expected.length, last[0]);
        assertEquals(expected.length, last[1]);
    }

    @Test
    public void downloadResumesAPartialFile() throws Exception {
        byte[] expected = media("c202v2.mp4");
        File dest = new File(tmp.getRoot(), "v.tmp");
        // 5000 'X' bytes play the part of an earlier partial download; because they differ from
        // the media, a restart from byte zero would be caught.
        byte[] kept = new byte[5000];
        Arrays.fill(kept, (byte) 'X');
        try (FileOutputStream out = new FileOutputStream(dest)) {
            out.write(kept);
        }
        // Size -1 and a null listener: the download must still resume from the existing 5000
        // bytes.
        api.download(base + "media/c202v2.mp4", dest.getAbsolutePath(), -1L, null);

        byte[] got = Files.readAllBytes(dest.toPath());
        assertEquals(expected.length, got.length);
        // The kept prefix must be untouched and the rest must equal the source from byte 5000 on,
        // which holds only if the remaining range was appended.
        assertArrayEquals(kept, Arrays.copyOf(got, kept.length));
        assertArrayEquals(Arrays.copyOfRange(expected, kept.length, expected.length),
                Arrays.copyOfRange(got, kept.length, got.length));
    }

    @Test
    public void questionnaireReachesTheServer() throws Exception {
        // The job holds an ampersand and spaces and the channels a comma, and all must arrive
        // intact.
        api.commitQuestion(1, 27, "教师 & 作者", "12345678", "今日新闻,搞笑短片");
        List<Map<String, String>> all = ApiServer.questionnaires();
        // Records build up across tests, so the last one belongs to this call.
        Map<String, String> q = all.get(all.size() - 1);
        assertEquals("1", q.get("gender"));
        assertEquals("27", q.get("age"));
        assertEquals("教师 & 作者", q.get("job"));
        assertEquals("12345678", q.get("qq"));
        assertEquals("今日新闻,搞笑短片", q.get("channels"));
    }

    @Test
    public void aFormPostKeepsValuesWithAmpersandsEqualsPlusAndSpaces() throws Exception {
        // Form fields go in the body and token and channels in the query. The server stores both
        // in one record, so channels is added to the form before the maps are compared.
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("gender", "2");
        form.put("age", "30");
        form.put("job", "a=b & c+d");
        form.put("qq", "87654321");
        Map<String, String> query = new LinkedHashMap<String, String>();
        query.put("token", api.fetchSession().token);
        query.put("channels", "科技前沿 & 音乐现场");
        WebUtils.post(base + "question", form, query, null);
        List<Map<String, String>> all = ApiServer.questionnaires();
        form.put("channels", "科技前沿 & 音乐现场");
        assertEquals(form, all.get(all.size() - 1));
    }

    /**
     * Collects the video ids in list order, so assertions check both order and content.
     */
    private static List<String> ids(List<VideoItem> videos) {
        String[] ids = new String[videos.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = videos.get(i).videoId;
        }
        return Arrays.asList(ids);
    }

    private static byte[] media(String name) throws Exception {
        // The relative path resolves against the test run's working directory.
        return Files.readAllBytes(new File("stubs/standin/api/media", name).toPath());
    }
}
