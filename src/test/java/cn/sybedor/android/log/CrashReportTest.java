/*
 * Checks that a crash stored by CrashReport.saveCrash becomes an error report in the report store
 * once reportSavedCrash runs. The test polls the store until a file mentions "crash", then parses
 * the matching JSON line and checks its type and crash_info text.
 */
package cn.sybedor.android.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void savedCrashIsReportedToTheStoreAtNextStart() throws Exception {
        // Clears the library's singletons first, so the store directory belongs to this test's
        // application.
        Context context = LibReset.fresh();
        CrashReport.saveCrash(Thread.currentThread(),
                new IllegalStateException("saved crash", new RuntimeException("the cause")));

        // What XLApplication.onCreate does at the next start.
        CrashReport.reportSavedCrash(context);

        // Polls for up to 10 s for a store file that contains the quoted word crash; gives null if
        // none appears.
        File store = LibReset.waitForFile(ReportFactory.getStoreDir(context), "\"crash\"");
        assertNotNull("no crash report in the store", store);
        JSONObject report = null;
        // The store holds one JSON report per line; the last line that mentions crash is kept.
        for (String line : LibReset.read(store).split("\n")) {
            if (line.contains("\"crash\"")) {
                report = new JSONObject(line);
            }
        }
        assertEquals("error", report.getString("type"));
        String info = report.getJSONObject("params").getString("crash_info");
        // crash_info starts with "UncaughtException:" followed by the name of the thread passed to
        // saveCrash, here the test thread.
        assertTrue(info, info.startsWith("UncaughtException:" + Thread.currentThread().getName()));
        assertTrue(info, info.contains("java.lang.IllegalStateException: saved crash"));
        // The cause follows a "Case trace:" line, as its own toString and stack.
        assertTrue(info, info.contains("Case trace:\njava.lang.RuntimeException: the cause"));
    }

}
