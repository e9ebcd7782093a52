/*
 * Drives the app's service jobs through the same paths the UI uses: AIDL interfaces from
 * Host.service and ServiceManager, and table rows written through the ContentResolver. Host starts
 * the video service before each test and stops it after; the start also yields the server base for
 * media addresses. The work runs on other threads, so each test polls with Host.waitFor until
 * Host.count shows the expected rows, up to TIMEOUT. In these tests download_status 0 is a
 * finished row with a local path, 1 a running download, and 2 the state after a failure or stop.
 */
package com.cyvolio.offlinereader.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.RemoteException;

import com.cyvolio.offlinereader.Host;
import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.service.account.User;
import com.cyvolio.offlinereader.service.aidl.IAccountService;
import com.cyvolio.offlinereader.service.aidl.ICallback;
import com.cyvolio.offlinereader.service.aidl.IChannelService;
import com.cyvolio.offlinereader.service.aidl.IThumbService;
import com.cyvolio.offlinereader.service.aidl.IVideoService;
import com.cyvolio.offlinereader.service.aidl.Result;
import com.cyvolio.offlinereader.service.channel.Channel;
import com.cyvolio.offlinereader.service.channel.ChannelCategory;
import com.cyvolio.offlinereader.service.video.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** The service jobs, reached through the application's ServiceManager as the UI reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {
    private static final File MEDIA = new File("stubs/standin/api/media");
    /**
     * The longest any poll waits, in milliseconds.
     */
    private static final long TIMEOUT = 15000;

    private String base;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        base = Host.startVideoService();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() {
        // Stops the service each test started; the destroy test also stops it itself before this
        // runs.
        Host.stopVideoService();
    }

    @Test
    public void bindsAndGivesEachService() throws Exception {
        final AtomicReference<ServiceManager> ready = new AtomicReference<ServiceManager>();
        // The AtomicReference lets the poll see the ServiceManager that the callback sets,
        // whenever it runs.
        ReaderApplication.getInstance().getServiceManager().callAfterReady(sm -> ready.set(sm));
        Host.waitFor("the service manager", TIMEOUT, () -> ready.get() != null);
        assertNotNull(ready.get().getService(IAccountService.class));
        assertNotNull(ready.get().getService(IChannelService.class));
        assertNotNull(ready.get().getService(IVideoService.class));
        assertNotNull(ready.get().getService(IThumbService.class));
    }

    @Test
    public void loginStoresASession() throws Exception {
        IAccountService account = Host.service(IAccountService.class);
        // With no valid session stored, the start logs in by itself.
        Host.waitFor("the login at start", TIMEOUT, () -> {
            try {
                return account.isLogined();
            } catch (RemoteException e) {
                // The lambda cannot throw a checked exception, so RemoteException is wrapped to
                // fail the test.
                throw new AssertionError(e);
            }
        });
        // An explicit login after the automatic one must return a Result with no error.
        assertNull(Host.login().getError());
        assertTrue(account.isLogined());
    }

    @Test
    public void channelRefreshFillsTheChannelTables() throws Exception {
        Host.service(IChannelService.class).updateChannels(true);
        // The refresh stores 4 channels in 2 categories, with c202 in category t2.
        Host.waitFor("the channels", TIMEOUT, () -> Host.count(Channel.getContentUri(), null) == 4);
        assertEquals(2, Host.count(ChannelCategory.getContentUri(), null));
        assertEquals(1, Host.count(Channel.getContentUri(), "channel_id=? and category_id=?", "c202", "t2"));
    }

    @Test
    public void aDeletedUserIsStoredAgain() {
        // Commit, delete, then commit again must insert the row anew, leaving exactly one row for
        // the account.
        User user = User.getUser(resolver, "reader");
        user.commitChange(resolver);
        user.delete(resolver);
        user.commitChange(resolver);
        assertEquals(1, Host.count(User.getContentUri(), "account=?", "reader"));
    }

    @Test
    public void aChannelRowIsReadAndMovedByItsId() throws Exception {
        // The channels of the start's refresh.
        Host.waitFor("the channels", TIMEOUT, () -> Host.count(Channel.getContentUri(), null) == 4);
        Cursor c = resolver.query(Channel.getContentUri(), new String[] { "_id" }, "channel_id='c101'", null, null);
        c.moveToFirst();
        // Appending the _id to the table URI addresses a single row; counting on it returns 1.
        Uri row = ContentUris.withAppendedId(Channel.getContentUri(), c.getLong(0));
        c.close();
        assertEquals(1, Host.count(row, null));

        // A category that no channel uses yet takes the channel; an id with no category is refused.
        ContentValues category = new ContentValues();
        category.put("category_id", "t3");
        category.put("category_name", "新类");
        category.put("category_order", 2);
        resolver.insert(ChannelCategory.getContentUri(), category);
        ContentValues move = new ContentValues();
        move.put("category_id", "t3");
        assertEquals(1, resolver.update(row, move, null, null));
        move.put("category_id", "t9");
        // t9 has no category row, so the update breaks a constraint and throws; the row stays in
        // t3, as the next check shows.
        assertThrows(SQLiteConstraintException.class, () -> resolver.update(row, move, null, null));
        assertEquals(1, Host.count(row, "category_id='t3'"));
    }

    @Test
    public void subscribingLoadsVideosForTheChannels() throws Exception {
        assertNull(Host.login().getError());
        Host.waitFor("the channels", TIMEOUT, () -> Host.count(Channel.getContentUri(), null) == 4);
        // With c101 and c202 as favourites, exactly one video each is loaded and nothing else, 2
        // rows in all.
        Host.service(IChannelService.class).setFavorChannels(new String[] { "c101", "c202" });
        Host.waitFor("the videos", TIMEOUT, () -> Host.count(Video.getContentUri(), "channel_id=?", "c101") == 1
                && Host.count(Video.getContentUri(), "channel_id=?", "c202") == 1);
        assertEquals(2, Host.count(Video.getContentUri(), null));
    }

    @Test
    public void aNewVideoRowIsDownloadedAndMarkedDone() throws Exception {
        File source = new File(MEDIA, "c102v1.mp4");
        ContentValues values = new ContentValues();
        values.put("video_id", "c102v1");
        values.put("channel_id", "c102");
        values.put("cover_url", base + "media/c102v1.png");
        values.put("video_url", base + "media/c102v1.mp4");
        values.put("codec", "mp4");
        // The source file's length is stored as the size the download should reach.
        values.put("size", source.length());
        values.put("download_status", 2);
        resolver.insert(Video.getContentUri(), values);

        // Done means status 0 with a local path set, so a row that is marked but has no file does
        // not count.
        String where = "video_id='c102v1' and download_status=0 and video_local_path is not null";
        Host.waitFor("the download", TIMEOUT, () -> Host.count(Video.getContentUri(), where) == 1);
        Cursor c = resolver.query(Video.getContentUri(), new String[] { "video_local_path" }, where, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aThumbnailIsFetchedIntoTheThumbStore() throws Exception {
        String url = base + "media/c201_icon.png";
        IThumbService thumbs = Host.service(IThumbService.class);
        final AtomicReference<Result> done = new AtomicReference<Result>();
        // ICallback.Stub is a local binder; the service calls done with a Result whose result is
        // the stored file's path.
        thumbs.loadThumb(url, new ICallback.Stub() {
            @Override
            public void done(Result result) {
                done.set(result);
            }
        });
        Host.waitFor("the thumbnail", TIMEOUT, () -> done.get() != null);
        assertNull(done.get().getError());
        String path = done.get().getResult();
        assertArrayEquals(Files.readAllBytes(new File(MEDIA, "c201_icon.png").toPath()),
                Files.readAllBytes(new File(path).toPath()));
        // fetchThumb for the same URL must give the same stored path.
        assertEquals(path, thumbs.fetchThumb(url));
    }

    @Test
    public void removingFavouritesDeletesKeptRowsAndClearsTheOthers() throws Exception {
        // A favourite the loader kept after its position was refilled is view_type 2.
        ContentValues values = video("c101v1", base + "media/c101v1.mp4");
        values.put("download_status", 0);
        values.put("favorite", true);
        values.put("view_type", 2);
        resolver.insert(Video.getContentUri(), values);
        values = video("c102v1", base + "media/c102v1.mp4");
        values.put("download_status", 0);
        values.put("favorite", true);
        resolver.insert(Video.getContentUri(), values);
        Cursor c = resolver.query(Video.getContentUri(), null, "video_id='c101v1'", null, null);
        c.moveToFirst();
        assertEquals(2, new Video(c).getInt("view_type"));
        c.close();

        // The view_type 2 row must be deleted, while the other row stays with its favourite flag
        // cleared.
        Host.service(IVideoService.class).deleteFavor(new String[] { "c101v1", "c102v1" });
        Host.waitFor("the favourites removed", TIMEOUT, () -> Host.count(Video.getContentUri(), "favorite=1") == 0);
        assertEquals(0, Host.count(Video.getContentUri(), "video_id='c101v1'"));
        assertEquals(1, Host.count(Video.getContentUri(), "video_id='c102v1'"));
    }

    @Test
    public void aFailedDownloadIsTriedAgainOnTheNextRescan() throws Exception {
        // missing.mp4 is not served, so the download fails and the row moves to status 2.
        ContentValues values = video("c102v1", base + "media/missing.mp4");
        values.put("download_status", 3);
        resolver.insert(Video.getContentUri(), values);
        Host.waitFor("the failure", TIMEOUT, () -> Host.count(Video.getContentUri(),
                "video_id='c102v1' and download_status=2") == 1);
        // The failed task's completion reaches the handler just after the row is written.
        Thread.sleep(500);

        // The address is mended; the next new video makes the handler rescan the table.
        values.clear();
        values.put("video_url", base + "media/c102v1.mp4");
        resolver.update(Video.getContentUri(), values, "video_id='c102v1'", null);
        // Inserting an already finished video triggers a rescan, which picks up c102v1 again with
        // its corrected address.
        values = video("c102v2", base + "media/c102v2.mp4");
        values.put("download_status", 0);
        resolver.insert(Video.getContentUri(), values);
        Host.waitFor("the second try", TIMEOUT, () -> Host.count(Video.getContentUri(),
                "video_id='c102v1' and download_status=0 and video_local_path is not null") == 1);
    }

    @Test
    public void destroyingTheServiceStopsARunningDownload() throws Exception {
        // A server that sends a long video slowly, so the download is still running at the stop.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Accepts one connection, claims 100,000,000 bytes, then sends 1 KiB every 50 ms, about 20
        // KiB/s, so the whole body would take over an hour.
        Thread feeder = new Thread(() -> {
            try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream()) {
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                while (true) {
                    out.write(new byte[1024]);
                    Thread.sleep(50);
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        // A daemon thread cannot keep the test JVM alive if the loop never ends.
        feeder.setDaemon(true);
        feeder.start();
        ContentValues values = video("c102v1", "http://127.0.0.1:" + server.getLocalPort() + "/c102v1.mp4");
        // The stored size matches the Content-Length the server claims.
        values.put("size", 100000000L);
        resolver.insert(Video.getContentUri(), values);
        // Status 1 with current_size above 0 shows bytes have arrived, so the stop hits a download
        // that is under way.
        Host.waitFor("the download", TIMEOUT, () -> Host.count(Video.getContentUri(),
                "video_id='c102v1' and download_status=1 and current_size>0") == 1);

        Host.stopVideoService();
        Host.waitFor("the stop", TIMEOUT, () -> Host.count(Video.getContentUri(),
                "video_id='c102v1' and download_status=2") == 1);
        // Closing the listening socket frees the port; the feeder's loop ends once a write fails.
        server.close();
    }

    @Test
    public void theThumbStoresRunOnTheirOwnThread() {
        // The thread is found by its exact name and must still be alive.
        assertTrue(Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("Servic - Thumb (DB)") && t.isAlive()));
    }

    private ContentValues video(String id, String url) {
        ContentValues values = new ContentValues();
        values.put("video_id", id);
        // The channel id is the video id's first four characters, so "c102v1" gives "c102".
        values.put("channel_id", id.substring(0, 4));
        values.put("cover_url", base + "media/" + id + ".png");
        values.put("video_url", url);
        values.put("codec", "mp4");
        // A row inserted with 2 gets downloaded, as the new-row test shows; tests that want a
        // finished row override this with 0.
        values.put("download_status", 2);
        return values;
    }
}
