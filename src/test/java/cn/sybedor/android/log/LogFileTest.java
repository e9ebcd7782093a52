/*
 * Checks that, with LogController as Logger's listener, warn and error lines reach a file in the
 * app storage's log folder while info lines do not. The file is found by its content, and its
 * fields are checked by their tab-separated layout.
 */
package cn.sybedor.android.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.sybedor.android.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LogFileTest {

    @After
    public void tearDown() {
        // The listener is set through a static call, so it is cleared here to keep this test's
        // controller out of later tests.
        Logger.setListener(null);
    }

    @Test
    public void warnAndAboveGoToTheLogFile() throws Exception {
        Context context = LibReset.fresh();
        Logger.setListener(LogController.getInstance(context));

        Logger.info("LogFileTest", "an info line");
        Logger.warn("LogFileTest", "a warn line");
        Logger.error("LogFileTest", "an error line", new IllegalStateException("boom"));

        // The log folder is "log" under the storage directory FileUtils gives for true; the file
        // name is not checked.
        File logDir = new File(FileUtils.getStorageDir(context, true), "log");
        File logFile = LibReset.waitForFile(logDir, "an error line");
        assertNotNull("no log file with the error line in " + logDir, logFile);
        String log = LibReset.read(logFile);
        // Fields are tab-separated: level letter, tag, message; the controller writes its own
        // start line with tag LogCtrl.
        assertTrue(log, log.contains("\tW\tLogCtrl\tStart record log on " + context.getPackageName()));
        assertTrue(log, log.contains("\tW\tLogFileTest\ta warn line\t"));
        // An error line ends with a tab, and the throwable follows after a CRLF.
        assertTrue(log, log.contains("\tE\tLogFileTest\tan error line\t\r\njava.lang.IllegalStateException: boom"));
        // Info is below what the file keeps, so its line must be absent.
        assertFalse(log, log.contains("an info line"));
    }

}
