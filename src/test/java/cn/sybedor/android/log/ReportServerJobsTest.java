/*
 * Exercises the library's three network paths against a local ReportServer: an event sent as a UDP
 * datagram, a report posted over HTTP, and the log folder uploaded as a zip, plus the upload's
 * failure when no server listens. Each test starts from fresh singletons, with LogController as
 * Logger's listener. The server records what arrives in blocking queues, which the tests poll with
 * timeouts because the library sends from its own threads. Upload outcomes come back through
 * onResult into a one-slot queue.
 */
package cn.sybedor.android.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.sybedor.android.stub.ReportServer;
import cn.sybedor.android.utils.FileUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The library's network jobs against the stand-in servers (stubs/hosts points their names at
 * 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportServerJobsTest {

    private Context context;
    private ReportServer server;
    /**
     * Holds one slot, since each test expects a single upload result; a second add would throw
     * IllegalStateException.
     */
    private final BlockingQueue<String> results = new ArrayBlockingQueue<String>(1);

    @Before
    public void setUp() throws Exception {
        context = LibReset.fresh();
        server = new ReportServer(false).start();
        Logger.setListener(LogController.getInstance(context));
    }

    @After
    public void tearDown() {
        Logger.setListener(null);
        // The field is null when a test has already stopped the server itself.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void eventReachesTheUdpServer() throws Exception {
        ReportPayload event = new ReportPayload("testEvent");
        event.put(ReportPayload.KEY_DETAIL, "something happened");
        // The datagram is the payload as JSON: infoType from the constructor argument, detail from
        // KEY_DETAIL, and package and network added by the library.
        Logger.dispatchEvent(event);

        String datagram = server.datagrams.poll(10, TimeUnit.SECONDS);
        assertNotNull("no datagram", datagram);
        JSONObject json = new JSONObject(datagram);
        assertEquals("testEvent", json.getString("infoType"));
        assertEquals("something happened", json.getString("detail"));
        assertEquals(context.getPackageName(), json.getString("package"));
        assertTrue(json.has("network"));
    }

    @Test
    public void directReportReachesTheHttpServer() throws Exception {
        // The body's type, name and account come from AppInfoReport and EVENT_START.
        ReportFactory.getInstance(context).submitReport(
                new AppInfoReport(context, "alice", AppInfoReport.EVENT_START));

        ReportServer.Request request = server.reports.poll(10, TimeUnit.SECONDS);
        assertNotNull("no report", request);
        assertEquals("exampleapp; android", request.userAgent);
        JSONObject json = new JSONObject(request.body);
        assertEquals("appinfo", json.getString("type"));
        assertEquals("start", json.getString("name"));
        assertEquals("alice", json.getString("account"));
    }

    @Test
    public void logUploadDeliversTheZip() throws Exception {
        // A warn line makes the log file exist, with known content, before the upload starts.
        File logFile = writeLogLine("a line to upload");

        // Starts the log upload; onResult receives the success flag and the uploaded file's name.
        Logger.dispatchCallback(this::onResult);

        ReportServer.Upload upload = server.uploads.poll(10, TimeUnit.SECONDS);
        assertNotNull("no upload", upload);
        assertEquals("Filedata", upload.fieldName);
        assertEquals("type=android", upload.query);
        // The name given to the callback must equal the multipart file name the server received.
        assertEquals("true " + upload.fileName, results.poll(10, TimeUnit.SECONDS));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.content));
        ZipEntry entry;
        // Skips entries until the one named like this process's log file; entry ends as null if
        // the zip runs out first.
        while ((entry = zip.getNextEntry()) != null && !entry.getName().equals(logFile.getName())) {
            // Other files of the log folder go along; only this process's log matters here.
        }
        assertNotNull("the zip lacks " + logFile.getName(), entry);
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // Copies only the current entry, because the zip stream stops at each entry's end.
        zip.transferTo(text);
        assertTrue(text.toString("UTF-8").contains("a line to upload"));
        // The callback is told just before the log is deleted.
        for (int i = 0; i < 50 && logFile.exists(); i++) {
            // Waits at most 5 s (50 × 100 ms) for the deletion.
            Thread.sleep(100);
        }
        assertFalse("the log is deleted once sent", logFile.exists());
    }

    @Test
    public void logUploadFailsWithoutTheServer() throws Exception {
        // Nulling the field after stopping leaves tearDown nothing to stop.
        server.stop();
        server = null;
        File logFile = writeLogLine("a line that stays");

        Logger.dispatchCallback(this::onResult);

        String result = results.poll(30, TimeUnit.SECONDS);
        assertNotNull("no result", result);
        // A failed upload still reports through onResult, with false first.
        assertTrue(result, result.startsWith("false "));
        assertTrue("the log is kept", logFile.exists());
    }

    private void onResult(boolean success, String name) {
        // Formats the result as "true name" or "false name", the form the assertions compare
        // against.
        results.add(success + " " + name);
    }

    /**
     * Logs a warning and gives the log file once it holds it.
     */
    private File writeLogLine(String line) throws Exception {
        Logger.warn("ReportServerJobsTest", line);
        // The file is found by content because the log folder can hold other files and the write
        // happens on the library's thread.
        File logFile = LibReset.waitForFile(
                new File(FileUtils.getStorageDir(context, true), "log"), line);
        assertNotNull("the line is not in the log", logFile);
        return logFile;
    }

}
