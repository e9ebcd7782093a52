/*
 * Checks utility classes against the platform or against fixed answers. The package's Base64 must
 * match android.util.Base64 and round-trip. TimeFormatUtils reads the hour from Robolectric's
 * clock and formats durations. XmlBuilder escapes text inside an xLive root, and JsonStringCache
 * returns one String instance for equal character ranges. VolumeUtils matches files to volumes by
 * path and copes with a storage manager that lists no volumes.
 */
package cn.sybedor.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import cn.sybedor.android.json.JsonStringCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void base64RoundTrip() {
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            // i*7 wraps past 127 when cast, so the bytes include negative values.
            data[i] = (byte) (i * 7);
        }
        // 100 bytes give 136 characters, which the default mode wraps after 76 with newlines, so
        // line breaking is compared too.
        String wrapped = Base64.encodeToString(data, Base64.NO_OPTIONS);
        assertEquals(android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT), wrapped);
        assertArrayEquals(data, Base64.decode(wrapped, Base64.NO_OPTIONS));

        int urlFlags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        // Encodes only bytes 0–9: 10 bytes give 12 characters for three full groups plus 2 for the
        // last byte, so 14 without padding.
        String url = Base64.encodeToString(data, 0, 10, urlFlags);
        assertEquals(android.util.Base64.encodeToString(data, 0, 10, android.util.Base64.URL_SAFE
                | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING), url);
        assertArrayEquals(java.util.Arrays.copyOf(data, 10), Base64.decode(url, urlFlags));
    }

    @Test
    public void timeFormatUtilsAnswers() {
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(Calendar.HOUR_OF_DAY, 15);
        // Robolectric's clock, which the platform's Time reads.
        SystemClock.setCurrentTimeMillis(afternoon.getTimeInMillis());
        assertEquals(15, TimeFormatUtils.currentHour());
        StringBuilder sb = new StringBuilder();
        // 90061005 ms = 86400000 (1 d) + 3600000 (1 h) + 60000 (1 m) + 1000 (1 s) + 5 ms.
        TimeFormatUtils.appendDuration(90061005L, sb);
        assertEquals("+1d1h1m1s5ms", sb.toString());
    }

    @Test
    public void xmlBuilderWritesTheLiveNode() {
        XmlLiveNode root = new XmlLiveNode();
        root.addChild("version", "1.0");
        root.addChild("name", "a<b");
        String xml = XmlBuilder.toXml(root);
        assertNotNull(xml);
        // endsWith leaves room for whatever precedes the root; the < in the text must come out as
        // &lt;.
        assertTrue(xml, xml.endsWith("<xLive><version>1.0</version><name>a&lt;b</name></xLive>"));
    }

    @Test
    public void jsonStringCacheGivesTheSameString() {
        JsonStringCache cache = new JsonStringCache();
        // Arguments are array, start and length: offset 2, length 5 picks title out of
        // {"title":1}.
        String first = cache.canonicalize("{\"title\":1}".toCharArray(), 2, 5);
        assertEquals("title", first);
        // The same five characters from another array must yield the very same instance, not just
        // an equal string.
        assertSame(first, cache.canonicalize("xxtitle".toCharArray(), 2, 5));
    }

    @Test
    public void volumeUtilsMatchesFilesToVolumes() {
        VolumeInfo card = new VolumeInfo();
        card.path = "/storage/1A2B-3C4D";
        VolumeInfo[] volumes = {card};
        VolumePath found = VolumeUtils.matchFileToVolume(new File("/storage/1A2B-3C4D/movies/a.mp4"),
                volumes);
        assertSame(card, found.volume);
        // relativePath is what follows the volume path and its separator.
        assertEquals("movies/a.mp4", found.relativePath);
        // A path that only shares the volume path as a text prefix does not match, since
        // 1A2B-3C4D0 is another folder.
        assertEquals(null, VolumeUtils.matchFileToVolume(new File("/storage/1A2B-3C4D0/a"),
                volumes).volume);
        // Only a non-null array is required from Robolectric's default storage manager.
        assertNotNull(VolumeUtils.getVolumes(RuntimeEnvironment.getApplication()));
        VolumeInfo sameCard = new VolumeInfo();
        sameCard.path = card.path;
        // The lookup passes only if equals and hashCode agree for two VolumeInfo objects with
        // equal paths.
        assertTrue(new HashSet<VolumeInfo>(Arrays.asList(volumes)).contains(sameCard));
    }

    @Test
    @Config(shadows = NoVolumeList.class)
    public void volumeUtilsAnswerWhenTheStorageManagerGivesNoList() {
        Context context = RuntimeEnvironment.getApplication();
        // With a null list from the manager, mounted volumes come back as an empty array and the
        // primary volume as null.
        assertEquals(0, VolumeUtils.getMountedVolumes(context).length);
        assertNull(VolumeUtils.getPrimaryVolume(context));
    }

    /**
     * A storage manager that gives no volume list.
     */
    @Implements(StorageManager.class)
    public static class NoVolumeList {
        @Implementation
        protected static StorageVolume[] getVolumeList(int userId, int flags) {
            return null;
        }
    }

}
