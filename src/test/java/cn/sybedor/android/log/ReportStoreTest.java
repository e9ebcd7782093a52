package cn.sybedor.android.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;

/**
 * Reports written to the store. The log package is instrumented so that its clock is Robolectric's
 * and a test can let minutes pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.sybedor.android.log")
public class ReportStoreTest {

    @Test
    public void storeStopsTakingReportsOnceItPassesTheLimit() throws Exception {
        Context context = LibReset.fresh();
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long start = noon.getTimeInMillis();
        SystemClock.setCurrentTimeMillis(start);
        ReportFactory factory = ReportFactory.getInstance(context);
        File store = ReportFactory.getStoreDir(context);

        factory.submitReport(new EventReport(context, "alice", "first"));
        assertNotNull(LibReset.waitForFile(store, "\"first\""));
        // Earlier days' reports fill the store past its 20 MB.
        RandomAccessFile earlier = new RandomAccessFile(new File(store, "20000101_alice.log"), "rw");
        earlier.setLength(21 * 1024 * 1024);
        earlier.close();

        // A report a minute, each followed by a page report, which does not count toward the limit
        // and so is written in any case; the writer takes reports in order.
        File today = null;
        for (int i = 1; i <= 3; i++) {
            SystemClock.setCurrentTimeMillis(start + i * 50 * 1000);
            factory.submitReport(new EventReport(context, "alice", "report" + i));
            factory.submitReport(new PageReport("alice", "file_list", PageReport.ACTION_SHOW,
                    "Step" + i));
            today = LibReset.waitForFile(store, "Step" + i);
            assertNotNull(today);
        }
        String reports = LibReset.read(today);
        assertTrue(reports, reports.contains("\"first\""));
        assertFalse(reports, reports.contains("\"report3\""));
    }

}
